/*
 * Builds the fragment's view once and keeps it. The first onCreateView runs initView, setListener
 * and processLogic, and later calls return the same view. Subclasses must call setContentView
 * inside initView, because the inflater and container are only saved during that first call.
 * onUserVisible fires when the page becomes visible to the user after the view exists.
 */
package pelvovex.com.ylg.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.widgets.CustomProgressDialog;

public abstract class BaseFragment extends Fragment {
    protected View mContentView;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private CustomProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is first detached from its old parent, since a view can
        // have only one parent and it is about to be added again.
        if (mContentView == null) {
            mInflater = inflater;
            mContainer = container;
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mContentView != null) {
            onUserVisible();
        }
    }

    protected void setContentView(int layoutResID) {
        // attachToRoot false applies the container's layout params without adding the view;
        // mInflater is null if this is called outside the first onCreateView.
        mContentView = mInflater.inflate(layoutResID, mContainer, false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    protected void showToast(String text) {
        ToastUtil.shortToast(text);
    }

    public void showLoadingDialog(String msg) {
        // Skipped when the fragment is not attached, since the dialog needs an activity context.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(getActivity(), msg);
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void onUserVisible();
}
