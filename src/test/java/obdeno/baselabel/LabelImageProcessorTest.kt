/*
 * Tests LabelImageProcessor over its lifetime. One red frame is labelled and then closed. After
 * destroyProcessor, a frame is closed without being labelled and a null bitmap is ignored.
 */
package obdeno.baselabel

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.google.mlkit.vision.label.ImageLabel
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay
import obdeno.rhymecamera.PhoneHost
import obdeno.standin.camera.BitmapImageProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The labelling of camera frames: every frame is closed, none is labelled after destroy. */
@RunWith(RobolectricTestRunner::class)
class LabelImageProcessorTest {

    @Test
    fun framesAreLabelledAndClosedUntilTheProcessorIsDestroyed() {
        // Starts the app's content providers first, as the app's process would before any
        // processor is built.
        PhoneHost.startProcess()
        val overlay = GraphicOverlay(RuntimeEnvironment.getApplication(), null)
        val labels = mutableListOf<List<ImageLabel>>()
        val processor = LabelImageProcessor()
        processor.initImageProxyProcessor { result, _ -> labels += result }
        // An 8 by 8 frame painted fully red, wrapped so the test can see whether the processor
        // closed it.
        fun frame() = BitmapImageProxy(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })

        val first = frame()
        processor.analyzeImageProxy(first, overlay)
        // Result listeners run on the main looper, so it is idled before the labels are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one result arrives, and it holds the single label red.
        assertEquals(listOf("red"), labels.single().map { it.text })
        assertTrue(first.isClosed)

        processor.destroyProcessor()
        val second = frame()
        processor.analyzeImageProxy(second, overlay)
        processor.analyzeBitmap(null, overlay)
        shadowOf(Looper.getMainLooper()).idle()
        // The count is still 1: neither the frame after destroy nor the null bitmap produced a
        // result.
        assertEquals(1, labels.size)
        assertTrue(second.isClosed)
    }
}
