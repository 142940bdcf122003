/*
 * Plays a background track and turns its playback position into a beat of alternating lines. A
 * coroutine polls the player every 100 ms and passes the position to updateBar on the main thread.
 * updateBar counts off four-beat bars from the track's bpm, calls the two line callbacks in turn
 * and asks for the next line when under 1800 ms of a bar remain. isRoomForWord reads the same bar
 * state, and setMusic resets it whenever the track changes.
 */
package obdeno.rhymecamera.text

import android.content.Context
import android.media.MediaPlayer
import obdeno.rhymecamera.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class MusicPlayer(
    private val prepareNextLine: () -> Unit,
    private val playNextLine1: (Int) -> Unit,
    private val playNextLine2: (Int) -> Unit,
    internal val updatePlayState: (Boolean) -> Unit
) {
    internal var mp: MediaPlayer? = null

    private var musicPlayerJob: Job? = null

    private var recentBarPosMs = 0  // bar position for the beginning of a line

    private var isPrepareOngoing = false
    private var totalLinesPlayed = 0
    private var bpm = 80
    private var isFirstLine = true

    fun setMusic(context: Context, music: BackgroundMusic) {
        bpm = music.bpm
        mp?.release()
        mp = null  // the polling loop must not query the released player while the new one prepares
        mp = MediaPlayer.create(context, music.resId)
        initValues()
    }

    private fun initValues() {
        recentBarPosMs = 0
        isPrepareOngoing = false
        isFirstLine = true
    }

    fun togglePlay() {
        // The state is read before acting, so the callback gets the new state: pausing reports
        // false and starting reports true.
        val isPlaying = mp?.isPlaying ?: false
        if (isPlaying) {
            mp?.pause()
        } else {
            startPlaying()
        }
        updatePlayState(!isPlaying)
    }

    private fun startPlaying() {
        // Polls every 100 ms. When a pause stops playback, the loop exits and the job ends. A loop
        // still waiting from before a quick pause is cancelled, so stop() ends the only one.
        musicPlayerJob?.cancel()
        musicPlayerJob = MainScope().launch(Dispatchers.Default) {
            mp?.start()
            while (mp?.isPlaying == true) {
                delay(100)
                withContext(Dispatchers.Main) {
                    updateBar(mp!!.currentPosition)
                }
                yield()
            }
            withContext(Dispatchers.Main) {
                updatePlayState(false)
            }
        }
    }

    internal fun updateBar(currentPosition: Int) {

        // At 80 bpm with recentBarPosMs 0, a position of 3050 passes the 3000 ms bar, so the bar
        // start moves to 3000 and the line count goes up by one.
        if (currentPosition > recentBarPosMs + getBarLengthMs()) {
            recentBarPosMs += getBarLengthMs()
            isFirstLine = !isFirstLine
            totalLinesPlayed++
            if (isFirstLine) {
                playNextLine1(totalLinesPlayed)
            } else {
                // The prepare flag is cleared only on this branch, so prepareNextLine fires at
                // most once per two bars.
                isPrepareOngoing = false
                playNextLine2(totalLinesPlayed)
            }
        }
        // At 80 bpm with the bar starting at 3000 and the position at 4500, 1500 ms remain, which
        // is under 1800, so preparation starts.
        if (!isPrepareOngoing && timeLeftFromBar(currentPosition) < 1800) {
            isPrepareOngoing = true
            prepareNextLine()
        }
    }

    fun isRoomForWord(lineNr: Int): Boolean {
        // Only the line that is currently playing can take a word.
        if(lineNr != totalLinesPlayed) {
            return false
        }
        val timeLeftToBar = timeLeftFromBar(mp?.currentPosition)
        val barParts = 6
        // At 80 bpm the bar is 3000 ms long, so a word fits while more than 500 ms of it remain.
        return (timeLeftToBar > getBarLengthMs() / barParts)
    }

    private fun timeLeftFromBar(currentPosition: Int?): Int {
        // With no player, no time is left, so isRoomForWord answers false.
        if (currentPosition == null) {
            return 0
        }
        val diff = recentBarPosMs - currentPosition
        return getBarLengthMs() + diff
    }

    /**
     * A bar is four quarter notes: 80 bpm gives 4 × 750 = 3000 ms, and 44 bpm gives 5454 ms after
     * truncation.
     */
    private fun getBarLengthMs(): Int {
        val quarterNoteLength = 60f / bpm
        return (quarterNoteLength * 4f * 1000).toInt()
    }

    /**
     * This releases the player, so setMusic has to run again before playback can restart.
     */
    fun stop() {
        mp?.stop()
        mp?.release()
        mp = null
        musicPlayerJob?.cancel()
        updatePlayState(false)
    }

    companion object {
        val musicList = listOf(
            BackgroundMusic("Lee - Rain", R.raw.lee_rain, 44),
            BackgroundMusic("Serenity - Lofi", R.raw.serenity_lofi, 80),
        )
    }
}
