package obdeno.commonvideoeditor.file

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object ResourceUtil {
    /**
     * The picture of a rhyming word, from assets/word_images/<word>.png. A word with no picture
     * throws FileNotFoundException.
     */
    fun loadWordImageFromAsset(context: Context, word: String): Drawable {
        return context.assets.open("word_images/$word.png").use { stream ->
            BitmapDrawable(context.resources, BitmapFactory.decodeStream(stream))
        }
    }
}
