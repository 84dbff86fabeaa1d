// Stand-in, for the JVM test host only: ML Kit's text recogniser runs its native OCR pipeline on a
// device, which the Robolectric host cannot load. This recogniser reads the same InputImage with
// Debian's `tesseract` command (package tesseract-ocr) and answers through ML Kit's own types.
// The app never names it; a test hands it out in place of TextRecognition.getClient.
package standin.ocr

import android.graphics.Bitmap
import android.media.Image
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.odml.image.MlImage
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import java.io.File
import java.nio.ByteBuffer

class TesseractTextRecognizer : TextRecognizer {
    override fun process(image: InputImage): Task<Text> =
        image.bitmapInternal?.let { process(it, image.rotationDegrees) }
            ?: Tasks.forException(IllegalArgumentException("only bitmap images are read"))

    override fun process(bitmap: Bitmap, rotationDegrees: Int): Task<Text> = try {
        val png = File.createTempFile("ocr_", ".png")
        try {
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process = ProcessBuilder("tesseract", png.path, "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = process.inputStream.bufferedReader().readText()
            if (process.waitFor() != 0) throw IllegalStateException("tesseract failed")
            Tasks.forResult(Text(text.trim(), emptyList<Text.TextBlock>()))
        } finally {
            png.delete()
        }
    } catch (error: Exception) {
        Tasks.forException(error)
    }

    override fun getDetectorType(): Int = Detector.TYPE_TEXT_RECOGNITION

    override fun getOptionalFeatures(): Array<Feature> = emptyArray()

    override fun close() = Unit

    override fun process(image: MlImage): Task<Text> = unsupported()
    override fun process(image: Image, rotationDegrees: Int): Task<Text> = unsupported()
    override fun process(image: Image, rotationDegrees: Int, matrix: android.graphics.Matrix): Task<Text> = unsupported()
    override fun process(buffer: ByteBuffer, width: Int, height: Int, rotationDegrees: Int, format: Int): Task<Text> = unsupported()

    private fun unsupported(): Task<Text> = Tasks.forException(UnsupportedOperationException("not read by the stand-in"))
}
