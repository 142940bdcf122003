package obdeno.rhymecamera

import androidx.appcompat.app.AppCompatActivity
import obdeno.basesettings.RateUtil
import obdeno.commonvideoeditor.file.AppMediaFileManager

class MainActivity : AppCompatActivity(R.layout.content_main) {

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, not only on first creation, so both calls repeat each time
        // the activity becomes visible.
        AppMediaFileManager.initMediaDirs(applicationContext, "rhyme-camera")
        RateUtil.init(applicationContext)
    }

}
