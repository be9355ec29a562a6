/*
 * Adds swipe-to-delete to ListView. dispatchTouchEvent records where each gesture starts and
 * decides when a move becomes a horizontal slide. onTouchEvent then shows a PopupWindow holding a
 * delete button over that row. The button click closes the popup and reports the row position
 * stored at the start of the gesture.
 */
package pelvovex.com.ylg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import pelvovex.com.ylg.R;

/**
 * A ListView where a horizontal swipe on a row shows a delete button over the row's right end.
 * Tapping it calls DelButtonClickListener.clickHappend with the row's position.
 */
public class MyListView extends ListView {

    public interface DelButtonClickListener {
        void clickHappend(int position);
    }

    private int touchSlop;
    private float xDown, yDown;
    private boolean isSliding;
    private int selectedPosition;
    private Button delButton;
    private PopupWindow popupWindow;
    private DelButtonClickListener listener;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        delButton = new Button(context);
        delButton.setText("删除");
        delButton.setTextColor(getResources().getColor(R.color.white));
        delButton.setBackgroundColor(getResources().getColor(R.color.up));
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.clickHappend(selectedPosition);
                }
            }
        });
        // Not focusable, so the next touch on the list still reaches dispatchTouchEvent, which
        // closes the button.
        popupWindow = new PopupWindow(delButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while the button shows only hides it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Returning false on DOWN means the list receives none of the rest of that
                    // gesture.
                    return false;
                }
                xDown = ev.getX();
                yDown = ev.getY();
                isSliding = false;
                selectedPosition = pointToPosition((int) xDown, (int) yDown);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - xDown);
                // A slide needs a horizontal distance beyond the touch slop and larger than the
                // vertical one. With a slop of 16, dx 20 and dy 5 start a slide, but dx 20 and dy
                // 30 do not.
                if (!isSliding && dx > touchSlop && dx > Math.abs(ev.getY() - yDown)) {
                    isSliding = true;
                    // Stops parents such as a ScrollView from taking over the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSliding) {
            // The child index is the adapter position minus the first visible one; an invalid
            // position yields no row and so no button.
            View row = getChildAt(selectedPosition - getFirstVisiblePosition());
            if (row != null && !popupWindow.isShowing()) {
                // Ends the row's press and click, then lays the button over the row.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                // 80 dp in pixels, for example 160 px at density 2.
                int width = (int) (80 * getResources().getDisplayMetrics().density);
                popupWindow.setWidth(width);
                popupWindow.setHeight(row.getHeight());
                // Anchored below the row, the negative y offset lifts the popup onto the row, and
                // the x offset lines its right edge up with the row's.
                popupWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                isSliding = false;
            }
            // Consuming every event while sliding keeps the list from scrolling or clicking during
            // the swipe.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
