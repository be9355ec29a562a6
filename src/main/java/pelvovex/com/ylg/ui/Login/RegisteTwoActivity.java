/*
 * Second step of sign-up. It takes the phone number and SMS code passed on by RegisteOneActivity
 * and gathers a name, the password typed twice, a sex code and an optional invite code. It sends
 * them all in one `registerUserByInvated` call. Success tells the user to log in and closes the
 * screen. Failure turns the server's error code into a message.
 */
package pelvovex.com.ylg.ui.Login;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class RegisteTwoActivity extends BaseActivity implements View.OnClickListener, IRequestCallBack {
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;
    private Button btnRegiste;
    private EditText etName;
    private EditText etPwd, etPwdAgain,et_inviteCode;
    private RadioButton radio_nan, radio_nv;
    /**
     * Sex code sent to the server. It starts at "1", the value the `radio_nan` button sets; the
     * `radio_nv` button sets "2".
     */
    private String sex="1";
    private String code,phoneNum;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_two);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btnRegiste = getViewById(R.id.btn_done);
        etName = getViewById(R.id.et_name);
        etPwd = getViewById(R.id.et_pwd);
        etPwdAgain = getViewById(R.id.et_pwd_again);
        radio_nan = getViewById(R.id.radio_nan);
        radio_nv = getViewById(R.id.radio_nv);
        et_inviteCode=getViewById(R.id.et_inviteCode);
        // Needs the "code" and "phoneNum" extras put by RegisteOneActivity. If the activity is
        // started without any extras, `getExtras()` returns null and this line throws.
        code=getIntent().getExtras().getString("code");
        phoneNum=getIntent().getExtras().getString("phoneNum");
    }

    @Override
    protected void setListener() {
        btnRegiste.setOnClickListener(this);
        radio_nan.setOnClickListener(this);
        radio_nv.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("注册2/2");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Checks run in order: name, password, confirmation, then that the two passwords
                // match. Each failure shows one toast and stops there. The invite code is never
                // checked, so it may be sent empty.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.shortToast("请输入名称");
                } else {
                    if (TextUtils.isEmpty(etPwd.getText().toString())) {
                        ToastUtil.shortToast("请输入密码");
                    } else {
                        if (TextUtils.isEmpty(etPwdAgain.getText().toString())) {
                            ToastUtil.shortToast("请输入确认密码");
                        } else {
                            // Only an exact match is checked here. Length and character rules are
                            // left to the server, which answers with `user_password_error`.
                            if(!etPwdAgain.getText().toString().equals(etPwd.getText().toString())){
                                ToastUtil.shortToast("两次密码不一致");
                            }else{
                                // Argument order is phone, password, SMS code, name, sex code,
                                // invite code, then this screen as the callback.
                                BaseApi.registerUserByInvated(this
                                ,phoneNum
                                ,etPwd.getText().toString()
                                        ,code
                                , etName.getText().toString()
                                        ,sex
                                , et_inviteCode.getText().toString()
                                        ,this);
                            }
                        }
                    }
                }
                break;
            case R.id.radio_nan:
                // Sets the tapped button checked and keeps `sex` in step with it; the value is
                // read only when the form is submitted.
                radio_nan.setChecked(true);
                sex = "1";
                break;
            case R.id.radio_nv:
                radio_nv.setChecked(true);
                sex = "2";
                break;
        }
    }

    @Override
    public void success(Object result, String requestType) {
        // The result body and request type are not read. Any success closes the screen, and step
        // one has already closed itself.
        ToastUtil.shortToast("注册成功，请重新登录");
        finish();

    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {

        // Each known server error code gets its own message; any other code is shown as it is.
        if(error.getDesc().equals("invalid_parameters")){
            ToastUtil.shortToast("参数缺失");
        }else if(error.getDesc().equals("user_already_exist")){
            ToastUtil.shortToast("此用户手机号已经注册过");
        }else if(error.getDesc().equals("verifycode_invalid")){
            ToastUtil.shortToast("验证码不正确");
        }else if(error.getDesc().equals("broker_not_exist")){
            ToastUtil.shortToast("经纪人不存在");
        }else if(error.getDesc().equals("user_password_error")){
            ToastUtil.shortToast("请输入6~12 位的大小写字母和数字");
        }else if(error.getDesc().equals("user_name_too_long")){
            ToastUtil.shortToast("用户名过长");
        }else if(error.getDesc().equals("invite_user_not_exist")){
            ToastUtil.shortToast("推荐人不存在");
        }else if(error.getDesc().equals("member_not_exist")){
            ToastUtil.shortToast("一级经销商不存在");
        }
        else{
            ToastUtil.shortToast(error.getDesc());
        }
    }
}
