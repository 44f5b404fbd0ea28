/*
 * Shows a toast for a save result: a null or empty path gives the get_bitmap_fail text, and any
 * other path gives the save_success text followed by ":" and the path.
 */
package app.player.listeners

import android.text.TextUtils
import androidx.lifecycle.Observer
import app.player.util.ToastUtils
import media.video.player.R
import video.player.ui.PlayActivity

class SaveResultObserver(private val activity: PlayActivity):Observer<Any?>{
    override fun onChanged(t: Any?) {
        val filePath = t as String?
        val result=if (TextUtils.isEmpty(filePath)) activity.getString(R.string.get_bitmap_fail) else activity.getString(R.string.save_success) + ":" + filePath!!
        ToastUtils.showToast(activity, result)
    }
}
