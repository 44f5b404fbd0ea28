package app.adapter.click

import android.view.View
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ViewClickListener(
    private val adapter: BaseBinderAdapter,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val position = holder.adapterPosition
        // Clicks on a holder with no adapter position (-1) are dropped.
        if (position != -1) {
            // getItemBinder runs with the holder's view type before the item is looked up.
            adapter.getItemBinder(holder.itemViewType)
            adapter.data[position]
        }
    }
}
