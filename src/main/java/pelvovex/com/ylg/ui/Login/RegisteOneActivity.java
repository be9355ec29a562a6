/*
 * First step of sign-up. The user types a phone number and the code shown in a picture, asks for
 * an SMS code, then submits that SMS code for checking. The picture is fetched from a URL keyed by
 * a random `token`, and the same token is sent with the SMS request so the server can match the
 * typed picture code. Both server calls report back through `success`/`fail`, which tell them
 * apart by `requestType`. A passed check hands the phone and code to RegisteTwoActivity and closes
 * this screen. A sent SMS starts a 60-second `TimeCount` that locks the get-code button.
 */
package pelvovex.com.ylg.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class RegisteOneActivity extends BaseActivity implements IRequestCallBack {
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;
    private Button btnRegiste, btnGet;
    private EditText etTelephone;
    private EditText etMessageCode, etImageCode;
    private SimpleDraweeView sdv_image;
    private TimeCount time;
    private CheckBox btnAgree;
    /**
     * Key of the picture code now shown. Only `setSdImageCode` changes it, and that also loads the
     * matching image, so the value sent with the SMS request belongs to the latest picture.
     */
    private long token;
    private TextView et_xieyi;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_one);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btnRegiste = getViewById(R.id.btn_done);
        btnGet = getViewById(R.id.btn_get);
        etTelephone = getViewById(R.id.et_telephone);
        etMessageCode = getViewById(R.id.et_messagecode);
        etImageCode = getViewById(R.id.et_imagecode);
        sdv_image = getViewById(R.id.sdv_image);
        btnAgree=getViewById(R.id.chk_agree);
        et_xieyi=getViewById(R.id.et_xieyi);
        // Counts down 60000 ms in 1000 ms steps. It is only started once an SMS send succeeds.
        time=new TimeCount(60000,1000);
    }

    @Override
    protected void setListener() {
        btnRegiste.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        sdv_image.setOnClickListener(this);
        et_xieyi.setOnClickListener(this);
        // Loads the first picture code. This needs `sdv_image`, so it must run after `initView`
        // has bound the views.
        setSdImageCode();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("注册1/2");
        // `Html.fromHtml` turns the `<u>` and `<strong>` tags into underline and bold, so the
        // agreement text looks like a link.
        et_xieyi.setText( Html.fromHtml("注册即同意<u><strong>《协议条款》</strong></u>"));
        setSupportActionBar(toolbar);
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        	// The toolbar back arrow just closes the screen, leaving no half-entered state behind.
        	toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
    }
    private void setSdImageCode(){
        token = CommonUtil.getSuiJiNumber();
        // Each new token gives a different URL, so the image view is asked for a new picture
        // rather than the one it already shows.
        String url = RequestType.XMGHOST+ "/api/getVerificationCodeImg?appId=" + RequestType.jys_appid + "&token=" + token;
        sdv_image.setImageURI(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sdv_image:
                setSdImageCode();

                break;
            case R.id.btn_get:
             // The number must pass `CommonUtil.isMobile` and the picture code must be non-empty.
             // If either fails, a toast is shown and no request is sent.
             if(!CommonUtil.isMobile(etTelephone.getText().toString())){
                 ToastUtil.shortToast("输入手机号不合法");
             }else{
                 if(TextUtils.isEmpty(etImageCode.getText().toString())){
                     ToastUtil.shortToast("请输入图片验证码");
                 }else{
                     // The numeric token goes over as a string. On success the `else` branch of
                     // `success` starts the countdown, and on failure `fail` reloads the picture.
                     BaseApi.checkUserMobileExisting(RegisteOneActivity.this, token+"", etImageCode.getText().toString(), etTelephone.getText().toString(),this);

                 }
             }
                break;
            case R.id.btn_done:
                // Checks run in a fixed order: agreement ticked, phone non-empty, picture code
                // non-empty, SMS code non-empty. Only the first failing one is reported. Unlike
                // the get-code path, the phone is not run through `isMobile` here.
                if(!btnAgree.isChecked()){
                    ToastUtil.shortToast("请先同意并勾选《协议条款》");
                }else{
                    if(TextUtils.isEmpty(etTelephone.getText().toString())){
                        ToastUtil.shortToast("请输入手机号");
                    }else{
                        if(TextUtils.isEmpty(etImageCode.getText().toString())){
                            ToastUtil.shortToast("请输入图片验证码");
                        }else{
                        if(TextUtils.isEmpty(etMessageCode.getText().toString())){
                                ToastUtil.shortToast("请输入手机验证码");
                            }else{
                                // Only the phone and SMS code are sent; the picture code and token
                                // are not part of this check.
                                BaseApi.checkValidCode(RegisteOneActivity.this, etTelephone.getText().toString(), etMessageCode.getText().toString(),this);

                        }
                        }
                    }
                }
                break;
            case R.id.et_xieyi:
                Intent intent=new Intent(RegisteOneActivity.this, WebViewUseActivity.class);
				// The agreement page is shown inside WebViewUseActivity, which reads its address
				// and title from these extras.
				intent.putExtra("url","http://app.example/pjsmwp/htcj/findTrainById?id=520");
				intent.putExtra("title", "会员注册协议");
				startActivity(intent);
                break;


        }
    }

    @Override
    public void success(Object result, String requestType) {
        // Matched with `contains`, so any request type containing CHECK_VALID_CODE counts as the
        // code check. Every other success is taken to be the SMS send.
        if(requestType.contains(RequestType.CHECK_VALID_CODE)){
            Intent intent=new Intent(RegisteOneActivity.this,RegisteTwoActivity.class);
            intent.putExtra("code",etMessageCode.getText().toString());
            intent.putExtra("phoneNum",etTelephone.getText().toString());
            startActivity(intent);
            // Closing here means Back from step two does not return to this form.
            finish();
        }else{
            ToastUtil.shortToast("验证码已发送到您手机上");
            time.start();
        }

    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Any failure of either request fetches a new picture and token, so the user must read and
        // type the new picture code before trying again.
        setSdImageCode();
        if(requestType.contains(RequestType.CHECK_USER_MOBILE_EXISTING)){
            // Known server error codes become readable messages; any other code is shown to the
            // user as it is.
            if(error.getDesc().equals("vcode_error")){
                ToastUtil.shortToast("图片验证码错误");
            }else if(error.getDesc().equals("user_already_exist")){
                ToastUtil.shortToast("此用户手机号已经注册过");
            }else if(error.getDesc().equals("code_already_gen")){
                ToastUtil.shortToast("此手机号已经生成过验证码,1分钟内不能重复生成");
            }else if(error.getDesc().equals("code_already_gen")){
                ToastUtil.shortToast("此手机号已经生成过验证码,1分钟内不能重复生成");
            }else{
                ToastUtil.shortToast(error.getDesc());
            }
        }else{
            // Errors from the SMS-code check are mapped the same way, with a fallback to the raw
            // code.
            if(error.getDesc().equals("verifycode_invalid")){
                ToastUtil.shortToast("验证码错误");
            }else if(error.getDesc().equals("code_not_exist")){
                ToastUtil.shortToast("验证码不存在");
            }else if(error.getDesc().equals("code_not_right")){
                ToastUtil.shortToast("验证码不正确");
            }
            else{
                ToastUtil.shortToast(error.getDesc());
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown keeps `onTick`/`onFinish` from touching the button of a destroyed
        // screen.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Drives the get-code button: it is grey and unclickable while counting, and red and clickable
     * again at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button to its ready state once the 60 seconds are up.
            btnGet.setClickable(true);
            btnGet.setText("获取验证码");
            btnGet.setBackgroundResource(R.drawable.circle_corner_red);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示

            btnGet.setClickable(false);
            // Shows whole seconds left, rounded down. For example, 59500 ms left gives 59500/1000
            // = 59, shown as "59s".
            btnGet.setText(millisUntilFinished /1000+"s");
            btnGet.setBackgroundResource(R.drawable.circle_corner_grey);

        }
    }
}
