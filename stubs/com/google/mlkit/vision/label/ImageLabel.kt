// Stand-in for ML Kit's image labeling (not served by Maven Central): see ImageLabeling.kt.
package com.google.mlkit.vision.label

/**
 * One thing seen in an image, with the share of the image it covers as its confidence (0 to 1).
 */
class ImageLabel(val text: String, val confidence: Float)
