package pelvovex.com.ylg.view;

import android.content.Context;

/**
 * Minimal stand-in for the android-wheel library's text adapter: a count and a text per item,
 * read by WheelView.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
