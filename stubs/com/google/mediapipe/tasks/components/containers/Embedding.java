// Stand-in for MediaPipe's Embedding (not served on Maven Central): one float vector and the index
// of the head that produced it.
package com.google.mediapipe.tasks.components.containers;

public final class Embedding {
    private final float[] floatEmbedding;
    private final int headIndex;

    public Embedding(float[] floatEmbedding, int headIndex) {
        this.floatEmbedding = floatEmbedding;
        this.headIndex = headIndex;
    }

    public float[] floatEmbedding() {
        return floatEmbedding;
    }

    public int headIndex() {
        return headIndex;
    }
}
