/*
 * Holds a background track's title, resource id and tempo.
 */
package obdeno.rhymecamera.text

data class BackgroundMusic(val title: String, val resId: Int, val bpm: Int)
