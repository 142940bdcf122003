package obdeno.basemlkit.mlkit

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.google.mlkit.common.MlKitException
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

/**
 * Runs a detector on camera frames or bitmaps.
 */
interface VisionImageProcessor {

    /** Processes one camera frame and closes it when done. */
    @Throws(MlKitException::class)
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay)

    /** Processes a bitmap; null is skipped. */
    fun processBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay)

    /** Stops the processor; nothing is processed afterwards. */
    fun stop()
}
