/*
 * Flashes the screenshot overlay and captures the player's video surface into a bitmap when
 * tapped. The overlay's alpha runs 1, 0, 1, 0 over 1000 ms, and the overlay is hidden when the
 * animation ends. Capture goes through an e.f.a.d built from the surface view, whose e field gets
 * a VideoViewModelCallback over the activity's view model. The branch taken depends on whether its
 * c field is a SurfaceView.
 */
package app.player.listeners

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import java.util.Objects
import video.player.ui.PlayActivity

class ScreenshotClickListener(private val activity : PlayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.binding.ivScreenshotPage.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(activity.binding.ivScreenshotPage, "alpha", 1F, 0F,1F,0F).apply {
            duration = 1000
            start()
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    activity.binding.ivScreenshotPage.visibility=View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }

        val view = activity.binding.videoView.videoSurfaceView
        // With no video surface view, only the flash runs.
        if (view != null) {
            val viewModel = activity.viewModel
            val shot = e.f.a.d(view)
            shot.e = VideoViewModelCallback(viewModel)
            val target = shot.c
            if (target is SurfaceView) {
                // A SurfaceView can only be read back through PixelCopy on a background thread
                val copyListener = e.f.a.c(shot)
                // ARGB_8888 uses four bytes per pixel, so a 1920×1080 surface needs about 8.3 MB.
                val bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
                val thread = HandlerThread(e.f.a.b::class.java.simpleName)
                thread.start()
                // PixelCopy exists from API 24. Below that, the callback gets null and a message,
                // and the thread is quit at once because nothing will use it.
                if (Build.VERSION.SDK_INT >= 24) {
                    PixelCopy.request(target, bitmap, e.f.a.a(copyListener, bitmap, thread), Handler(thread.looper))
                } else {
                    copyListener.a.e?.onPairChanged(null, "Saving an image of a SurfaceView is only supported for API 24 and above")
                    thread.quit()
                }
            } else {
                val context = Objects.requireNonNull(shot.d, "Attempt to save the picture failed: View or Context was null")
                var bitmap = shot.b
                // An existing bitmap in b is used as is. Otherwise a TextureView supplies its own
                // frame bitmap, any other view gets a blank bitmap of its size, and c is drawn
                // onto it.
                if (bitmap == null) {
                    val source = shot.c
                    if (source is TextureView) {
                        shot.b = source.bitmap
                    } else {
                        shot.b = Bitmap.createBitmap(source.width, shot.c.height, Bitmap.Config.ARGB_8888)
                    }
                    // Draw the view content onto the bitmap
                    val canvas = Canvas(shot.b)
                    shot.c.draw(canvas)
                    canvas.setBitmap(null)
                    bitmap = shot.b
                }
                e.f.a.d.a(context, bitmap, false, null, shot.a, ".jpg", 100, shot.e).execute()
            }
        }

    }

}
