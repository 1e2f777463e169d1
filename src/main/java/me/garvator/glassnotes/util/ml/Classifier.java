package me.garvator.glassnotes.util.ml;

import android.graphics.Bitmap;

import java.util.List;

/**
 * An image classifier: recognizeImage returns its recognitions best first.
 */
public interface Classifier {

    List<Recognition> recognizeImage(Bitmap bitmap);

    class Recognition {
        /**
         * The label's index in the labels file, as text.
         */
        private final String id;
        private final String title;
        private final Float confidence;

        public Recognition(String id, String title, Float confidence) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        @Override
        public String toString() {
            return "[" + id + "] " + title + " (" + confidence + ")";
        }
    }
}
