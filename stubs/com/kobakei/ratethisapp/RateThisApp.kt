// Stand-in for the rate-this-app library, which Maven Central does not serve. It counts launches
// from the first one, and once enough days and launches have passed it asks the user to rate the
// app, until the user answers yes or no.
package com.kobakei.ratethisapp

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.TimeUnit

object RateThisApp {

    private const val PREFS_NAME = "rate_this_app"
    private const val KEY_FIRST_LAUNCH_TIME = "first_launch_time"
    private const val KEY_LAUNCH_TIMES = "launch_times"
    private const val KEY_ANSWERED = "answered"

    private var config = Config(7, 10)
    private var callback: Callback? = null

    /**
     * The dialog shows once installDays days have passed since the first launch and the app has
     * been launched launchTimes times. The texts are string resource ids.
     */
    class Config(internal val installDays: Int, internal val launchTimes: Int) {
        internal var titleId = 0
        internal var messageId = 0
        internal var yesButtonTextId = 0
        internal var noButtonTextId = 0
        internal var cancelButtonTextId = 0

        fun setTitle(stringId: Int) { titleId = stringId }
        fun setMessage(stringId: Int) { messageId = stringId }
        fun setYesButtonText(stringId: Int) { yesButtonTextId = stringId }
        fun setNoButtonText(stringId: Int) { noButtonTextId = stringId }
        fun setCancelButtonText(stringId: Int) { cancelButtonTextId = stringId }
    }

    interface Callback {
        fun onYesClicked()
        fun onNoClicked()
        fun onCancelClicked()
    }

    fun init(config: Config) {
        this.config = config
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** Records a launch; the first one also keeps its time. */
    fun onCreate(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (!prefs.contains(KEY_FIRST_LAUNCH_TIME)) {
            editor.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1)
        editor.apply()
    }

    /**
     * Shows the dialog when the days and the launches have both been reached and no earlier yes or
     * no answered it; returns whether it was shown. Yes and no end the asking, cancel does not.
     */
    fun showRateDialogIfNeeded(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val firstLaunchTime = prefs.getLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
        val daysPassed = System.currentTimeMillis() - firstLaunchTime >=
            TimeUnit.DAYS.toMillis(config.installDays.toLong())
        val launchesReached = prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes
        if (prefs.getBoolean(KEY_ANSWERED, false) || !daysPassed || !launchesReached) {
            return false
        }
        val answer = { yesOrNo: Boolean, onClicked: (Callback) -> Unit ->
            if (yesOrNo) prefs.edit().putBoolean(KEY_ANSWERED, true).apply()
            callback?.let(onClicked)
        }
        AlertDialog.Builder(context)
            .setTitle(config.titleId)
            .setMessage(config.messageId)
            .setPositiveButton(config.yesButtonTextId) { _, _ -> answer(true) { it.onYesClicked() } }
            .setNegativeButton(config.noButtonTextId) { _, _ -> answer(true) { it.onNoClicked() } }
            .setNeutralButton(config.cancelButtonTextId) { _, _ -> answer(false) { it.onCancelClicked() } }
            .show()
        return true
    }
}
