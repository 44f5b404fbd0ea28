package app.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

import e.c.a.d
import e.c.a.e_2
import e.c.a.f_2
import e.c.a.j.j
import e.c.a.j.o
import e.c.a.j.s.c.i_2

import java.util.Objects

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object ImageLoader {

    /**
     * One instance is shared by every load. It uses corner radius 10 and margin 0.
     */
    @JvmField
    val cornerTransform = RoundedCornersTransformation(10, 0)

    @JvmStatic
    fun loadImage(context: Context, url: String?, imageView: ImageView, placeHolder: Int) {
        val manager: f_2 = e.c.a.b.d(context)
        Objects.requireNonNull(manager)
        val builder = e_2(manager.a, manager, Drawable::class.java, manager.b)
        builder.I = url
        builder.L = true
        // i_2 comes before cornerTransform in the array given to j.
        val transformations = arrayOf<o<Bitmap>>(i_2(), cornerTransform)
        @Suppress("UNCHECKED_CAST")
        val request = (builder.n(j(*transformations), true) as e_2<Drawable>).h(placeHolder) as e_2<Drawable>
        Objects.requireNonNull(request)
        e.c.a.p.i_2.a()
        Objects.requireNonNull(imageView, "Argument must not be null")
        // pick the scaling transformation from the view's scale type unless one was set explicitly
        val options: e.c.a.n.a<*>
        // Every case that fails this test, and any unlisted scale type, keeps request unchanged.
        if (!e.c.a.n.a.e(request.a_4, 2048) && request.n && imageView.scaleType != null) {
            options = when (imageView.scaleType) {
                ImageView.ScaleType.CENTER_CROP ->
                    request.b_4().f(DownsampleStrategy.c, i_2())
                ImageView.ScaleType.CENTER_INSIDE ->
                    request.b_4().f(DownsampleStrategy.b, e.c.a.j.s.c.j()).also { it.y = true }
                ImageView.ScaleType.FIT_CENTER,
                ImageView.ScaleType.FIT_START,
                ImageView.ScaleType.FIT_END ->
                    request.b_4().f(DownsampleStrategy.a, e.c.a.j.s.c.o()).also { it.y = true }
                // FIT_XY reuses the CENTER_INSIDE strategy and transformation.
                ImageView.ScaleType.FIT_XY ->
                    request.b_4().f(DownsampleStrategy.b, e.c.a.j.s.c.j()).also { it.y = true }
                else -> request
            }
        } else {
            options = request
        }
        val glideContext: d = request.D
        val transcodeClass: Class<*> = request.C
        Objects.requireNonNull(glideContext.c)
        val target: e.c.a.n.g.e_2<*>
        // A Bitmap transcode class gets target b, and any Drawable subtype gets target d. Any
        // other class throws IllegalArgumentException.
        if (Bitmap::class.java == transcodeClass) {
            target = e.c.a.n.g.b(imageView)
        } else {
            if (!Drawable::class.java.isAssignableFrom(transcodeClass)) {
                throw IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)")
            }
            target = e.c.a.n.g.d(imageView)
        }
        @Suppress("UNCHECKED_CAST")
        request.s(target as e.c.a.n.g.e_2<Drawable>, null, options, e.c.a.p.d.a)
    }
}
