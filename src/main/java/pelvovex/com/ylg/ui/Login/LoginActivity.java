/*
 * Shows a sign-in screen prefilled with the last saved phone number and password, checks both
 * fields and, when online, sends a price-service token request alongside the user login. Replies
 * come back through success and fail, keyed by request type. A login reply stores the tokens, the
 * credentials and a timestamp in ConfigKit, then chains a current-user request with the new access
 * token. That reply sets the app's current user, records the sign-in with MobclickAgent and
 * returns to MainActivity. Toolbar and text buttons lead to registration and password recovery.
 */
package pelvovex.com.ylg.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        IRequestCallBack {

    /**
     * Shared key-value store: "userName" and "password" are read here to prefill the form and
     * written back after a successful login.
     */
    private ConfigKit configKit = BaseApp.getInstance().getConfigKit();

    private Toolbar toolbar;
    private ActionBar actionBar;
    private EditText etUsername;
    private EditText etPwd;
    private Button btnLogin;
    private Button btnRegiste;
    private TextView tvToolBar;
    private TextView tvFind;
    private LinearLayout layout_main;

    /**
     * Hold the saved values, which are empty strings when nothing was ever stored.
     */
    private String userName;
    private String passWord;

    /**
     * 初始化view
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Keeps the keyboard closed on open even though the fields are already filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btnRegiste = getViewById(R.id.btn_toolbar_done);
        btnLogin = getViewById(R.id.btn_login);
        etUsername = getViewById(R.id.et_username);
        etPwd = getViewById(R.id.et_pwd);
        tvFind = getViewById(R.id.tv_find);
        layout_main = getViewById(R.id.layout_main);

        userName = configKit.getString("userName", "");
        passWord = configKit.getString("password", "");
        etUsername.setText(userName);
        // Places the caret after the prefilled phone number instead of at its start.
        etUsername.setSelection(etUsername.getText().length());
        etPwd.setText(passWord);

        btnRegiste.setText("注册");
        btnRegiste.setVisibility(View.VISIBLE);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        btnRegiste.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        layout_main.setOnClickListener(this);



        // Tries to log in as soon as listeners are set, so saved credentials sign in without a
        // tap; with an empty field this only shows a toast.
        doLogin();

    }

    /**
     * 业务操作
     *
     * @param savedInstanceState
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("登录");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow brings an existing MainActivity to the front, clearing activities above it,
        // and then closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_main:
                // Tapping the background dismisses the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.btn_toolbar_done:
                Intent intent = new Intent(this, RegisteOneActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:

                doLogin();
                break;
            case R.id.tv_find:
                Intent intent1 = new Intent(this, FindPwdActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private void doLogin() {
        // The phone number is checked before the password, so at most one prompt appears; when
        // offline no request is sent.
        if (TextUtils.isEmpty(etUsername.getText().toString())) {
            ToastUtil.shortToast("请输入手机号码");
            return;
        } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
            ToastUtil.shortToast("请输入登录密码");
            return;
        }
        if (CommonUtil.isNetworkConnected(this)) {
            // The price token request does not depend on the login and runs alongside it; its
            // reply only stores a token.
            BaseApi.loginPrice(this,this);

            BaseApi.login(this, etUsername.getText().toString(), etPwd.getText().toString(), this);

            // The dialog closes only on a LOGIN or CURRENT_USER reply or on a failure that is not
            // a price request.
            showLoadingDialog("正在登录...");
        } else {
            ToastUtil.shortToast("请检查你的网络");
        }
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // LOGIN is matched exactly, while the other request types are matched with contains.
        if (requestType.equals(RequestType.LOGIN)) {
            dismissLoadingDialog();
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {
            }.getType());
            BaseApp.getInstance().setCurrentUser(userBean);
            // Each key is committed on its own; access_token_time stores the current epoch
            // milliseconds as a decimal string next to user_expires_in.
            configKit.putString("userName", etUsername.getText().toString()).commit();
            configKit.putString("user_access_token",userBean.getAccess_token()).commit();
            configKit.putString("user_refresh_token",userBean.getRefresh_token()).commit();
            configKit.putString("user_expires_in",userBean.getExpires_in()).commit();
            configKit.putString("access_token_time",System.currentTimeMillis()+"").commit();
            configKit.putString("password", etPwd.getText().toString()).commit();

            // Keeps a loading message up while the profile is fetched with the access token just
            // received.
            showLoadingDialog("正在获取用户信息...");
            BaseApi.currentUser(this, userBean.getAccess_token(), this);
        }else if(requestType.contains(RequestType.LOGIN_PRICE)){
            // Only the access token is taken from the price reply and kept under
            // "price_access_token"; the dialog and current user are left alone.
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {
            }.getType());
            configKit.putString("price_access_token",userBean.getAccess_token()).commit();
        }else if(requestType.contains(RequestType.CURRENT_USER)){
            dismissLoadingDialog();
            // A reply that is not a JSON object throws JSONException out of success before any
            // user is set.
            JSONObject object = new JSONObject(result.toString());
            UserBean userBean = JsonUtil.toBean(object.toString(), new TypeToken<UserBean>() {
            }.getType());
            // Replaces the user set from the login reply with the fetched profile before
            // navigating.
            BaseApp.getInstance().setCurrentUser(userBean);
            MobclickAgent.onProfileSignIn(userBean.getId());
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            ToastUtil.shortToast("登录成功");
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Price request failures return early, so they neither close the dialog nor show the login
        // error.
        if (requestType.contains(RequestType.LOGIN_PRICE)) {
            return;
        }
        dismissLoadingDialog();

        // Any login or current-user failure shows this one message, whatever its cause.
        ToastUtil.shortToast("手机号或交易密码错误,或手机尚未注册");

    }
}
