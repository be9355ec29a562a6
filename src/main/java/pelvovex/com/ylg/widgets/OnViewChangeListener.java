package pelvovex.com.ylg.widgets;

public interface OnViewChangeListener {
    /**
     * The view is passed as an int value, not a View.
     */
    void OnViewChange(int view);
}
