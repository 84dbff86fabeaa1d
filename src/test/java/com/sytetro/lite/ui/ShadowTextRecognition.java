package com.sytetro.lite.ui;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.ocr.TesseractTextRecognizer;

/** Hands out the tesseract stand-in where ML Kit would build its on-device recogniser. */
@Implements(TextRecognition.class)
public class ShadowTextRecognition {
    @Implementation
    protected static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TesseractTextRecognizer();
    }
}
