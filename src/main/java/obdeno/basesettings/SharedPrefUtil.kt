/*
 * Reads and writes the default shared preferences by key. Overloads that take a string resource id
 * resolve it through the context and delegate to the key-based readers. Integer settings are read
 * as strings and then parsed.
 */
package obdeno.basesettings

import android.content.Context

import androidx.preference.PreferenceManager

class SharedPrefUtil {
    companion object {

        /**
         * Only Boolean and String values are written. Any other type leaves the editor empty, so
         * apply commits nothing and the call has no effect.
         */
        fun <T> putIntoSharedPref(context: Context, keyResId: Int, value: T) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPref.edit()
            val prefKey = context.getString(keyResId)
            when (value) {
                is Boolean -> editor.putBoolean(prefKey, value)
                is String -> editor.putString(prefKey, value)
            }
            editor.apply()
        }

        /**
         * The overload is chosen by the key's type: an Int is treated as a resource id, and a
         * String is the key itself.
         */
        fun getBooleanByKey(context: Context, keyResId: Int, default: Boolean = false): Boolean {
            return getBooleanByKey(context, context.getString(keyResId), default)
        }

        fun getStringByKey(context: Context, keyResId: Int, default: String = ""): String {
            return getStringByKey(context, context.getString(keyResId), default)
        }

        fun getIntByKey(context: Context, keyResId: Int, default: Int = 0): Int {
            // The default goes through toString and back through toInt, so with no stored value
            // the default itself is returned. A stored non-numeric string throws
            // NumberFormatException.
            return getStringByKey(context, context.getString(keyResId), default.toString()).toInt()
        }

        fun getBooleanByKey(context: Context, key: String, default: Boolean = false): Boolean {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            return sharedPref.getBoolean(key, default)
        }

        private fun getStringByKey(context: Context, key: String, default: String = ""): String {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            // The elvis operator replaces a null from getString with the default, so callers
            // always get a non-null String.
            return sharedPref.getString(key, default) ?: default
        }
    }
}
