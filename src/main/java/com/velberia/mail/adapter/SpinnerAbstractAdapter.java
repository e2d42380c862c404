package com.velberia.mail.adapter;

import android.widget.BaseAdapter;

/**
 * The items of an ActionBarSpinner: each has a name for the spinner's title, and one of them is
 * the selected one.
 */
public abstract class SpinnerAbstractAdapter<T> extends BaseAdapter {
    @Override
    public abstract T getItem(int position);

    /** Marks the item at index as the selected one. */
    public abstract void setSelectIndex(int index);

    /** The name the spinner shows as its title when the item at position is selected. */
    public abstract String getSelectedItemName(int position);
}
