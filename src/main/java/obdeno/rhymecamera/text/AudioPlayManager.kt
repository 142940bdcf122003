/*
 * Streams raw 16-bit mono PCM files to one of two AudioTracks that are opened and started once, at
 * construction. The second track has a 10% higher sample rate, so the same bytes play faster and
 * higher. Each playFile call cancels the previous job, copies the file in chunks on the IO
 * dispatcher, then reports completion on the main thread. destroy releases both tracks and ends
 * use of the instance.
 */
package obdeno.rhymecamera.text

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class AudioPlayManager {

    private var audioTrack: AudioTrack
    private var audioTrackFast: AudioTrack

    private val sampleRate = 24000
    /**
     * 24000 * 1.1f gives 26400 Hz.
     */
    private val sampleRateFast = (sampleRate * 1.1f).toInt()
    private var bufferSize = 512
    private var audioJob: Job? = null

    init {
        val bufSize = AudioTrack.getMinBufferSize(
            sampleRate,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )

        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufSize,
            AudioTrack.MODE_STREAM
        )
        // The tracks start here, so in stream mode any data written later plays as soon as it is
        // queued.
        audioTrack.play()

        audioTrackFast = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRateFast,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufSize,
            AudioTrack.MODE_STREAM
        )
        audioTrackFast.play()
    }

    fun playFile(audioFile: File, isFast: Boolean, onComplete: () -> Unit) {
        if (!audioFile.exists()) return // Check if the file exists

        val track = if (isFast) audioTrackFast else audioTrack
        // Cancelling stops an earlier file at its next yield, and that file's onComplete is then
        // not called.
        audioJob?.cancel()
        audioJob = MainScope().launch(Dispatchers.IO) {
            val audioData = ByteArray(bufferSize)
            val inputStream = FileInputStream(audioFile)
            var bytesRead: Int

            try {
                // read returns -1 only at end of file, so every chunk is written, including a
                // short last one; write blocks in stream mode until the track accepts the data.
                while (inputStream.read(audioData, 0, bufferSize).also { bytesRead = it } > -1) {
                    track.write(audioData, 0, bytesRead)
                    yield()
                }
            } finally {
                inputStream.close()
            }
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }

    /**
     * Both tracks are released after this, so playFile must not be called again.
     */
    fun destroy() {
        audioJob?.cancel()
        audioTrack.stop()
        audioTrack.release()
        audioTrackFast.stop()
        audioTrackFast.release()
    }
}
