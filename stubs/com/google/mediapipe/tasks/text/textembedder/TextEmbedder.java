// Stand-in for MediaPipe's TextEmbedder (com.google.mediapipe:tasks-text is not served on Maven
// Central). Only the members the app calls: createFromFile, embed, close. It embeds text for real,
// deterministically, by hashing character trigrams into a fixed-size vector and L2-normalising it;
// the model file must exist (as with the real task), but its content is not read.
package com.google.mediapipe.tasks.text.textembedder;

import android.content.Context;
import com.google.mediapipe.tasks.components.containers.Embedding;
import com.google.mediapipe.tasks.components.containers.EmbeddingResult;
import java.io.File;
import java.util.Collections;
import java.util.Locale;

public final class TextEmbedder implements AutoCloseable {
    private static final int DIMENSIONS = 256;
    private boolean closed;

    private TextEmbedder() {}

    public static TextEmbedder createFromFile(Context context, String modelPath) {
        if (modelPath == null || !new File(modelPath).isFile()) {
            throw new IllegalArgumentException("Embedding model file not found: " + modelPath);
        }
        return new TextEmbedder();
    }

    public TextEmbedderResult embed(String text) {
        if (closed) throw new IllegalStateException("TextEmbedder is closed.");
        float[] vector = new float[DIMENSIONS];
        String padded = " " + text.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ") + " ";
        for (int i = 0; i + 3 <= padded.length(); i++) {
            int hash = padded.substring(i, i + 3).hashCode();
            vector[Math.floorMod(hash, DIMENSIONS)] += (hash & 0x40000000) != 0 ? 1f : -1f;
        }
        double norm = 0;
        for (float v : vector) norm += v * v;
        if (norm > 0) {
            float scale = (float) (1.0 / Math.sqrt(norm));
            for (int i = 0; i < vector.length; i++) vector[i] *= scale;
        }
        Embedding embedding = new Embedding(vector, 0);
        return new TextEmbedderResult(new EmbeddingResult(Collections.singletonList(embedding)));
    }

    @Override
    public void close() {
        closed = true;
    }
}
