/*
 * Binds the activity_main root. mapBindings walks the view tree once, putting the root in slot 0
 * and each view whose id is in viewIdMap at its mapped slot, and the fields cast those slots. With
 * no variables to bind, every binding hook is a no-op.
 */
package video.player.databinding

import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import media.video.player.R

/**
 * activity_main has no variables: slot 0 is the root, 1 and 2 the views found by id.
 */
class ActivityMainBinding private constructor(component: DataBindingComponent?, view: View, bindings: Array<Any?>) :
    ViewDataBinding(component, view, 0) {

    @JvmField
    val recyclerView: RecyclerView = bindings[1] as RecyclerView

    @JvmField
    val toolbar: Toolbar = bindings[2] as Toolbar

    /**
     * 3 is the slot count: the root plus two views.
     */
    constructor(component: DataBindingComponent?, view: View)
            : this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, viewIdMap))

    init {
        // Clears the layout tag that DataBinderMapperImpl matched; setRootTag then stores this
        // binding on the root, where DataBindingUtil.getBinding finds it.
        view.tag = null
        setRootTag(view)
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean = false

    companion object {
        val viewIdMap = SparseIntArray().apply {
            put(R.id.recycler_view, 1)
            put(R.id.toolbar, 2)
        }
    }
}
