/*
 * Launches the app, waits for the main looper to go idle, then prints the visible buttons and
 * texts of the view tree and saves a PNG of the whole window.
 */
package obdeno.rhymecamera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric: launches MainActivity as a phone would, prints what the screen
 * shows and saves a picture of it. Run it with the start command in the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenLauncher {

    @Test
    fun launch() {
        // PhoneHost.launch grants the camera permission and answers the speech engines' inits
        // before the activity is returned.
        val activity = PhoneHost.launch().get()
        // Runs the tasks that the activity's setup posted to the main looper, so the printed and
        // drawn screen is the settled one.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        println("Rhyme Camera is showing:")
        printViews(screen)

        // The decor view has been laid out by now. createBitmap rejects a width or height of 0.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The screen.file system property picks the path. Without it, the file goes to
        // target/screen.png under the working directory, printed as a full path.
        val file = File(System.getProperty("screen.file") ?: "target/screen.png").absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $file")
    }

    private fun printViews(view: View) {
        if (!view.isShown) return
        // FloatingActionButton is tested first and prints its id name. A Button is a TextView, so
        // it prints as text. Views that are none of the three print nothing.
        when (view) {
            is FloatingActionButton -> println("  button: ${view.resources.getResourceEntryName(view.id)}")
            is TextView -> if (view.text.isNotEmpty()) println("  text: ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }
}
