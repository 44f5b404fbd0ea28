/*
 * Long-click handler for binder adapter rows. When the holder has a position, it asks the adapter
 * for the binder of the holder's view type, then reads the item; it never consumes the long click.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ViewLongClickListener(
    private val adapter: BaseBinderAdapter,
    private val holder: BaseViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val position = holder.adapterPosition
        if (position != -1) {
            adapter.getItemBinder(holder.itemViewType)
            adapter.data[position]
        }
        return false
    }
}
