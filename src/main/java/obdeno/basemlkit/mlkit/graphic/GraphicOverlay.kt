package obdeno.basemlkit.mlkit.graphic

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A view over the camera preview that knows the size of the frames being analyzed and whether they
 * are mirrored, so that what is drawn on it lines up with the preview.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    /**
     * Sets the upright size of the analyzed frames and whether they are mirrored (front camera).
     * May be called from the analyzer's thread.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.isImageFlipped = isFlipped
        postInvalidate()
    }
}
