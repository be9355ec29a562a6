/*
 * A callback that reports a progress position together with its maximum, both as ints.
 */
package pelvovex.com.ylg.widgets;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
