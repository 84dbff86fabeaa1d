// Stand-in for MediaPipe's TextEmbedderResult (not served on Maven Central): the result of
// TextEmbedder.embed, holding its EmbeddingResult.
package com.google.mediapipe.tasks.text.textembedder;

import com.google.mediapipe.tasks.components.containers.EmbeddingResult;

public final class TextEmbedderResult {
    private final EmbeddingResult embeddingResult;

    TextEmbedderResult(EmbeddingResult embeddingResult) {
        this.embeddingResult = embeddingResult;
    }

    public EmbeddingResult embeddingResult() {
        return embeddingResult;
    }
}
