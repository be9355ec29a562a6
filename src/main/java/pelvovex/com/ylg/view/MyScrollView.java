/*
 * Lets its MyListView keep horizontal drags. A gesture that starts inside the list's visible area
 * and moves more sideways than vertically is never intercepted, and every other gesture gets
 * normal ScrollView handling. setMyListView must be called for this to apply.
 */
package pelvovex.com.ylg.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves horizontal swipes on its MyListView to the list, so the list's
 * swipe-to-delete works inside it.
 */
public class MyScrollView extends ScrollView {
    private MyListView myListView;
    private float xDown, yDown;
    private boolean inList;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyListView(MyListView myListView) {
        this.myListView = myListView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getX();
                yDown = ev.getY();
                Rect rect = new Rect();
                // Decided once per gesture at ACTION_DOWN, with screen-level coordinates for both
                // the rectangle and the touch point.
                inList = myListView != null && myListView.getGlobalVisibleRect(rect)
                        && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (inList && Math.abs(ev.getX() - xDown) > Math.abs(ev.getY() - yDown)) {
                    // Not intercepting leaves the events with the list, and once it starts a slide
                    // it blocks interception itself.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
