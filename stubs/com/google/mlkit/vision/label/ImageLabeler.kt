// Stand-in for ML Kit's image labeling (not served by Maven Central): see ImageLabeling.kt.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

interface ImageLabeler {
    fun process(image: InputImage): Task<List<ImageLabel>>

    fun close()
}
