/*
 * Labels a bitmap with the model that TensorflowImageClassifier.create loads in the constructor,
 * and runs recognition off the main thread. Each predict call starts a new PredictionTask. The
 * task hands the first recognition's title, or an empty string, to the completion callback on the
 * UI thread.
 */
package me.garvator.glassnotes.util.ml;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.List;

public class ImageClassifier {

    /**
     * Square side length, passed to the classifier as its input size.
     */
    public static final int INPUT_SIZE = 299;
    private static final String MODEL_FILE = "inceptionv3_slim_2016.tflite";
    private static final String LABEL_FILE = "imagenet_slim_labels.txt";
    private Classifier classifier;

    public ImageClassifier(Context context) {
        try {
            // If creation throws, the trace is printed and classifier stays null; predict then
            // reports no prediction.
            classifier = TensorflowImageClassifier.create(context, MODEL_FILE, LABEL_FILE, INPUT_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task captures the classifier reference at call time, and AsyncTask delivers the result
     * through onPostExecute.
     */
    public void predict(Bitmap image, OnClassifyingFinished completion) {
        new PredictionTask(classifier, completion).execute(image);
    }

    static class PredictionTask extends AsyncTask<Bitmap, Void, String> {
        private Classifier classifier;
        private OnClassifyingFinished completion;

        public PredictionTask(Classifier classifier, OnClassifyingFinished completion) {
            this.classifier = classifier;
            this.completion = completion;
        }

        @Override
        protected String doInBackground(Bitmap... image) {
            Bitmap img = image[0];
            // A classifier that failed to load reports no prediction, as an empty result does.
            if (classifier == null)
                return "";
            List<Classifier.Recognition> predictions = classifier.recognizeImage(img);
            // Only the first entry's title is used. An empty list gives the same empty string as a
            // classifier that failed to load.
            if(predictions.size() > 0) {
                return predictions.get(0).getTitle();
            } else {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            completion.onClassfied(result);
        }
    }

    public interface OnClassifyingFinished {
        void onClassfied(String result);
    }
}
