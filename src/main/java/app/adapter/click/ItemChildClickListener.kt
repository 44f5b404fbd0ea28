/*
 * Click handler for a child view in a binder adapter row. On click it reads the holder's current
 * adapter position and, unless that is -1 (RecyclerView's no-position value), fetches the matching
 * item from the adapter's data.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemChildClickListener(
    private val adapter: BaseBinderAdapter,
    private val holder: BaseViewHolder,
    private val helper: BaseItemBinder<Any, BaseViewHolder>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The position is read at click time, not at bind time, so any moves in the list since
        // binding are reflected.
        val position = holder.adapterPosition
        if (position != -1) {
            // Looks up the clicked item; an out-of-range position throws here
            adapter.data[position]
        }
    }
}
