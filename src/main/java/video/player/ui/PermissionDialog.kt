/*
 * A dialog that the user cannot cancel, explaining the storage permissions. Its key_type argument
 * decides whether OK means opening settings. The bound listeners report isOpenSettings to onResult
 * and dismiss the dialog, or finish the activity when the message is tapped.
 */
package video.player.ui

import android.os.Bundle
import media.video.player.R
import video.player.base.BaseDialog
import video.player.databinding.DialogPermissionBinding

class PermissionDialog : BaseDialog<DialogPermissionBinding>() {
    override fun getLayoutId() = R.layout.dialog_permission

    var isOpenSettings = false
    var onResult: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        arguments?.run {
            isOpenSettings = this.getBoolean("key_type")
        }
    }

    /**
     * The binding is given this dialog only once the activity exists, since its listeners reach
     * mActivity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewDataBinding.permissionDialog = this
        mViewDataBinding.mbOk.text = getString(if (isOpenSettings) R.string.open_setting else R.string.permission_ok)
    }
}
