/*
 * Runs the two-step reset screen. A random token ties the captcha image to the later
 * sendVerifyCode call. That call's success starts a 60-second lockout on the get-code button, and
 * a successful doReset closes the screen. Every failure reloads the captcha with a new token and
 * maps the server's desc code to a message, and onDestroy cancels the countdown.
 */
package pelvovex.com.ylg.ui.Login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

/**
 * Password reset: phone and captcha get an SMS code (sendVerifyCode), then the code and the new
 * password reset it (doReset).
 */
public class FindPwdActivity extends BaseActivity implements IRequestCallBack {
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;
    private Button btnDone, btnGet;
    private EditText etTelephone, etImageCode, etMessageCode, etPassword;
    private SimpleDraweeView sdv_image;
    private TimeCount time;
    /**
     * Made fresh for each captcha load and sent with the typed captcha, so it must match the image
     * the user read. Reloading the image replaces it.
     */
    private long token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_pwd);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btnDone = getViewById(R.id.btn_done);
        btnGet = getViewById(R.id.btn_get);
        etTelephone = getViewById(R.id.et_telephone);
        etImageCode = getViewById(R.id.et_imagecode);
        etMessageCode = getViewById(R.id.et_messagecode);
        etPassword = getViewById(R.id.et_password);
        sdv_image = getViewById(R.id.sdv_image);
        // Runs 60 000 ms in total with 1 000 ms ticks, but it only starts when a code has been
        // sent.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void setListener() {
        btnDone.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        sdv_image.setOnClickListener(this);
        // Loads the first captcha here, which relies on sdv_image already being bound in initView.
        setSdImageCode();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("找回密码");
        setSupportActionBar(toolbar);
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setSdImageCode() {
        token = CommonUtil.getSuiJiNumber();
        // The host, appId and the new token form the image URL, so a new token fetches a new
        // image.
        String url = RequestType.XMGHOST + "/api/getVerificationCodeImg?appId=" + RequestType.jys_appid + "&token=" + token;
        sdv_image.setImageURI(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_image:
                // Tapping the image fetches a new captcha, so any captcha typed earlier no longer
                // matches the token.
                setSdImageCode();
                break;
            case R.id.btn_get:
                // Before any request is sent, the number must pass CommonUtil.isMobile (11 digits,
                // starting with 1, second digit 3 to 9) and the captcha must be non-empty.
                if (!CommonUtil.isMobile(etTelephone.getText().toString())) {
                    ToastUtil.shortToast("输入手机号不合法");
                } else if (TextUtils.isEmpty(etImageCode.getText().toString())) {
                    ToastUtil.shortToast("请输入图片验证码");
                } else {
                    BaseApi.sendVerifyCode(this, token + "", etImageCode.getText().toString(), etTelephone.getText().toString(), this);
                }
                break;
            case R.id.btn_done:
                // Only emptiness is checked here. Phone format and password rules are left to the
                // server, and its user_password_error is mapped in fail.
                if (TextUtils.isEmpty(etTelephone.getText().toString())) {
                    ToastUtil.shortToast("请输入手机号");
                } else if (TextUtils.isEmpty(etMessageCode.getText().toString())) {
                    ToastUtil.shortToast("请输入手机验证码");
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtil.shortToast("请输入新密码");
                } else {
                    BaseApi.doReset(this, etTelephone.getText().toString(), etMessageCode.getText().toString(), etPassword.getText().toString(), this);
                }
                break;
        }
    }

    @Override
    public void success(Object result, String requestType) {
        // Requests are told apart by their tag. Any success that is not a reset counts as a code
        // being sent.
        if (requestType.contains(RequestType.DO_RESET)) {
            ToastUtil.shortToast("密码重置成功");
            finish();
        } else {
            ToastUtil.shortToast("验证码已发送到您手机上");
            // Starts the countdown, which disables the button until it finishes.
            time.start();
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Runs first on every failure, including a failed reset, so the next attempt always needs
        // the new captcha.
        setSdImageCode();
        if (error.getDesc().equals("vcode_error")) {
            ToastUtil.shortToast("图片验证码错误");
        } else if (error.getDesc().equals("user_not_exist")) {
            ToastUtil.shortToast("此手机号尚未注册");
        } else if (error.getDesc().equals("code_not_exist")) {
            ToastUtil.shortToast("验证码不存在");
        } else if (error.getDesc().equals("code_not_right") || error.getDesc().equals("verifycode_invalid")) {
            ToastUtil.shortToast("验证码不正确");
        } else if (error.getDesc().equals("user_password_error")) {
            ToastUtil.shortToast("请输入6~12 位的大小写字母和数字");
        } else {
            // Unmapped codes, and the messages from network failures, are shown as they are.
            ToastUtil.shortToast(error.getDesc());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not touch the button after the screen is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Drives the get-code button. Each tick disables it and shows the whole seconds left, so 45
     * 300 ms shows 45s. At the end the button is clickable again with its red background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGet.setClickable(true);
            btnGet.setText("获取验证码");
            btnGet.setBackgroundResource(R.drawable.circle_corner_red);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGet.setClickable(false);
            btnGet.setText(millisUntilFinished / 1000 + "s");
            btnGet.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
