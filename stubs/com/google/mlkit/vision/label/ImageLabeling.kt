// Stand-in for ML Kit's on-device image labeling, which Maven Central does not serve and whose model
// can't be had here. It labels an image with the named colours that cover it, each with its share of
// the image as confidence, computed from the image's own pixels.
package com.google.mlkit.vision.label

import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

object ImageLabeling {

    private val namedColours = mapOf(
        "red" to Color.rgb(255, 0, 0),
        "orange" to Color.rgb(255, 165, 0),
        "yellow" to Color.rgb(255, 255, 0),
        "green" to Color.rgb(0, 128, 0),
        "blue" to Color.rgb(0, 0, 255),
        "purple" to Color.rgb(128, 0, 128),
        "pink" to Color.rgb(255, 192, 203),
        "brown" to Color.rgb(139, 69, 19),
        "black" to Color.rgb(0, 0, 0),
        "white" to Color.rgb(255, 255, 255),
        "gray" to Color.rgb(128, 128, 128),
    )

    /** At most this many pixels a side are looked at; larger images are sampled evenly. */
    private const val SAMPLES_PER_SIDE = 64

    fun getClient(options: ImageLabelerOptions): ImageLabeler = object : ImageLabeler {
        override fun process(image: InputImage): Task<List<ImageLabel>> {
            val bitmap = image.bitmapInternal
                ?: return Tasks.forException(IllegalArgumentException("only bitmap images are labeled"))
            val stepX = maxOf(1, bitmap.width / SAMPLES_PER_SIDE)
            val stepY = maxOf(1, bitmap.height / SAMPLES_PER_SIDE)
            val counts = mutableMapOf<String, Int>()
            var total = 0
            for (y in 0 until bitmap.height step stepY) {
                for (x in 0 until bitmap.width step stepX) {
                    val name = nearestColourName(bitmap.getPixel(x, y))
                    counts[name] = (counts[name] ?: 0) + 1
                    total++
                }
            }
            val labels = counts
                .map { (name, count) -> ImageLabel(name, count.toFloat() / total) }
                .filter { it.confidence >= options.confidenceThreshold }
                .sortedByDescending { it.confidence }
            return Tasks.forResult(labels)
        }

        // Nothing is held between images.
        override fun close() {}
    }

    private fun nearestColourName(pixel: Int): String {
        return namedColours.minByOrNull { (_, colour) ->
            val dr = Color.red(pixel) - Color.red(colour)
            val dg = Color.green(pixel) - Color.green(colour)
            val db = Color.blue(pixel) - Color.blue(colour)
            dr * dr + dg * dg + db * db
        }!!.key
    }
}
