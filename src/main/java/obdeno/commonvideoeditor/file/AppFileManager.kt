package obdeno.commonvideoeditor.file

import java.io.File

object AppFileManager {
    /**
     * Holds the speech rendered before it is played. Set by AppMediaFileManager.initMediaDirs, which
     * must run before anything is written here.
     */
    lateinit var tmpAudioDir: File
}
