/*
 * Binds the permission dialog layout to a PermissionDialog. Setting the dialog raises a dirty bit
 * and asks for a rebind, and executeBindings then wires the OK button and the message text to
 * click listeners that hold that dialog. The dirty bits are read and written under a lock on the
 * binding: 0x1 marks the dialog variable and 0x2 marks a full invalidation. Each listener object
 * is created once and reused, and only the dialog it points at is replaced.
 */
package video.player.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import media.video.player.R
import video.player.ui.PermissionDialog

/**
 * Views are pulled from the mapped bindings array by index: 3 and 4 are the views found by id
 * through viewIdMap, and the rest are the tagged views that init clears.
 */
class DialogPermissionBindingImpl private constructor(component : DataBindingComponent?, view : View, bindings:Array<Any?>): DialogPermissionBinding(component , view , 0
            , bindings[3] as ImageView
            , bindings[1] as MaterialButton
            , bindings[2] as TextView
            , bindings[4] as TextView
            )  {

    constructor(component : DataBindingComponent?, view : View)
            :this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, viewIdMap))


    /**
     * Starts with every bit set. init narrows it to 0x2 through invalidateAll, and each
     * executeBindings pass resets it to 0.
     */
    private var mDirtyFlags: Long = -1L
    private var permissionDialogFinishClickAndroidViewViewOnClickListener: FinishClickListener? = null
    private var permissionDialogConfirmClickAndroidViewViewOnClickListener: ConfirmClickListener? = null

    private val cardView0 : MaterialCardView



    /**
     * Clearing the tags and invalidating here means the first binding pass runs even before a
     * dialog is set, and leaves both click listeners null.
     */
    init {
        this.mbOk.setTag(null)
        this.cardView0 = bindings[0] as MaterialCardView
        this.cardView0.tag = null
        this.message.setTag(null)
        setRootTag(view)
        invalidateAll()
    }

    /**
     * The field is written before the flag is raised, so a pass that sees 0x1 also sees the new
     * dialog.
     */
    override fun setPermissionDialog(permissionDialog: PermissionDialog?) {
        this.mPermissionDialog = permissionDialog
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
        }
        // 2 is the variable id of the dialog
        notifyPropertyChanged(2)
        // Schedules executeBindings rather than running it now, so several setter calls fold into
        // one pass.
        super.requestRebind()
    }
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Replaces the flags instead of adding to them. 0x2 is enough because executeBindings tests
     * both bits together.
     */
    override fun invalidateAll(){
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (2 == variableId) {
            setPermissionDialog (variable as PermissionDialog?)
            return true
        }
        return false
    }

    /**
     * The flags are copied and cleared under the lock. A change made during the pass raises a bit
     * again and schedules another pass.
     */
    override fun executeBindings(){
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val finishListener: FinishClickListener?
        var confirmListener: ConfirmClickListener?  = null
        val permissionDialog = mPermissionDialog

        // 0x3 covers the dialog bit and the full-invalidation bit. For example, after
        // setPermissionDialog the flags are 0x1, and 0x1 and 0x3 is nonzero, so the listeners are
        // rewired.
        if ((dirtyFlags and 0x3L) != 0L) {

            if (permissionDialog != null) {
                // finishes the host activity
                finishListener = (permissionDialogFinishClickAndroidViewViewOnClickListener
                    ?: FinishClickListener().also { permissionDialogFinishClickAndroidViewViewOnClickListener = it })
                    .apply { value = permissionDialog }

                // reports the choice and closes the dialog
                confirmListener = (permissionDialogConfirmClickAndroidViewViewOnClickListener
                    ?: ConfirmClickListener().also { permissionDialogConfirmClickAndroidViewViewOnClickListener = it })
                    .apply { value = permissionDialog }
            }
            else  finishListener = null

            // When the dialog is null, both listeners are null here, which removes any earlier
            // click handling.
            this.mbOk.setOnClickListener(confirmListener)
            this.message.setOnClickListener(finishListener)
        }
    }



    /**
     * The binding observes no observable fields, so no field change ever triggers a rebind.
     */
    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }


    /**
     * Passes the dialog's isOpenSettings to onResult, if one is set, and then dismisses the
     * dialog. The callback runs first, so it still sees the dialog before it closes.
     */
    class ConfirmClickListener : View.OnClickListener {
        var value : PermissionDialog? = null

        override fun onClick(view : View){
            val dialog = value!!
            dialog.onResult?.invoke(dialog.isOpenSettings)
            dialog.dismiss()
        }
    }

    /**
     * Ends the hosting activity through the dialog's mActivity and leaves the dialog itself alone.
     */
    class FinishClickListener : View.OnClickListener {
        var value : PermissionDialog? = null

        override fun onClick(view : View){
            val dialog = value!!
            dialog.mActivity.finish()
        }
    }

    companion object {
        /**
         * Maps the title icon and the title text to binding slots 3 and 4 so mapBindings can find
         * them by id.
         */
        val viewIdMap = SparseIntArray().apply {
                    put(R.id.iv_title, 3)
                    put(R.id.tv_title, 4)
                }

    }
}
