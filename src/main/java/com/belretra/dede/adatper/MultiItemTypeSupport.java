/*
 * Lets an adapter choose a layout and view type for each item.
 */
package com.belretra.dede.adatper;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType, T item);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
