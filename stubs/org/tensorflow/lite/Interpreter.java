// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its native library is built for
// Android only): accepts any model bytes; run() scores each label index from the hue histogram of
// the input's RGB pixels (one hue bin per label), so different pictures give different labels.
// Float scores (float[1][n]) read float pixels, byte scores (byte[1][n], 0..255) byte pixels.
package org.tensorflow.lite;

import java.io.File;
import java.nio.ByteBuffer;

public class Interpreter {

    public Interpreter(ByteBuffer model) {
    }

    public Interpreter(File model) {
    }

    public void run(Object input, Object output) {
        ByteBuffer pixels = (ByteBuffer) input;
        boolean floats = output instanceof float[][];
        int labels = floats ? ((float[][]) output)[0].length : ((byte[][]) output)[0].length;
        int step = floats ? 4 : 1;
        double[] histogram = new double[labels];
        double total = 0;
        for (int i = 0; i + 3 * step <= pixels.limit(); i += 3 * step) {
            double r = floats ? pixels.getFloat(i) : pixels.get(i) & 0xFF;
            double g = floats ? pixels.getFloat(i + step) : pixels.get(i + step) & 0xFF;
            double b = floats ? pixels.getFloat(i + 2 * step) : pixels.get(i + 2 * step) & 0xFF;
            double max = Math.max(r, Math.max(g, b));
            double chroma = max - Math.min(r, Math.min(g, b));
            if (chroma <= 0) {
                continue; // greys have no hue
            }
            double hue = max == r ? (g - b) / chroma : max == g ? 2 + (b - r) / chroma : 4 + (r - g) / chroma;
            hue = (hue + 6) % 6 / 6; // 0..1
            histogram[Math.min(labels - 1, (int) (hue * labels))] += chroma;
            total += chroma;
        }
        for (int i = 0; i < labels; i++) {
            double score = total > 0 ? histogram[i] / total : 1.0 / labels;
            if (floats) {
                ((float[][]) output)[0][i] = (float) score;
            } else {
                ((byte[][]) output)[0][i] = (byte) Math.round(score * 255);
            }
        }
    }

    public void close() {
    }
}
