/*
 * Plays one episode full screen in a VideoView built in code. The intent's dramaId and series
 * choose the episode, and the view model looks up its address. Playback starts as soon as the
 * callback hands that address over, so the screen stays empty until then.
 */
package com.renvolia.entertainment.video.activity

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.renvolia.entertainment.ui.fragment.viewmodel.UserFragmentViewModel

/**
 * Plays the episode that PlayVideoUtils names, at the address the server gives for it.
 */
class MooyuVideoPlayerActivity : AppCompatActivity() {
    private val viewModel = UserFragmentViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        val series = intent.getIntExtra("series", 1)
        // The title carries the episode number, e.g. series 3 gives 第3集.
        title = "第${series}集"
        viewModel.dramaEpisode(intent.getStringExtra("dramaId") ?: "", series) { videoUrl ->
            videoView.setVideoURI(Uri.parse(videoUrl))
            videoView.start()
        }
    }
}
