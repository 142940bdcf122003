/*
 * Wraps an ML Kit image labeler as a VisionProcessorBase: each image handed to detectInImage is
 * labeled, and the label list is forwarded with the camera bitmap to the constructor's callback.
 * The detector is built once when the object is constructed and is closed in stop, after the base
 * class's own stop.
 */
package obdeno.baselabel

import android.graphics.Bitmap
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.label.ImageLabeler
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

import obdeno.basemlkit.mlkit.VisionProcessorBase
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

class ImageLabelingProcessor(private val onSuccessCallback: (List<ImageLabel>, Bitmap?) -> Unit) :
    VisionProcessorBase<List<ImageLabel>>() {

    private val detector: ImageLabeler

    init {
        val options = ImageLabelerOptions.Builder()
            .setConfidenceThreshold(0.65f)
            .build()
        detector = ImageLabeling.getClient(options)
    }

    override fun stop() {
        super.stop()
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<ImageLabel>> {
        return detector.process(image)
    }

    /**
     * The overlay parameter is not used. Only the labels and the bitmap, which may be null, reach
     * the callback.
     */
    override fun onSuccess(
        result: List<ImageLabel>,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?
    ) {
        onSuccessCallback.invoke(result, originalCameraImage)
    }

    override fun onFailure(e: Exception) {
        Log.e(TAG, "Label detection failed $e")
    }

    companion object {
        private const val TAG = "LabelDetectorProcessor"
    }
}
