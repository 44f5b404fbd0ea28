/*
 * Loads an image from a possibly null URL into an ImageView with Glide, center-cropping and then
 * rounding it, and shows the placeholder resource until the load finishes.
 */
package app.player

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import com.bumptech.glide.Glide

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object ImageLoader {

    /**
     * One instance with radius 10 and margin 0, shared by every load.
     */
    @JvmField
    val cornerTransform = RoundedCornersTransformation(10, 0)

    @JvmStatic
    fun loadImage(context: Context, url: String?, imageView: ImageView, placeHolder: Int) {
        // CenterCrop comes before cornerTransform in the transformations given to transform.
        Glide.with(context).load(url).transform(CenterCrop(), cornerTransform).placeholder(placeHolder)
            .into(imageView)
    }
}
