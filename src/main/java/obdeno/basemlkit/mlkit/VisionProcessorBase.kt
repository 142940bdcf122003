package obdeno.basemlkit.mlkit

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

/**
 * Turns camera frames and bitmaps into InputImages for detectInImage and hands each result, with the
 * frame's bitmap, to onSuccess, or the failure to onFailure. Result listeners run on the main
 * thread.
 */
abstract class VisionProcessorBase<T> : VisionImageProcessor {

    private var isShutdown = false

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (isShutdown) {
            image.close()
            return
        }
        // The pixels come from the frame itself, whatever its format, as the camera saw them; the
        // frame's rotation goes with the InputImage.
        val bitmap = image.toBitmap()
        requestDetectInImage(
            InputImage.fromBitmap(bitmap, image.imageInfo.rotationDegrees),
            graphicOverlay,
            bitmap
        ).addOnCompleteListener { image.close() }
    }

    override fun processBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay) {
        if (isShutdown || bitmap == null) return
        requestDetectInImage(InputImage.fromBitmap(bitmap, 0), graphicOverlay, bitmap)
    }

    private fun requestDetectInImage(
        image: InputImage,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap
    ): Task<T> {
        return detectInImage(image)
            .addOnSuccessListener { result ->
                if (!isShutdown) onSuccess(result, graphicOverlay, originalCameraImage)
            }
            .addOnFailureListener { e ->
                if (!isShutdown) onFailure(e)
            }
    }

    override fun stop() {
        isShutdown = true
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(
        result: T,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?
    )

    protected abstract fun onFailure(e: Exception)
}
