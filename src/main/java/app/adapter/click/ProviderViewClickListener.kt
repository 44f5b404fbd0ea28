/*
 * Click handler for a provider multi-type adapter row that resolves both the item and its
 * provider. The holder's view type selects the provider through ProviderLookup, then the item at
 * the holder's current position is read.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.ProviderLookup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProviderViewClickListener(
    private val adapter: BaseProviderMultiAdapter<Any>,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val position = holder.adapterPosition
        // A position of -1 (holder not bound) ends the click before either lookup runs.
        if (position == -1) return

        val itemViewType = holder.itemViewType
        val provider = ProviderLookup.itemProvider(adapter, itemViewType)

        adapter.data[position]
        // Fails when no provider is registered for this view type
        provider!!
    }
}
