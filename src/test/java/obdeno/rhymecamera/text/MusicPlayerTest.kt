package obdeno.rhymecamera.text

import obdeno.rhymecamera.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The bar timing that the rhyme performance rests on. */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest {

    @Test
    fun barsAlternateTheLinesAndAskForTheNextLineOncePerPair() {
        val calls = mutableListOf<String>()
        val player = MusicPlayer({ calls += "prepare" }, { calls += "line1 $it" }, { calls += "line2 $it" }, {})
        // At 80 bpm a bar is 3000 ms; the next line is asked for when less than 1800 ms are left.
        for (position in listOf(0, 1000, 1300, 2000, 3100, 4000, 4300, 6100, 7300, 9100)) {
            player.updateBar(position)
        }
        assertEquals(listOf("prepare", "line2 1", "prepare", "line1 2", "line2 3"), calls)
        // A word fits only in the line now playing, and only with a player to tell the time.
        assertFalse(player.isRoomForWord(2))
        assertFalse(player.isRoomForWord(3))
    }

    @Test
    fun afterStopAToggleTouchesNoReleasedPlayer() {
        PhoneHost.addMusicInfo()
        val player = MusicPlayer({}, {}, {}, {})
        player.setMusic(RuntimeEnvironment.getApplication(), MusicPlayer.musicList.first())
        // A released player throws on use, as on a phone.
        shadowOf(player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        player.stop()
        player.togglePlay()
    }
}
