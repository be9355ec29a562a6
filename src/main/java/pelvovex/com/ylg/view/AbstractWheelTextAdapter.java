/*
 * A subclass supplies the item count and each item's text; WheelView reads both once whenever the
 * adapter is set.
 */
package pelvovex.com.ylg.view;

import android.content.Context;

/**
 * Text adapter for WheelView: a count and a text per item.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
