/*
 * Collects a withdrawal request. On creation it shows the user's balance and fetches the bound
 * card; if one is found, it fills and locks the name and card fields. Bank, province and city are
 * chosen in a separate list screen, and its reply is written into text views. The chosen
 * province's id is kept as the parent for the city list. The SMS-code button and the submit button
 * each start a background runnable that makes a blocking request and posts the raw reply to one
 * shared handler, which parses it as JSON and, depending on msg.what, either starts the 120-second
 * resend countdown or closes the screen.
 */
package pelvovex.com.ylg.ui.me.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;

/**
 * Withdrawal form. The SMS code request and the withdrawal submit both run on background threads
 * and report back through the same handler, each reply marked with its request in msg.what.
 */
public class OutMoneyUseActivity extends BaseActivity implements IRequestCallBack{
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tv_total, tvToolBar, tv_bank, tv_province, tv_city, tv_churu_pay;
    private EditText et_number, et_name, et_card, et_pwd, et_bankswitch, et_messagecode;
    private Button btn_submit, btn_get;
    private LinearLayout layout_main;

    /**
     * Read once when the activity object is built; its total money fills tv_total in initView.
     */
    private UserBean user = BaseApp.getInstance().getCurrentUser();
    /**
     * Captured at construction and used by networkTask2, while getCardInfo and networkTask read
     * the token again from the config store when they run, so a token changed later reaches only
     * those two.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");

    /**
     * Governs the SMS button: created in initView, started by a successful code reply, and
     * cancelled by a successful withdrawal.
     */
    private TimeCount time;

    /**
     * Id of the chosen province, empty until one is picked; the city picker refuses to open while
     * it is empty and otherwise receives this id.
     */
    private String parentId = "";

    /**
     * Full card number from getCardInfo; it stays empty when no card is found, and it is sent in
     * place of the masked field text whenever the card field is locked.
     */
    private String bankNo = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_money);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_total = getViewById(R.id.tv_total);
        tv_bank = getViewById(R.id.tv_bank);
        tv_province = getViewById(R.id.tv_province);
        tv_city = getViewById(R.id.tv_city);
        tv_churu_pay = getViewById(R.id.tv_churu_pay);
        et_number = getViewById(R.id.et_number);
        et_name = getViewById(R.id.et_name);
        et_card = getViewById(R.id.et_card);
        et_pwd = getViewById(R.id.et_pwd);
        et_bankswitch = getViewById(R.id.et_bankswitch);
        layout_main = getViewById(R.id.layout_main);
        et_messagecode = getViewById(R.id.et_messagecode);
        btn_submit = getViewById(R.id.btn_submit);
        btn_get = getViewById(R.id.btn_get);

        tv_total.setText(user.getTotalMoney());
        // 120000 ms in total with 1000 ms ticks gives about 120 per-second updates, the same two
        // minutes named in the can_not_send_again toast.
        time = new TimeCount(120000, 1000);//构造CountDownTimer对象

        // Runs after all views are bound because its callback writes into et_card and et_name.
        getCardInfo();
    }

    @Override
    protected void setListener() {
        btn_get.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        layout_main.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_churu_pay.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The title is shown through the custom TextView, so the ActionBar's own title is cleared
        // below to keep it from appearing twice.
        tvToolBar.setText("提现");
        setSupportActionBar(toolbar);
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
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the page background dismisses the soft keyboard.
            case R.id.layout_main:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.btn_get:
                // XMGTools blocks until it has the reply string, so the call runs on a plain
                // thread and its result comes back through handler with what 100.
                new Thread(networkTask).start();
                break;
            case R.id.tv_bank:
                // Request codes are 100, 101 and 102, but onActivityResult chooses the field by
                // resultCode, so the picker must return the matching value as its result code.
                Intent intent = new Intent(this, CityListActivity.class);
                intent.putExtra("cityName", "银行");
                intent.putExtra("parentId", "");
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_province:
                Intent intent1 = new Intent(this, CityListActivity.class);
                intent1.putExtra("cityName", "省份");
                intent1.putExtra("parentId", "");
                startActivityForResult(intent1, 101);
                break;
            case R.id.tv_city:
                // The city list is filtered by the province id, so a province has to be chosen
                // first.
                if (parentId.length() < 1) {
                    ToastUtil.shortToast("请先选择省份");
                    break;
                }
                Intent intent2 = new Intent(this, CityListActivity.class);
                intent2.putExtra("cityName", "城市");
                intent2.putExtra("parentId", parentId);
                startActivityForResult(intent2, 102);
                break;
            case R.id.btn_submit:
                // Checks run in form order and stop at the first failure, so only one toast
                // appears; the request starts only when every check passes.
                if (TextUtils.isEmpty(et_number.getText().toString())) {
                    ToastUtil.shortToast("请输入提现金额");
                    break;
                }
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtil.shortToast("请输入持卡人姓名");
                    break;
                }
                if (TextUtils.isEmpty(et_card.getText().toString())) {
                    ToastUtil.shortToast("请输入银行卡号");
                    break;
                }
                // Picker fields are not checked for emptiness but compared against their prompt
                // text, so changing a prompt means changing these literals too.
                if (tv_bank.getText().toString().equals("请选择银行")) {
                    ToastUtil.shortToast("请选择银行");
                    break;
                }
                if (TextUtils.isEmpty(et_bankswitch.getText().toString())) {
                    ToastUtil.shortToast("请输入银行分行名称");
                    break;
                }
                if (tv_province.getText().toString().equals("请选择省份")) {
                    ToastUtil.shortToast("请选择省份");
                    break;
                }
                if (tv_city.getText().toString().equals("请选择城市")) {
                    ToastUtil.shortToast("请选择城市");
                    break;
                }
                if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    ToastUtil.shortToast("请输入交易密码");
                    break;
                }
                if (TextUtils.isEmpty(et_messagecode.getText().toString())) {
                    ToastUtil.shortToast("请输入验证码");
                    break;
                }
                // Sends the withdrawal on a background thread; the reply reaches handler with what
                // 200.
                new Thread(networkTask2).start();
                break;
            case R.id.tv_churu_pay:
                Intent intent3 = new Intent(this, WebViewUseActivity.class);
                intent3.putExtra("url", "https://h5.example/#/messagecenterhtml5/churujin");
                intent3.putExtra("title", "规则说明");
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Result code 100 sets the bank, 101 sets the province and its id, and any other
                // code, including 102, is taken as a city name.
                if (resultCode == 100) {
                    tv_bank.setText(extras.getString("name"));
                } else if (resultCode == 101) {
                    tv_province.setText(extras.getString("name"));
                    parentId = extras.getString("id");
                    // A new province invalidates the old city, so the city text goes back to its
                    // prompt and the submit check forces a fresh choice.
                    tv_city.setText("请选择城市");
                } else {
                    tv_city.setText(extras.getString("name"));
                }
            }
        }
    }

    private void getCardInfo() {
        String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        BaseApi.findCardByUserid(this, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                JSONObject object = new JSONObject(result.toString());
                bankNo = object.optString("bankNo");
                String cardUserName = object.optString("cardUserName");

                // Keeps the first and last three characters, for example "1234567890" becomes
                // "123****890"; the masked text is for display only, since bankNo still holds the
                // full number.
                String num = bankNo.substring(0, 3) + "****" + bankNo.substring(bankNo.length() - 3, bankNo.length());
                et_card.setText(num);
                et_name.setText(cardUserName);
                // A locked card field marks that a card is already bound; networkTask2 checks
                // isEnabled to choose where cardno comes from.
                et_name.setEnabled(false);
                et_card.setEnabled(false);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // "cannot find card" means no card is bound yet, so the fields stay editable and
                // the first withdrawal binds the entered card.
                if (error.getDesc().equals("cannot find card")) {
                    ToastUtil.shortToast("银行卡将在你首次提现的时候绑定");
                }else{
                    ToastUtil.shortToast("服务器异常，请稍后再试");
                }
            }
        });
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the countdown ends, the button becomes clickable again and shows its original
            // label and colour.
            btn_get.setClickable(true);
            btn_get.setText("获取验证码");
            btn_get.setBackgroundResource(R.drawable.circle_corner_red);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The button is disabled during the countdown so no second code can be requested; for
            // example, 119500 ms left shows "119s" because integer division drops the fraction.
            btn_get.setClickable(false);
            btn_get.setText(millisUntilFinished / 1000 + "s");
            btn_get.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }

    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // Read again at run time rather than taken from the field.
            String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
            String url = RequestType.SEND_MESSAGE + "?access_token=" + access_token;
            String response = XMGTools.getMessgeCode(url);
            Message msg = new Message();
            msg.what = 100; // an SMS code reply: starts the countdown
            Bundle data = new Bundle();
            data.putString("value", response);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    Runnable networkTask2 = new Runnable() {
        @Override
        public void run() {
            String url = RequestType.OUT_MONEY + "?access_token=" + access_token;
            // The body is built by hand; JSONObject.quote wraps each value in escaped quotes, so
            // every value, the amount included, is sent as a JSON string, for example
            // {"amount":"100",...}.
            String jsonParam = "{\"amount\":" + JSONObject.quote(et_number.getText().toString());
            jsonParam += ",\"cardusername\":" + JSONObject.quote(et_name.getText().toString());
            jsonParam += ",\"bankname\":" + JSONObject.quote(tv_bank.getText().toString());
            jsonParam += ",\"province\":" + JSONObject.quote(tv_province.getText().toString());
            jsonParam += ",\"branchname\":" + JSONObject.quote(et_bankswitch.getText().toString());
            jsonParam += ",\"city\":" + JSONObject.quote(tv_city.getText().toString());
            // A locked field shows the masked number, so bankNo supplies the real one; an editable
            // field means the user typed the card number themselves.
            if (et_card.isEnabled()) {
                jsonParam += ",\"cardno\":" + JSONObject.quote(et_card.getText().toString());
            } else {
                jsonParam += ",\"cardno\":" + JSONObject.quote(bankNo);
            }
            jsonParam += ",\"pwd\":" + JSONObject.quote(et_pwd.getText().toString());
            jsonParam += ",\"verifyCode\":" + JSONObject.quote(et_messagecode.getText().toString()) + "}";
            String response = XMGTools.outMoney(url, jsonParam);
            Message msg = new Message();
            msg.what = 200; // a withdrawal reply: closes the screen
            Bundle data = new Bundle();
            data.putString("value", response);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Created on the main thread, so handleMessage runs there and can update views and show
     * toasts, which the worker threads must not do.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Bundle data = msg.getData();
                JSONObject object = new JSONObject(data.getString("value"));
                // State "200" is success, "500" maps the desc code to a message with unknown codes
                // shown verbatim, and any other state shows nothing.
                if (object.optString("state").equals("200")) {
                    // Only msg.what tells the two replies apart: 100 is an SMS code reply, and
                    // anything else is treated as a withdrawal reply.
                    if (msg.what == 100) {
                        ToastUtil.shortToast("短信已发送到您的手机上");
                        time.start();
                    } else {
                        ToastUtil.shortToast("提现申请已提交，请耐心等待");
                        // The countdown is cancelled before finishing so its remaining ticks do
                        // not keep updating the button of a closed screen.
                        time.cancel();
                        finish();
                    }
                } else if (object.optString("state").equals("500")) {
                    if (object.optString("desc").equals("send_fail")) {
                        ToastUtil.shortToast("发送失败");
                    } else if (object.optString("desc").equals("can_not_send_again")) {
                        ToastUtil.shortToast("120 秒内不能重复发送");
                    } else if (object.optString("desc").equals("Server_Exception")) {
                        ToastUtil.shortToast("服务器异常");
                    } else if (object.optString("desc").equals("balance_not_enough")) {
                        ToastUtil.shortToast("余额不足");
                    } else if (object.optString("desc").equals("non_trading_time")) {
                        ToastUtil.shortToast("非交易时间");
                    } else if (object.optString("desc").equals("system_error")) {
                        ToastUtil.shortToast("系统错误");
                    } else if (object.optString("desc").equals("amaount_less_than_fee")) {
                        ToastUtil.shortToast("充值金额不足以扣手续费");
                    } else if (object.optString("desc").equals("more_than_single_limit_amount")) {
                       ToastUtil.shortToast("超过单笔提现金额");
                    } else if (object.optString("desc").equals("more_than_max_limit_amount")) {
                        ToastUtil.shortToast("提现不能少于一分钱");
                    } else if (object.optString("desc").equals("no_withdraw")) {
                        ToastUtil.shortToast("帐户禁止提现，请联系客服后使用");
                    } else if (object.optString("desc").equals("verifyCode_error")) {
                        ToastUtil.shortToast("验证码错误");
                    } else if (object.optString("desc").equals("pwd_error")) {
                        ToastUtil.shortToast("密码错误");
                    } else if (object.optString("desc").equals("amount_less_than_ten")) {
                        ToastUtil.shortToast("金额小于10元");
                    } else if (object.optString("desc").equals("card_user_name_chatset_error")) {
                        ToastUtil.shortToast("持卡人姓名不对");
                    }else if (object.optString("desc").equals("card_user_name_chatset_error")) {
                        ToastUtil.shortToast("持卡人姓名不对");
                    } else {
                        ToastUtil.shortToast(object.optString("desc"));
                    }
                }
            } catch (JSONException e) {
                // A reply that is not JSON is logged, and the user is told the request failed.
                e.printStackTrace();
                ToastUtil.shortToast("服务器异常，请稍后再试");
            }
        }
    };

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // Requests are told apart by whether requestType contains the SEND_MESSAGE path, and only
        // the code request starts the countdown.
        if (requestType.contains(RequestType.SEND_MESSAGE)) {
            ToastUtil.shortToast("验证码已发送到您手机上");
            time.start();
        } else {
            ToastUtil.shortToast("验证码已发送到您手机上");
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Code-sending errors use the same messages as the handler; other requests map the
        // verification-code errors; any other desc is shown as received.
        if (requestType.contains(RequestType.SEND_MESSAGE)) {
            if (error.getDesc().equals("send_fail")) {
                ToastUtil.shortToast("发送失败");
            } else if (error.getDesc().equals("can_not_send_again")) {
                ToastUtil.shortToast("120 秒内不能重复发送");
            } else if (error.getDesc().equals("Server_Exception")) {
                ToastUtil.shortToast("服务器异常");
            } else {
                ToastUtil.shortToast(error.getDesc());
            }
        } else {
            if (error.getDesc().equals("verifycode_invalid")) {
                ToastUtil.shortToast("验证码错误");
            } else if (error.getDesc().equals("code_not_exist")) {
                ToastUtil.shortToast("验证码不存在");
            } else {
                ToastUtil.shortToast(error.getDesc());
            }
        }
    }
}
