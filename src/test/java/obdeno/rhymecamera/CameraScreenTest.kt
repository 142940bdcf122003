/*
 * Drives MainActivity under Robolectric as a user would, then checks its views, the audio it
 * writes, its dialogs and its logs. Frames go straight to the CameraFragment's analyzer and taps
 * go to its views. The main looper and the media player clock only move when a helper moves them.
 * launch() records each MediaPlayer created, so players.first() is the opening track and
 * players.last() the newest. playUntil alternates short real sleeps, which let coroutine worker
 * threads run, with 100 ms looper steps that advance playback. listenToAudio decodes each
 * AudioTrack write as a string, so a test finds a spoken line by searching for its text.
 */
package obdeno.rhymecamera

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import obdeno.commonvideoeditor.file.AppFileManager
import obdeno.standin.camera.BitmapImageProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The camera screen, started from MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner::class)
// The rate library's stand-in reads the phone's clock, which the tests move on.
@Config(instrumentedPackages = ["com.kobakei.ratethisapp"])
class CameraScreenTest {

    /**
     * Filled in creation order by the listener set in launch(); picking music adds a player, so
     * first and last differ after that.
     */
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Reassigned by tests that relaunch; activity is a getter, so it always reads the current
     * controller.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun launch() {
        // Set before the launch, so the player made while the activity starts up is recorded too.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        controller = PhoneHost.launch()
    }

    /**
     * The !! makes a missing id fail at the lookup instead of later at a call on the view.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Runs only main-looper tasks already due; unlike idleFor, it moves no clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun showFrame(colour: Int) {
        // The frame is handed to the fragment's analyzer directly, the way CameraX would hand it
        // over.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.cameraFragmentContainer)
        // Every pixel is one colour, so the ImageLabeling used here names only that colour, with
        // confidence 768 / 768 = 1 for this 32 x 24 frame.
        val frame = BitmapImageProxy(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) })
        (fragment as CameraFragment).analyzer.analyze(frame)
        idle()
        // ImageAnalysis delivers no further frames until the analyzer closes the one it holds, so
        // every analysis must close it.
        assertTrue(frame.isClosed)
    }

    /** Lets the music play on, 100 ms of its time a step, until the condition holds. */
    private fun playUntil(condition: () -> Boolean) {
        // The deadline is wall time, not looper time, so a condition that never holds ends in an
        // IllegalStateException after 30 s instead of a hang.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The sleep gives work on other threads, such as the music's polling, time to keep up
            // with each looper step.
            Thread.sleep(40)
            // Advances the paused main looper's clock by 100 ms, which also moves the shadow
            // player's position; 30 steps make 3 s of music.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** What the app writes to its audio tracks from now on, one piece a write. */
    private fun listenToAudio(): List<String> {
        val played = mutableListOf<String>()
        // Each listener sees every later write to any AudioTrack; the spoken lines here are files
        // holding their text, so decoding the bytes shows which line played.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += String(data) }
        return played
    }

    private fun tapPlay() {
        view<View>(R.id.playPauseButton).performClick()
        idle()
        // Playback starts only after the tap's work has run, so this waits until the newest player
        // reports playing.
        playUntil { players.last().isPlaying }
    }

    private fun tapPause() {
        view<View>(R.id.playPauseButton).performClick()
        idle()
    }

    private fun playUntilRhymeShows() {
        tapPlay()
        // The first word image gets a drawable only once a rhyme has been picked and shown, so the
        // rhyme views can be checked after this.
        playUntil { view<ImageView>(R.id.wordImageView1).drawable != null }
    }

    @Test
    fun launchShowsTheCameraScreen() {
        assertEquals("press to play", text(R.id.pressToPlayText))
        for (id in listOf(R.id.playPauseButton, R.id.musicImageView, R.id.flipCameraButton)) {
            assertTrue(view<View>(id).isShown)
        }
        // Launch also creates the folder that rendered speech files go to, which
        // musicBarsPerformARhymeOfWhatTheCameraSees reads.
        assertTrue(AppFileManager.tmpAudioDir.isDirectory)
    }

    @Test
    fun withoutCameraTheFailureIsLoggedAndFlipBindsTheOtherLens() {
        // Takes the lens digit from each logged failure's message, in log order; a message with
        // LensFilter:1 gives "1", and entries without one are dropped.
        fun lensesTried() = ShadowLog.getLogsForTag("CameraFragment").mapNotNull {
            Regex("LensFilter:(\\d)").find(it.throwable?.message.orEmpty())?.groupValues?.get(1)
        }
        // AppSharedPref's default lens is 0, the front one.
        assertEquals(listOf("0"), lensesTried())
        view<View>(R.id.flipCameraButton).performClick()
        // The flip tries the other lens, whose bind also fails and adds the second entry.
        assertEquals(listOf("0", "1"), lensesTried())
        assertTrue(view<View>(R.id.pressToPlayText).isShown)
    }

    @Test
    fun labelsOfSeveralFramesChooseTheRhymeThatHoldsThemAll() {
        // Labels from separate frames add up, so the blue frame and then the white one both count
        // when play picks a rhyme.
        showFrame(Color.BLUE)
        showFrame(Color.WHITE)
        playUntilRhymeShows()
        assertEquals(
            "When skies are white and seas are blue\nI dream the whole day long of you",
            text(R.id.poemTextView)
        )
        // The two word views may hold the words in either order, so they are compared as a set.
        assertEquals(setOf("blue", "white"), setOf(text(R.id.wordTextView1), text(R.id.wordTextView2)))
    }

    @Test
    fun playPauseStartsAndPausesTheMusicAndMovesTheButton() {
        val button = view<FloatingActionButton>(R.id.playPauseButton)
        tapPlay()
        assertEquals(R.drawable.ic_baseline_pause_24, shadowOf(button.drawable).createdFromResId)
        val params = button.layoutParams as ConstraintLayout.LayoutParams
        // While playing, the button loses its left constraint and sits below the music image.
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.leftToLeft)
        assertEquals(R.id.musicImageView, params.topToBottom)
        assertEquals(View.GONE, view<View>(R.id.pressToPlayText).visibility)

        tapPause()
        assertFalse(players.last().isPlaying)
        assertEquals(R.drawable.ic_baseline_play_arrow_24, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun musicBarsPerformARhymeOfWhatTheCameraSees() {
        // Listening starts before the frame, so writes from the first bar are not missed.
        val played = listenToAudio()
        showFrame(Color.BLUE)
        playUntilRhymeShows()

        val lines = text(R.id.poemTextView).split("\n")
        // With blue the only label, the first line ends on the rhyme word.
        assertTrue(lines[0].endsWith(" blue"))
        assertEquals("blue", text(R.id.wordTextView1))
        assertEquals("", text(R.id.wordTextView2))
        assertEquals("Mira Holloway", text(R.id.authorTextView))
        // Each rendered speech file holds its line as text, so both lines on screen must be among
        // the files in tmpAudioDir.
        val rendered = AppFileManager.tmpAudioDir.listFiles()!!.map { it.readText().trim() }
        assertTrue(rendered.containsAll(lines))
        // Both lines play at bar starts.
        playUntil { played.joinToString("").let { it.contains(lines[0]) && it.contains(lines[1]) } }
    }

    @Test
    fun playTappedBeforeTheVoicesAreReadyStillRhymesWhatTheCameraSaw() {
        val played = listenToAudio()
        // Rebuilt with plain Robolectric setup instead of PhoneHost.launch; the voices are made
        // ready only by the answerTextToSpeechInits call below.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        showFrame(Color.BLUE)
        showFrame(Color.WHITE)
        tapPlay()
        // The music asks for a line 1800 ms before its first bar (5454 ms) ends; the voices start
        // well after that.
        playUntil { players.last().currentPosition > 8000 }
        PhoneHost.answerTextToSpeechInits()
        // The white-and-blue rhyme still plays, so the labels seen before play outlived the early
        // request.
        playUntil { played.any { it.contains("I dream the whole day long of you") } }
    }

    @Test
    fun pickedMusicReplacesTheTrackAndGoesOnWithTheShownRhyme() {
        showFrame(Color.BLUE)
        playUntilRhymeShows()
        view<View>(R.id.musicImageView).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals("Serenity - Lofi", list.adapter.getItem(1))
        shadowOf(list).performItemClick(1)
        idle()
        // The first player has been released, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.first()).state)
        assertEquals(
            DataSource.toDataSource("android.resource://obdeno.rhymecamera/${R.raw.serenity_lofi}"),
            shadowOf(players.last()).dataSource
        )
        // The new track's first bar plays the second line of the rhyme on screen, not of a new one.
        val played = listenToAudio()
        tapPlay()
        // The second lines of both rhymes that hold blue; which one is heard shows which rhyme the
        // new track went on with.
        val secondLines = listOf("The morning light is fresh and new", "I dream the whole day long of you")
        fun heard() = secondLines.find { line -> played.any { it.contains(line) } }
        playUntil { heard() != null }
        assertEquals(text(R.id.poemTextView).split("\n")[1], heard())
    }

    @Test
    fun rateDialogAfterTheThirdSuccessLogsEachAnswer() {
        // With the launch in launch(), the activity has now been created three times.
        repeat(2) {
            controller.pause().stop().destroy()
            controller = PhoneHost.launch()
        }
        // Puts the clock a day past the first launch, for the rate dialog's count of days.
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        repeat(2) {
            tapPlay()
            tapPause()
        }
        assertNull(ShadowDialog.getLatestDialog())
        // A track that ends by itself, then a tap that restarts it: no success.
        tapPlay()
        // 500 ms before the end, so the track finishes within a few 100 ms steps.
        players.last().seekTo(players.last().duration - 500)
        playUntil { !players.last().isPlaying }
        tapPlay()
        assertNull(ShadowDialog.getLatestDialog())
        tapPause()
        // The third play ended by a pause is the success that brings up the dialog.
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(first.isShowing)
        assertEquals(
            activity.getString(R.string.rate_dialog_message),
            first.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        // Cancel is the neutral button, which does not end the asking, so the next success asks
        // again.
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()

        tapPlay()
        tapPause()
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(first, second)
        // Yes ends the asking for good, so no later success shows a dialog.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        tapPlay()
        tapPause()
        assertSame(second, ShadowDialog.getLatestDialog())

        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertEquals(listOf("rate_this_app {answer=cancel}", "rate_this_app {answer=yes}"), events)
    }

    @Test
    fun leavingTheScreenStopsThePlayers() {
        // Taken before play, so it is the text-to-speech engine the activity made while launching.
        val deepVoice = ShadowTextToSpeech.getLastTextToSpeechInstance()
        tapPlay()
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)
        assertTrue(shadowOf(deepVoice).isStopped)
        assertTrue(shadowOf(deepVoice).isShutdown)
    }

    @Test
    fun leavingTheScreenAfterAQuickPauseAndPlayThrowsNothing() {
        // The music's polling runs on coroutine worker threads, so their uncaught exceptions are caught here.
        val thrown = mutableListOf<Throwable>()
        // The previous handler is put back in finally, so later tests keep the usual behaviour.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            tapPlay()
            playUntil { players.last().currentPosition > 1000 }
            tapPause()
            // A short gap between pause and play lets the pause reach the polling threads first.
            Thread.sleep(30)
            tapPlay()
            playUntil { players.last().currentPosition > 2000 }
            controller.pause().stop().destroy()
            // A few rounds of waiting let any late worker-thread failure arrive before the check.
            repeat(5) {
                Thread.sleep(40)
                idle()
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Comparing with an empty list prints any caught exceptions when the check fails.
        assertEquals(emptyList<Throwable>(), thrown)
    }
}
