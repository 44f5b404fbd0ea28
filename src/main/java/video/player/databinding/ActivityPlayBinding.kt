/*
 * Binds activity_play and its one variable, the PlayActivity whose clickLocked handles taps on the
 * lock overlay. The constructor maps ten slots, wraps the two panel includes in their own bindings
 * and marks everything dirty. setActivity or setVariable adds a dirty bit and requests a rebind;
 * executeBindings takes and clears the bits under the lock, then sets the overlay's click listener
 * again when either bit is set.
 */
package video.player.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.google.android.exoplayer2.ui.PlayerView
import media.video.player.R
import video.player.ui.PlayActivity

/**
 * Slot 0 is the root, 1 the lock overlay tagged binding_1, the rest the views found by id. The two
 * panels are bound from their included roots.
 */
class ActivityPlayBinding private constructor(component: DataBindingComponent?, view: View, bindings: Array<Any?>) :
    ViewDataBinding(component, view, 0) {

    @JvmField
    val ivLocked: ImageView = bindings[1] as ImageView

    @JvmField
    val videoView: PlayerView = bindings[2] as PlayerView

    @JvmField
    val tvLight: TextView = bindings[3] as TextView

    @JvmField
    val tvVolume: TextView = bindings[4] as TextView

    @JvmField
    val tvPosition: TextView = bindings[5] as TextView

    @JvmField
    val includeEq: LayoutEqualizerBinding = LayoutEqualizerBinding(bindings[6] as View)

    @JvmField
    val includeSpeed: LayoutSpeedBinding = LayoutSpeedBinding(bindings[7] as View)

    /**
     * Kept as a plain View, with no binding of its own.
     */
    @JvmField
    val includeFirstPlay: View = bindings[8] as View

    @JvmField
    val ivScreenshotPage: ImageView = bindings[9] as ImageView

    /**
     * 10 slots: the root, the overlay and the eight views mapped by id.
     */
    constructor(component: DataBindingComponent?, view: View)
            : this(component, view, ViewDataBinding.mapBindings(component, view, 10, null, viewIdMap))

    /**
     * Bit 0x1 marks a new activity, bit 0x2 a full invalidate.
     */
    private var mDirtyFlags: Long = -1L
    /**
     * Null until setActivity; only executeBindings reads it.
     */
    private var mActivity: PlayActivity? = null

    init {
        // The binding_1 tag that let mapBindings find the overlay is cleared, as is the root's
        // layout tag.
        ivLocked.tag = null
        view.tag = null
        setRootTag(view)
        // Leaves only the full-invalidate bit set, so the first pass sets the listener step even
        // before setActivity, with no listener while mActivity is null.
        invalidateAll()
    }

    fun setActivity(activity: PlayActivity?) {
        this.mActivity = activity
        // Locked because executeBindings reads and clears the flags under the same lock; mActivity
        // itself is written outside it.
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        // 1 is the variable id of the activity
        notifyPropertyChanged(1)
        // requestRebind schedules executeBindings instead of running it now, so several setter
        // calls fold into one pass.
        super.requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Any other variable id returns false, telling the caller this layout does not declare it.
        if (1 == variableId) {
            setActivity(variable as PlayActivity?)
            return true
        }
        return false
    }

    override fun executeBindings() {
        val dirtyFlags: Long
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setter that runs during
            // this pass leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val activity = mActivity

        // For example, after invalidateAll the flags are 0x2, and 0x2 and 0x3 gives 0x2, so the
        // listener is set again.
        if ((dirtyFlags and 0x3L) != 0L) {
            // With no activity the overlay loses its click handler.
            ivLocked.setOnClickListener(if (activity != null) View.OnClickListener { activity.clickLocked(it) } else null)
        }
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean = false

    companion object {
        /**
         * Keys are view ids and values are slots; slots 0 and 1 are missing because the root and
         * the overlay are not found by id.
         */
        val viewIdMap = SparseIntArray().apply {
            put(R.id.video_view, 2)
            put(R.id.tv_light, 3)
            put(R.id.tv_volume, 4)
            put(R.id.tv_position, 5)
            put(R.id.include_eq, 6)
            put(R.id.include_speed, 7)
            put(R.id.include_first_play, 8)
            put(R.id.iv_screenshot_page, 9)
        }
    }
}
