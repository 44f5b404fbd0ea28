/*
 * Keeps the orientation in step with the video size: a wider-than-tall frame switches the
 * controller to landscape, and any other frame switches it back to portrait.
 */
package app.player

import com.google.android.exoplayer2.video.VideoListener

class VideoSizeListener (val controller : PlayerController) : VideoListener {

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        when {
            width > height -> {
                if (controller.portrait) {
                    controller.toggleOrientation()
                }
            }
            // Reached when width <= height, so a square video also ends in portrait.
            !controller.portrait -> {
                controller.toggleOrientation()
            }
        }
    }
}
