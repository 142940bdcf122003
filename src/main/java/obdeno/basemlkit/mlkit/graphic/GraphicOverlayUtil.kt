/*
 * Keeps a shared flag that makes the next frame push the image size and flip state to the overlay.
 * The flag then clears itself, so later frames skip this work until it is set again.
 */
package obdeno.basemlkit.mlkit.graphic

import androidx.camera.core.ImageProxy

class GraphicOverlayUtil {
    companion object {
        /**
         * This is global mutable state in the companion, shared by every caller. Setting it to
         * true requests exactly one refresh.
         */
        var needUpdateGraphicOverlayImageSourceInfo = false

        fun updateGraphicOverlayIfNeeded(
            imageProxy: ImageProxy,
            isFlipped: Boolean,
            graphicOverlay: GraphicOverlay?
        ) {
            if (needUpdateGraphicOverlayImageSourceInfo) {
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                // At 90 or 270 degrees, width and height are swapped. For example, a 640x480 frame
                // at 90 degrees is reported as 480x640.
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    // The overlay is dereferenced only while the flag is set, so a null overlay
                    // throws only then.
                    graphicOverlay!!
                        .setImageSourceInfo(
                            imageProxy.width,
                            imageProxy.height,
                            isFlipped
                        )
                } else {
                    graphicOverlay!!
                        .setImageSourceInfo(
                            imageProxy.height,
                            imageProxy.width,
                            isFlipped
                        )
                }
                needUpdateGraphicOverlayImageSourceInfo = false
            }
        }

    }
}
