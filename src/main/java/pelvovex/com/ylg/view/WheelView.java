/*
 * Adapts NumberPicker to an adapter-and-index API. setViewAdapter copies the adapter's texts into
 * the picker's displayed values, and item indexes map directly to picker values starting at 0.
 */
package pelvovex.com.ylg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel built on NumberPicker that shows the texts of an AbstractWheelTextAdapter.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's items and selects the first. An empty adapter shows one blank item.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        int count = adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        // Clearing the old texts before the range changes keeps the picker from indexing an array
        // of a different length partway through the update.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        // setValue does not notify the change listener, so callers rebuild any dependent wheels
        // themselves.
        setValue(0);
        setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so a tap cannot open the keyboard
        // to edit a value.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }
}
