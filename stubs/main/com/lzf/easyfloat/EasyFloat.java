package com.lzf.easyfloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import e.e.a.c.b;
import e.e.a.d.g_2;
import e.e.a.g.b.a;
import e.e.a.g.b.d;

/**
 * A small stand-in for the floating-window library, written from its callers: with(context) gives a
 * builder whose show() adds the layout as a window over other apps, under the default tag;
 * dismissAppFloat() removes that window.
 */
public class EasyFloat {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void dismissAppFloat() {
        a window = d.a.get(d.a(null));
        if (window != null) {
            window.b();
        }
    }

    public static class Builder {
        private final Context context;
        private final b config = new b();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            config.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            config.i = sidePattern;
            return this;
        }

        public Builder setGravity(int gravity) {
            config.gravity = gravity;
            return this;
        }

        public Builder setLayout(int layoutId, g_2 invokeView) {
            config.layoutId = layoutId;
            config.invokeView = invokeView;
            return this;
        }

        /** Inflates the layout, hands it to the invoke-view callback, then adds it as a window. */
        public void show() {
            View view = LayoutInflater.from(context).inflate(config.layoutId, null);
            config.invokeView.a(view);
            a window = new a(context, config, view);
            window.a.addView(view, window.b);
            d.a.put(d.a(null), window);
        }
    }
}
