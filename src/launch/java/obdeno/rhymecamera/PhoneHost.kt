package obdeno.rhymecamera

import android.Manifest
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import obdeno.rhymecamera.text.MusicPlayer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource

/**
 * The phone's and the user's part when the app runs under Robolectric: the app's content providers
 * are started with its process, the camera permission is granted, the music tracks are known to the
 * media player (30 s each, as the bundled files are), and each text-to-speech engine answers its
 * init as a ready engine does and completes what it is asked to synthesize.
 */
object PhoneHost {

    // Robolectric keeps the classes' static state from one run in a JVM to the next, as one process.
    private var processStarted = false

    /** Launches the app from its launcher activity, as a tap on its icon does. */
    fun launch(): ActivityController<MainActivity> {
        startProcess()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addMusicInfo()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        answerTextToSpeechInits()
        return controller
    }

    /** Tells the media player about the music tracks, 30 s each, as the bundled files are. */
    fun addMusicInfo() {
        val app = RuntimeEnvironment.getApplication()
        for (music in MusicPlayer.musicList) {
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://${app.packageName}/${music.resId}"),
                ShadowMediaPlayer.MediaInfo(30_000, 0)
            )
        }
    }

    /** Starts the app's content providers, as the phone does when it starts the app's process. */
    fun startProcess() {
        if (processStarted) return
        val app = RuntimeEnvironment.getApplication()
        val providers = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (provider in providers) {
            @Suppress("UNCHECKED_CAST")
            val providerClass = Class.forName(provider.name) as Class<ContentProvider>
            Robolectric.buildContentProvider(providerClass).create(provider)
        }
        processStarted = true
    }

    /** Answers the init of each engine the app has built, and of those it builds in turn. */
    fun answerTextToSpeechInits() {
        var answered: TextToSpeech? = null
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
            if (tts == null || tts === answered) return
            shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
            shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
            answered = tts
        }
    }
}
