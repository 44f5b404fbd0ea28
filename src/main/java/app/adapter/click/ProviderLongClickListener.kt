/*
 * Long-click handler for rows of a provider-based multi-type adapter. It looks up the item at the
 * holder's current position and never consumes the long click.
 */
package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProviderLongClickListener(
    private val adapter: BaseProviderMultiAdapter<Any>,
    private val holder: BaseViewHolder,
    private val helper: BaseItemProvider<Any>
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val position = holder.adapterPosition
        // -1 means the holder has no adapter position, so nothing is looked up and false is
        // returned at once.
        if (position == -1) return false
        // Looks up the long-clicked item; an out-of-range position throws here
        adapter.data[position]
        return false
    }
}
