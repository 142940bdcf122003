/*
 * Tests the camera settings. One test reads the defaults and checks that each setter's value reads
 * back without touching the other flag. The other test shows that the lens setting is stored as
 * text and parsed as a number when read.
 */
package obdeno.basesettings

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The camera settings. */
@RunWith(RobolectricTestRunner::class)
class AppSharedPrefTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun gettersGiveDefaultsAndReadBackWhatTheSettersStore() {
        // Defaults: resolution 200x200, lens 0, and all three flags off.
        assertEquals("200x200", AppSharedPref.getTargetResolution(context))
        assertEquals(0, AppSharedPref.getLensFacing(context))
        assertFalse(AppSharedPref.isBodySkeleton(context))
        assertFalse(AppSharedPref.isOriginalImage(context))
        assertFalse(AppSharedPref.isGraphicPreview(context))

        AppSharedPref.setIsOriginalImage(context, true)
        assertTrue(AppSharedPref.isOriginalImage(context))
        // Setting the original-image flag leaves the graphic-preview flag unchanged.
        assertFalse(AppSharedPref.isGraphicPreview(context))
        AppSharedPref.setIsGraphicPreview(context, true)
        assertTrue(AppSharedPref.isGraphicPreview(context))
    }

    @Test
    fun lensFacingIsStoredAsTextAndOtherTypesAreNotWritten() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val key = context.getString(R.string.pref_key_camerax_lens_facing)
        // An Int passed to putIntoSharedPref is not stored under this key at all.
        SharedPrefUtil.putIntoSharedPref(context, R.string.pref_key_camerax_lens_facing, 1)
        assertFalse(prefs.contains(key))

        SharedPrefUtil.putIntoSharedPref(context, R.string.pref_key_camerax_lens_facing, "1")
        // The text "1" is read back as the number 1.
        assertEquals(1, AppSharedPref.getLensFacing(context))
        SharedPrefUtil.putIntoSharedPref(context, R.string.pref_key_camerax_lens_facing, "back")
        // Text that is not a number makes the getter throw NumberFormatException instead of
        // falling back to the default.
        assertThrows(NumberFormatException::class.java) { AppSharedPref.getLensFacing(context) }
    }
}
