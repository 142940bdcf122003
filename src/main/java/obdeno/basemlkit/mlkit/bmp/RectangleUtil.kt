/*
 * Builds new Rect objects that fit one rectangle into another or enlarge it about its centre,
 * leaving the input rectangles unchanged.
 */
package obdeno.basemlkit.mlkit.bmp

import android.graphics.Rect

class RectangleUtil {
    companion object {
        /**
         * Scales rectToScale so its height equals targetRect's height, keeping its aspect ratio.
         * It then centres the result horizontally in a frame starting at (0,0), not at
         * targetRect's position. For example, 100x50 into 300x100 gives factor 2 and Rect(50, 0,
         * 250, 100). If the scaled width exceeds the target width, left becomes negative.
         */
        fun scaleRectByHeight(rectToScale: Rect, targetRect: Rect): Rect {
            val scalingFactor = targetRect.height().toFloat() / rectToScale.height()
            val scaledWidth = (rectToScale.width() * scalingFactor).toInt()
            val scaledHeight = (rectToScale.height() * scalingFactor).toInt()
            val diffWidth = (targetRect.width() - scaledWidth) / 2
            return Rect(diffWidth, 0, diffWidth + scaledWidth, scaledHeight)
        }

        /**
         * Grows the rect about its centre, or shrinks it for factors below 1, splitting the size
         * change equally between opposite sides. For example, (0, 0, 100, 40) at 1.5 gives diffX
         * 25, diffY 10 and (-25, -10, 125, 50). Odd differences are truncated by toInt.
         */
        fun scaleRectCentered(rect: Rect, scaleFactor: Float = 1.5f): Rect {
            val scaledRect = Rect(rect)
            if (scaleFactor == 1.0f) {
                return scaledRect
            }
            val diffX = ((rect.width() * scaleFactor - rect.width()) / 2.0f).toInt()
            val diffY = ((rect.height() * scaleFactor - rect.height()) / 2.0f).toInt()
            scaledRect.left = rect.left - diffX
            scaledRect.right = rect.right + diffX
            scaledRect.top = rect.top - diffY
            scaledRect.bottom = rect.bottom + diffY
            return scaledRect
        }

    }
}
