/*
 * Declares the dialog_permission views as final fields and holds the PermissionDialog variable. A
 * subclass constructs it with the views it has found and implements setPermissionDialog, whose
 * value getPermissionDialog reads back from mPermissionDialog.
 */
package video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import video.player.ui.PermissionDialog;

/**
 * The views and the variable of dialog_permission; DialogPermissionBindingImpl binds them.
 */
public abstract class DialogPermissionBinding extends ViewDataBinding {
    public final ImageView ivTitle;
    public final MaterialButton mbOk;
    public final TextView message;
    public final TextView tvTitle;

    /**
     * Protected so that the subclass setter can store the dialog here; it stays null until that
     * setter runs.
     */
    protected PermissionDialog mPermissionDialog;

    /**
     * localFieldCount is passed to ViewDataBinding, which sizes its tracking of observable fields
     * by it.
     */
    protected DialogPermissionBinding(DataBindingComponent component, View root, int localFieldCount,
            ImageView ivTitle, MaterialButton mbOk, TextView message, TextView tvTitle) {
        super(component, root, localFieldCount);
        this.ivTitle = ivTitle;
        this.mbOk = mbOk;
        this.message = message;
        this.tvTitle = tvTitle;
    }

    public abstract void setPermissionDialog(PermissionDialog permissionDialog);

    public PermissionDialog getPermissionDialog() {
        return mPermissionDialog;
    }
}
