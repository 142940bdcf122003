// Stand-in for ML Kit's image labeling (not served by Maven Central): see ImageLabeling.kt.
package com.google.mlkit.vision.label.defaults

class ImageLabelerOptions private constructor(val confidenceThreshold: Float) {

    class Builder {
        private var confidenceThreshold = 0.5f

        /** Labels below this confidence (0 to 1) are left out. */
        fun setConfidenceThreshold(confidenceThreshold: Float): Builder {
            this.confidenceThreshold = confidenceThreshold
            return this
        }

        fun build() = ImageLabelerOptions(confidenceThreshold)
    }
}
