/*
 * Holds at most one labeling processor and sends camera frames or bitmaps to it, logging ML Kit
 * errors instead of throwing them. initImageProxyProcessor must run before either analyze method.
 * Both methods dereference the processor with !!, so calling them first throws a
 * NullPointerException, which is not caught.
 */
package obdeno.baselabel

import android.graphics.Bitmap
import android.util.Log

import androidx.camera.core.ImageProxy

import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.label.ImageLabel

import obdeno.basemlkit.mlkit.VisionImageProcessor
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

class LabelImageProcessor {

    private var imageProxyProcessor: VisionImageProcessor? = null

    fun initImageProxyProcessor(onLabels: (List<ImageLabel>, Bitmap?) -> Unit) {
        // The old processor is stopped before it is replaced, so repeated init calls leave only
        // one live labeler.
        imageProxyProcessor?.stop()
        imageProxyProcessor = ImageLabelingProcessor(onLabels)
    }

    fun analyzeImageProxy(imageProxy: ImageProxy, graphicOverlay: GraphicOverlay) {
        try {
            imageProxyProcessor!!.processImageProxy(
                imageProxy,
                graphicOverlay
            )
        } catch (e: MlKitException) {
            Log.e(
                "LABEL_CAMERA_MANAGER",
                "MlKit Exception",
                e
            )
        }
    }

    fun analyzeBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay) {
        try {
            imageProxyProcessor!!.processBitmap(
                bitmap,
                graphicOverlay
            )
        } catch (e: MlKitException) {
            Log.e(
                "LABEL_CAMERA_MANAGER",
                "MlKit Exception",
                e
            )
        }
    }

    fun destroyProcessor() {
        // This does nothing if init was never called, because the processor is still null.
        imageProxyProcessor?.stop()
    }
}
