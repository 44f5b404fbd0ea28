package com.chad.library.adapter.base;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Reaches BaseProviderMultiAdapter's protected getItemProvider from outside its subclasses: Java
 * lets a class of the same package call it, Kotlin does not.
 */
public final class ProviderLookup {

    private ProviderLookup() {
    }

    /**
     * The provider registered for the view type, or null when there is none.
     */
    public static <T> BaseItemProvider<T> itemProvider(BaseProviderMultiAdapter<T> adapter, int viewType) {
        return adapter.getItemProvider(viewType);
    }
}
