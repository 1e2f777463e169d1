/*
 * Loads a TFLite model and its labels from assets, then classifies bitmaps with them. create
 * builds the only instances, so interpreter, labels and inputSize are always set before
 * recognizeImage runs. recognizeImage scales the bitmap to an inputSize square and packs each
 * pixel as three normalised floats. It then runs the model into one score per label and returns
 * the three highest. The labels file must have as many lines as the model has outputs.
 */
package me.garvator.glassnotes.util.ml;

import android.content.Context;
import android.graphics.Bitmap;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs a float image model (input [1][size][size][3] scaled to -1..1, output one score per label)
 * through TensorFlow Lite. The model and the labels, one per line, come from assets.
 */
public class TensorflowImageClassifier implements Classifier {

    private static final int MAX_RESULTS = 3;
    /**
     * (value - 128) / 128 maps a channel from 0..255 to -1..0.992; for example, 0 gives -1 and 255
     * gives 0.992.
     */
    private static final float IMAGE_MEAN = 128f;
    private static final float IMAGE_STD = 128f;

    private Interpreter interpreter;
    private List<String> labels;
    private int inputSize;

    private TensorflowImageClassifier() {
    }

    public static Classifier create(Context context, String modelFilename, String labelFilename, int inputSize) throws IOException {
        TensorflowImageClassifier classifier = new TensorflowImageClassifier();
        classifier.interpreter = new Interpreter(loadModel(context, modelFilename));
        classifier.labels = loadLabels(context, labelFilename);
        classifier.inputSize = inputSize;
        return classifier;
    }

    private static ByteBuffer loadModel(Context context, String modelFilename) throws IOException {
        InputStream in = context.getAssets().open(modelFilename);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int read;
        // Reads the whole asset in 16 KB chunks until end of stream (-1).
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        byte[] bytes = out.toByteArray();
        // The interpreter needs a direct buffer in native byte order.
        ByteBuffer model = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        model.put(bytes);
        // put leaves the position at the end, so rewind it for the interpreter to read from the
        // start.
        model.rewind();
        return model;
    }

    private static List<String> loadLabels(Context context, String labelFilename) throws IOException {
        List<String> labels = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(labelFilename)));
        String line;
        while ((line = reader.readLine()) != null) {
            labels.add(line);
        }
        reader.close();
        return labels;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        // Stretches to a square without keeping the aspect ratio; filter false selects
        // nearest-neighbour sampling.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, false);
        int[] pixels = new int[inputSize * inputSize];
        scaled.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);

        // Four bytes per float times three channels per pixel; for example, inputSize 224 needs
        // 602,112 bytes.
        ByteBuffer input = ByteBuffer.allocateDirect(4 * inputSize * inputSize * 3).order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            // Pixels are ARGB ints: shifting by 16, 8 and 0 picks red, green and blue, and alpha
            // is dropped.
            input.putFloat((((pixel >> 16) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
            input.putFloat((((pixel >> 8) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
            input.putFloat(((pixel & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
        }
        input.rewind();

        // One batch row holding one score per label, in label order.
        float[][] output = new float[1][labels.size()];
        interpreter.run(input, output);

        List<Recognition> recognitions = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            recognitions.add(new Recognition(String.valueOf(i), labels.get(i), output[0][i]));
        }
        Collections.sort(recognitions, new Comparator<Recognition>() {
            @Override
            public int compare(Recognition lhs, Recognition rhs) {
                // Comparing rhs to lhs sorts the scores in descending order.
                return Float.compare(rhs.getConfidence(), lhs.getConfidence());
            }
        });
        // Copies the top entries out of the view. With fewer than three labels, all of them are
        // returned.
        return new ArrayList<>(recognitions.subList(0, Math.min(MAX_RESULTS, recognitions.size())));
    }
}
