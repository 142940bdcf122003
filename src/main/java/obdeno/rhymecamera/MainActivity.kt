package obdeno.rhymecamera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import obdeno.basesettings.RateUtil
import obdeno.commonvideoeditor.file.AppMediaFileManager

class MainActivity : AppCompatActivity(R.layout.content_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per creation, so the rate library counts a launch and not each return to the
        // activity.
        AppMediaFileManager.initMediaDirs(applicationContext, "rhyme-camera")
        RateUtil.init(applicationContext)
    }

}
