package video.player

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import video.player.databinding.ActivityMainBinding
import video.player.databinding.ActivityPlayBinding
import video.player.databinding.ActivityVideoBinding
import video.player.databinding.DialogPermissionBindingImpl

/**
 * Picks the binding by the root's layout tag; a view of any other layout gets null.
 */
class DataBinderMapperImpl : DataBinderMapper() {

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (view.tag) {
            "layout/activity_main_0" -> ActivityMainBinding(component, view)
            "layout/activity_video_0" -> ActivityVideoBinding(component, view)
            "layout/activity_play_0" -> ActivityPlayBinding(component, view)
            "layout/dialog_permission_0" -> DialogPermissionBindingImpl(component, view)
            else -> null
        }

    // No layout here has a merge root, so there is never more than one root view.
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
