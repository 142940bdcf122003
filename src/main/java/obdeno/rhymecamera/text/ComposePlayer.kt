/*
 * Connects a MusicPlayer to a PoetryPlayer that is bound to the camera fragment's views, routing
 * the music player's callbacks into poetry preparation and playback. Both players exist only after
 * setupComposer runs. Every other method uses null-safe calls and does nothing before then. The
 * last-word calls run only when the music player reports room for a word on the given line.
 */
package obdeno.rhymecamera.text

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import obdeno.rhymecamera.R
import obdeno.rhymecamera.databinding.FragmentCameraBinding

class ComposePlayer {

    private var musicPlayer: MusicPlayer? = null
    private var poetryPlayer: PoetryPlayer? = null

    fun setupComposer(
        context: Context,
        binding: FragmentCameraBinding,
        onSuccess: () -> Unit
    ) {

        poetryPlayer = PoetryPlayer(context, binding)

        // The lambdas read the musicPlayer field when they are invoked, not when they are created,
        // so they see the instance assigned here.
        musicPlayer = MusicPlayer(
            { poetryPlayer?.prepareLine() },
            { lineNr ->
                poetryPlayer?.setPoetryWordDrawable()
                // When the first part of the line finishes, the last word plays only if
                // isRoomForWord returns true for this line number.
                poetryPlayer?.playPoetry1 {
                    if (musicPlayer?.isRoomForWord(lineNr) == true) {
                        poetryPlayer?.playLastWord1()
                    }
                }
            }, { lineNr ->
                poetryPlayer?.playPoetry2 {
                    if (musicPlayer?.isRoomForWord(lineNr) == true) {
                        poetryPlayer?.playLastWord2()
                    }
                }
            }, { isPlaying ->
                val icon = if (isPlaying) R.drawable.ic_baseline_pause_24 else R.drawable.ic_baseline_play_arrow_24
                binding.playPauseButton.setImageResource(icon)
                // Clearing the left constraint moves the button below the music image, and
                // reassigning layoutParams applies the change.
                binding.playPauseButton.apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    params.topToBottom = binding.musicImageView.id
                    layoutParams = params
                }
                binding.pressToPlayText.visibility = View.GONE
            }
        )
        onSuccess()
    }

    fun init(context: Context) {
        // first() throws if musicList is empty.
        setMusic(context, MusicPlayer.musicList.first())
        poetryPlayer?.initTTS { }
    }

    fun setMusic(context: Context, music: BackgroundMusic) {
        musicPlayer?.setMusic(context, music)
    }

    /**
     * Returns false when setup has not run or mp is null.
     */
    fun isPlaying() = musicPlayer?.mp?.isPlaying == true

    fun togglePlay() {
        musicPlayer?.togglePlay()
    }

    fun stop() {
        poetryPlayer?.stop()
        musicPlayer?.stop()
    }

    /**
     * Only the poetry player is released here.
     */
    fun destroy() {
        poetryPlayer?.destroy()
    }

    fun setOngoingLabels(labelsContent: List<String>){
        poetryPlayer?.setOngoingLabels(labelsContent)
    }
}
