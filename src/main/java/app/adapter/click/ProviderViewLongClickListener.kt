/*
 * Long-click handler for a provider multi-type adapter row. When the holder has a position, the
 * view type selects the provider through ProviderLookup and the item is read; the long click is
 * never consumed.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.ProviderLookup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProviderViewLongClickListener(
    private val adapter: BaseProviderMultiAdapter<Any>,
    private val holder: BaseViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val position = holder.adapterPosition
        if (position != -1) {
            val itemViewType = holder.itemViewType
            val provider = ProviderLookup.itemProvider(adapter, itemViewType)
            adapter.data[position]
            // Fails when no provider is registered for this view type
            provider!!
            return false
        }
        // This is reached only when the position is -1, and then no lookup happens.
        return false
    }
}
