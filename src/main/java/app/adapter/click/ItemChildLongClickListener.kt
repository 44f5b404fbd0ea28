/*
 * Long-click handler for a child view in a binder adapter row. It resolves the holder's current
 * position, fetches that item when the position is not -1, and returns false either way.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemChildLongClickListener(
    private val adapter: BaseBinderAdapter,
    private val holder: BaseViewHolder,
    private val helper: BaseItemBinder<Any, BaseViewHolder>
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val position = holder.adapterPosition
        if (position == -1) return false
        // Looks up the long-clicked item; an out-of-range position throws here
        adapter.data[position]
        // Returning false leaves the long click unconsumed, so the view's normal long-press
        // handling still runs.
        return false
    }
}
