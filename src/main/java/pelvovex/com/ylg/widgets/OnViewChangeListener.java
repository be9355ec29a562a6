package pelvovex.com.ylg.widgets;

public interface OnViewChangeListener {
    /**
     * The index of the screen now shown.
     */
    void OnViewChange(int position);
}
