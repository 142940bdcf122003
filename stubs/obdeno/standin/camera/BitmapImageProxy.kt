// Stand-in for a camera frame, where the device has no camera: an RGBA_8888 ImageProxy over the
// pixels of a Bitmap, to hand to an ImageAnalysis.Analyzer as CameraX would.
package obdeno.standin.camera

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.nio.ByteBuffer

class BitmapImageProxy(private val bitmap: Bitmap, private val rotation: Int = 0) : ImageProxy {

    private val width = bitmap.width
    private val height = bitmap.height
    private val pixels: ByteBuffer =
        ByteBuffer.allocateDirect(bitmap.byteCount).also { bitmap.copyPixelsToBuffer(it); it.rewind() }
    private var cropRect = Rect(0, 0, width, height)

    var isClosed = false
        private set

    override fun close() {
        isClosed = true
    }

    override fun getCropRect() = cropRect

    override fun setCropRect(rect: Rect?) {
        cropRect = rect ?: Rect(0, 0, width, height)
    }

    override fun getFormat() = PixelFormat.RGBA_8888

    override fun getHeight() = height

    override fun getWidth() = width

    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
        override fun getRowStride() = width * 4
        override fun getPixelStride() = 4
        override fun getBuffer(): ByteBuffer = pixels
    })

    override fun getImageInfo(): ImageInfo = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        // A new clock reading on every call, so one frame reports a different timestamp each time,
        // unlike a CameraX frame, whose timestamp is fixed at capture.
        override fun getTimestamp(): Long = System.nanoTime()
        override fun getRotationDegrees(): Int = rotation
        override fun populateExifData(exifBuilder: ExifData.Builder) {
            exifBuilder.setOrientationDegrees(rotation)
        }
    }

    override fun getImage(): Image? = null

    override fun toBitmap(): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
