/*
 * Fixes the creation order for every screen: after super.onCreate it calls initView, then
 * setListener, then processLogic. Subclasses must therefore set their layout in initView, before
 * any view lookups. It also offers one reusable loading dialog per activity, which is dismissed in
 * onDestroy, plus small toast and view-lookup helpers.
 */
package pelvovex.com.ylg.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.widgets.CustomProgressDialog;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    protected void showToast(String text) {
        ToastUtil.shortToast(text);
    }

    public void showLoadingDialog(String msg) {
        // The dialog is made on first use and only has its message updated after that. show is
        // skipped once the activity is finishing, so no dialog is shown on a closing window.
        if (loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(this, msg);
        } else {
            loadingDialog.setMessage(msg);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void setWindowStyle() {
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
