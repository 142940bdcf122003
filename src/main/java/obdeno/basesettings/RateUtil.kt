/*
 * Drives the rate-this-app prompt. A success counter kept in the default shared preferences gates
 * the prompt, and RateThisApp decides whether to actually show it. init sets up the library's
 * texts and an analytics callback, then calls RateThisApp.onCreate with both in place. Each answer
 * the user gives is logged to Firebase Analytics.
 */
package obdeno.basesettings

import android.content.Context

import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.kobakei.ratethisapp.RateThisApp

object RateUtil {

    fun increaseSuccessCount(context: Context) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // This is a read-modify-write: the count is read, then one more is stored under the same
        // key. A first call stores 1.
        val successCount = sharedPref.getInt("success_count", 0)
        sharedPref.edit {
            putInt("success_count", successCount + 1)
        }
    }

    fun showDialogIfNeeded(context: Context): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val successCount = sharedPref.getInt("success_count", 0)
        // Below three recorded successes, the library is not asked and false is returned. From the
        // third success on, the library's own criteria decide.
        if (successCount >= 3) {
            return RateThisApp.showRateDialogIfNeeded(context)
        }
        return false
    }

    fun init(context: Context) {
        val config = RateThisApp.Config(1, 3)
        config.setTitle(R.string.rate_dialog_title)
        config.setMessage(R.string.rate_dialog_message)
        config.setYesButtonText(R.string.rate_dialog_ok)
        config.setCancelButtonText(R.string.rate_dialog_cancel)
        config.setNoButtonText(R.string.rate_dialog_no)
        RateThisApp.init(config)

        // Each button logs one rate_this_app event whose answer parameter is yes, no or cancel,
        // using the context passed to init.
        val callback = object: RateThisApp.Callback {
            override fun onYesClicked() {
                FirebaseAnalytics.getInstance(context).logEvent("rate_this_app", bundleOf("answer" to "yes"))
            }
            override fun onNoClicked() {
                FirebaseAnalytics.getInstance(context).logEvent("rate_this_app", bundleOf("answer" to "no"))
            }

            override fun onCancelClicked() {
                FirebaseAnalytics.getInstance(context).logEvent("rate_this_app", bundleOf("answer" to "cancel"))
            }
        }
        RateThisApp.setCallback(callback)
        // This runs after init and setCallback, so the library starts with this configuration and
        // callback registered.
        RateThisApp.onCreate(context)

    }
}
