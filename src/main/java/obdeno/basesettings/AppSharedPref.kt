/*
 * Gives named accessors for camera and display settings. Each one reads the default shared
 * preferences through SharedPrefUtil, using a key taken from a string resource and a fallback for
 * when nothing is stored. Only the original-image and graphic-preview flags can be written through
 * this class; the others are read-only here.
 */
package obdeno.basesettings

import android.content.Context

class AppSharedPref {
    companion object {
        /**
         * The value is returned as stored text, so callers must parse the size themselves. Nothing
         * is validated here.
         */
        fun getTargetResolution(context: Context): String {
            return SharedPrefUtil.getStringByKey(
                context,
                R.string.pref_key_camerax_target_resolution,
                "200x200"
            )
        }

        /**
         * The value is read as a string and parsed with toInt, so it must have been saved as a
         * numeric string. A non-numeric value throws NumberFormatException, and with nothing
         * stored the result is 0.
         */
        fun getLensFacing(context: Context): Int {
            return SharedPrefUtil.getIntByKey(
                context,
                R.string.pref_key_camerax_lens_facing,
                0
            )
        }

        fun isBodySkeleton(context: Context): Boolean {
            return SharedPrefUtil.getBooleanByKey(
                context,
                R.string.pref_key_camerax_is_body_skeleton,
                false
            )
        }

        fun isOriginalImage(context: Context): Boolean {
            return SharedPrefUtil.getBooleanByKey(
                context,
                R.string.pref_key_camerax_is_original_image,
                false
            )
        }

        fun isGraphicPreview(context: Context): Boolean {
            return SharedPrefUtil.getBooleanByKey(
                context,
                R.string.pref_key_camerax_is_graphic_preview,
                false
            )
        }

        /**
         * Writes through apply, so the in-memory preferences update at once while saving to disk
         * continues in the background.
         */
        fun setIsOriginalImage(context: Context, value: Boolean) {
            SharedPrefUtil.putIntoSharedPref(
                context,
                R.string.pref_key_camerax_is_original_image,
                value
            )
        }

        fun setIsGraphicPreview(context: Context, value: Boolean) {
            SharedPrefUtil.putIntoSharedPref(
                context,
                R.string.pref_key_camerax_is_graphic_preview,
                value
            )
        }
    }
}
