/*
 * A single-method callback that passes an untyped object, which implementers must cast themselves.
 */
package pelvovex.com.ylg.view.CustomKlinView;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
