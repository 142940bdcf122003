/*
 * Checks RectangleUtil's two scalers with worked rectangles. One fits a rectangle's height to a
 * target and centres it. The other grows or shrinks a rectangle about its centre and returns a new
 * Rect.
 */
package obdeno.basemlkit.mlkit.bmp

import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rectangle scaling, as the comments state it. */
@RunWith(RobolectricTestRunner::class)
class RectangleUtilTest {

    @Test
    fun scaleRectByHeightFitsTheHeightAndCentresTheWidth() {
        // 100x50 scaled to height 200 is 400 wide. Centred on the 300 wide target, its left is
        // (300 - 400)/2 = -50 and its right is 350.
        assertEquals(Rect(-50, 0, 350, 200), RectangleUtil.scaleRectByHeight(Rect(0, 0, 100, 50), Rect(0, 0, 300, 200)))
    }

    @Test
    fun scaleRectCenteredGrowsAroundTheCentreAndReturnsACopy() {
        val rect = Rect(0, 0, 100, 40)
        // The default factor grows 100x40 to 150x60 about the centre (50, 20), which is a factor
        // of 1.5.
        assertEquals(Rect(-25, -10, 125, 50), RectangleUtil.scaleRectCentered(rect))
        assertEquals(Rect(25, 10, 75, 30), RectangleUtil.scaleRectCentered(rect, 0.5f))
        assertEquals(Rect(0, 0, 100, 40), rect)
        val same = RectangleUtil.scaleRectCentered(rect, 1.0f)
        assertEquals(rect, same)
        // Even a factor of 1 returns a new Rect equal to the original.
        assertNotSame(rect, same)
    }
}
