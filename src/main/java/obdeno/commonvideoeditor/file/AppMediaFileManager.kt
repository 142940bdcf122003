package obdeno.commonvideoeditor.file

import android.content.Context
import java.io.File

object AppMediaFileManager {
    /**
     * Makes the app's media folder, named appFolderName, in the app's external files (or its
     * internal files where there is no external storage), and the temporary audio folder in the
     * cache. Folders that exist are kept with their files.
     */
    fun initMediaDirs(context: Context, appFolderName: String) {
        val mediaDir = File(context.getExternalFilesDir(null) ?: context.filesDir, appFolderName)
        mediaDir.mkdirs()
        AppFileManager.tmpAudioDir = File(context.cacheDir, "$appFolderName/tmp-audio").apply { mkdirs() }
    }
}
