/*
 * A centered dialog that shows one message line from the custom_dialog_shape layout and uses the
 * CustomProgressDialog style by default. It closes itself as soon as its window loses focus.
 */
package pelvovex.com.ylg.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import pelvovex.com.ylg.R;

/**
 * 自定义dialog
 */
public class CustomProgressDialog extends Dialog {

    private final TextView tvMsg;

    public CustomProgressDialog(Context context, int theme, CharSequence msg) {
        super(context, theme);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        this.setContentView(R.layout.custom_dialog_shape);

        // The message view is looked up only after setContentView, because before that the dialog
        // has no views to search.
        tvMsg = (TextView) this.findViewById(R.id.tipTextView);

        if (tvMsg != null) {
            this.setMessage(msg);
        }

    }

    public CustomProgressDialog(Context context, CharSequence msg) {
        this(context, R.style.CustomProgressDialog, msg);
    }

    public CustomProgressDialog(Context context) {
        this(context, R.style.CustomProgressDialog, "");
    }


    public void show() {
        super.show();
    }

    public void setMessage(CharSequence message) {
        tvMsg.setText(message);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus, for example to another window opened on top, dismisses the dialog.
        if (!hasFocus)
            this.dismiss();
    }
}
