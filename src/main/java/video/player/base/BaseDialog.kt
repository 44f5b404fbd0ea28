/*
 * Gives dialog fragments a data-bound layout, a title-less light dialog style and a reference to
 * the host activity taken in onAttach.
 */
package video.player.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import media.video.player.R

abstract class BaseDialog<out V : ViewDataBinding> : DialogFragment() {

    lateinit var binding: @UnsafeVariance V

    val mViewDataBinding: V get() = binding

    @LayoutRes
    abstract fun getLayoutId(): Int

    lateinit var mActivity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity; any other context throws ClassCastException here.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog and its view are created, so that it
        // applies.
        setStyle(STYLE_NO_TITLE, R.style.DialogThemeLight)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return binding.root
    }
}
