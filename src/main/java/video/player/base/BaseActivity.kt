/*
 * Gives activities data-bound content and optional toolbar setup. onCreate inflates the layout
 * from getLayoutId into binding before calling initView, so subclasses can use binding there.
 */
package video.player.base

import android.graphics.Color
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import media.video.player.R

abstract class BaseActivity<out B : ViewDataBinding> : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: @UnsafeVariance B

    val mViewDataBinding: B get() = binding

    /**
     * Both flags are only read inside setupToolbar, so they must be set before that call to have
     * any effect.
     */
    var showBackButton: Boolean = false

    var showTitle = true

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    fun setupToolbar(toolbar: Toolbar, title: String) {
        setSupportActionBar(toolbar)
        //标题字体颜色
        toolbar.setTitleTextColor(Color.WHITE)
        if (showTitle) {
            supportActionBar?.title = title
        }
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        initView()
    }

}
