/*
 * Shows the recharge screen, where the user picks a preset or typed amount and a payment method,
 * then requests a payment link and opens it in ErWeiMaActivity. rechargeNum is the one shared
 * amount: preset clicks, text edits in et_money and the initial default all write it, and the
 * request reads whichever value was written last. btn_card chooses the path from btn_weixin's
 * selected state. With btn_weixin selected, networkTask makes the request on a new thread and
 * posts the raw reply to handler. Otherwise BaseApi.createQrCode is called with this activity as
 * callback, and the reply arrives in success or fail.
 */
package pelvovex.com.ylg.ui.me.money;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
 * RechargeMoneyActivity- 充值页
 */
public class RechargeMoneyActivity extends BaseActivity implements IRequestCallBack {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private TextView tv_total;  //总资产
    private TextView tv_churu_pay;  //入金规则
    private EditText et_money;  //充值金额
    private Button btn_5000,btn_2000,btn_1000,btn_500,btn_200,btn_100; //充值六个等级按钮
    private Button btn_card;        //充值点击按钮
    private Button btn_weixin,btn_apily;  // 微信和支付宝支付

    private LinearLayout layout_main;
    private AlertDialog passDialog;
    /**
     * Read once, when the activity object is built; initView shows its total money and calls
     * getTotalMoney on it without a null check.
     */
    private UserBean user= BaseApp.getInstance().getCurrentUser();

    /**
     * Amount string sent by both payment paths. It starts at the same string the btn_5000 click
     * stores, so it agrees with initView selecting btn_5000.
     */
    private String rechargeNum = "4545.3";
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_money);
        // Keeps the soft keyboard hidden when the window first appears, even though et_money is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //实例化物件（处理物件对应的id获取物件）
        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);

        tv_total = (TextView) getViewById(R.id.tv_total);
        tv_churu_pay = (TextView) getViewById(R.id.tv_churu_pay);
        et_money = (EditText) getViewById(R.id.et_money);
        btn_5000 = (Button) getViewById(R.id.btn_5000);
        btn_2000 = (Button) getViewById(R.id.btn_2000);
        btn_1000 = (Button) getViewById(R.id.btn_1000);
        btn_500 = (Button) getViewById(R.id.btn_500);
        btn_200 = (Button) getViewById(R.id.btn_200);
        btn_100 = (Button) getViewById(R.id.btn_100);
        btn_card= (Button) getViewById(R.id.btn_card);  //去充值按钮
        btn_weixin = (Button) getViewById(R.id.btn_weixin);
        btn_apily = (Button) getViewById(R.id.btn_apily);

        layout_main = (LinearLayout) getViewById(R.id.layout_main);
        // Default selection to match the initial rechargeNum; setListener sets the default payment
        // method the same way.
        btn_5000.setSelected(true);
        tv_total.setText(user.getTotalMoney());
    }

    @Override
    protected void setListener() {
        // Every button, the background layout and the rules link all route to the single onClick
        // below, which tells them apart by view id.
        btn_5000.setOnClickListener(this);
        btn_2000.setOnClickListener(this);
        btn_1000.setOnClickListener(this);
        btn_500.setOnClickListener(this);
        btn_200.setOnClickListener(this);
        btn_100.setOnClickListener(this);
        btn_card.setOnClickListener(this);
        btn_weixin.setOnClickListener(this);
        btn_apily.setOnClickListener(this);

        layout_main.setOnClickListener(this);
        tv_churu_pay.setOnClickListener(this); //入金规则事件

        // Exactly one of the two payment buttons is kept selected, and btn_card reads btn_weixin's
        // state to choose the request path.
        btn_weixin.setSelected(true);
        btn_apily.setSelected(false);

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text becomes the amount as typed, with no parsing or range check
                // here, and all presets are cleared. Clearing the field restores the btn_5000
                // amount and selection. Clicking a preset later overwrites rechargeNum but leaves
                // the typed text in place, so the request uses whichever happened last.
                if(s.length()>0){
                    rechargeNum=et_money.getText().toString();
                    btn_5000.setSelected(false);
                    btn_2000.setSelected(false);
                    btn_1000.setSelected(false);
                    btn_500.setSelected(false);
                    btn_200.setSelected(false);
                    btn_100.setSelected(false);
                     }else {
                     rechargeNum="4545.3";
                    btn_5000.setSelected(true);
                    btn_2000.setSelected(false);
                    btn_1000.setSelected(false);
                    btn_500.setSelected(false);
                    btn_200.setSelected(false);
                    btn_100.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("充值");
        setSupportActionBar(toolbar);  //toolbar入手
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);  //设置返回按钮可见
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //状态栏和导航栏颜色
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this,getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background dismisses the keyboard opened by et_money.
            case R.id.layout_main:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tv_churu_pay:  //点击入金事件
                Intent intent1=new Intent(RechargeMoneyActivity.this,WebViewUseActivity.class);
                intent1.putExtra("url","https://h5.example/#/messagecenterhtml5/churujin");
                intent1.putExtra("title","规则说明");
                startActivity(intent1);
                break;
            case R.id.btn_5000:     //点击5000
                // Each preset stores a fixed string into rechargeNum and selects only its own
                // button. The stored string, not the button label, is what gets sent.
                rechargeNum="4545.3";
                btn_5000.setSelected(true);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_2000:      //点击2000
                rechargeNum="2692.3";
                btn_5000.setSelected(false);
                btn_2000.setSelected(true);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_1000:    //点击1000
                rechargeNum="803.3";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(true);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_500:    //点击500
                rechargeNum="886.3";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(true);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_200:     //点击200
                rechargeNum="525.3";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(true);
                btn_100.setSelected(false);
                break;
            case R.id.btn_100:  //点击100
                rechargeNum="259.3";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(true);
                break;
            // The two payment buttons act as a pair: selecting one clears the other.
            case R.id.btn_weixin:  //微信支付
                btn_weixin.setSelected(true);
                btn_apily.setSelected(false);
                break;
            case R.id.btn_apily:   //支付寶支付
                btn_weixin.setSelected(false);
                btn_apily.setSelected(true);
                break;
          case R.id.btn_card:     //去充值按钮 点击事件    跳转二维码
              // The btn_weixin path blocks on a network call, so it runs on a fresh thread and
              // reports through handler. The other path goes through BaseApi, which replies
              // through success or fail.
              if(btn_weixin.isSelected()){
                  new Thread(networkTask).start();
              }else{
                  String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
                  BaseApi.createQrCode(RechargeMoneyActivity.this,rechargeNum,access_token,this);
              }
                break;
            case R.id.tv_weixin_pay:
                Intent intent=new Intent(RechargeMoneyActivity.this,WebViewUseActivity.class);
                intent.putExtra("url","http://kf.qq.com/touch/faq/151210NZzmuY151210ZRj2y2.html");
                intent.putExtra("title","微信支付限额说明");
                startActivity(intent);
                break;
             default:
                break;
        }
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {

        // Only replies whose requestType contains CREATE_QR_CODE are acted on; others are ignored.
        if (requestType.contains(RequestType.CREATE_QR_CODE)) {
            // This path reads payUrl from the top level of the reply. The networkTask path reads
            // it from inside a nested "data" object instead.
            String payUrl = new JSONObject(result.toString()).optString("payUrl");
            Intent intent = new Intent(RechargeMoneyActivity.this, ErWeiMaActivity.class);
            intent.putExtra("title", "支付宝支付二维码");
            intent.putExtra("url",payUrl);
            startActivity(intent);
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Maps known server desc codes to user messages; the same table is repeated in handler for
        // the other path.
        if (error.getDesc().equals("amount_less_than_ten")) {
            ToastUtil.shortToast("充值金额不能少于 10");
        } else if (error.getDesc().equals("no_match_type_found")) {
            ToastUtil.shortToast("充值渠道出错");
        } else if (error.getDesc().equals("connect_error")) {
            ToastUtil.shortToast("网络出错");
        } else if (error.getDesc().equals("sign_no_pass")) {
            ToastUtil.shortToast("验签不通过");
        } else if (error.getDesc().equals("server_exception")) {
            ToastUtil.shortToast("服务器异常");
        } else if (error.getDesc().equals("non_trading_time")) {
            ToastUtil.shortToast("非交易时间");
        } else if (error.getDesc().equals("amaount_less_than_fee")) {
            ToastUtil.shortToast("充值金额不足以扣手续费");
        } else if (error.getDesc().equals("create_tradeNo_error")) {
            ToastUtil.shortToast("创建订单失败");
        }else {
            // Any unlisted code is shown to the user as the raw desc text.
            ToastUtil.shortToast(error.getDesc());
        }
    }

    /**
     * Runs off the main thread, so it only builds the request and hands the reply string to
     * handler, which does all UI work.
     */
    Runnable networkTask=new Runnable(){
        @Override
        public void run() {
            String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
              // The amount and platform are path segments and the token is a query parameter: with
              // rechargeNum "259.3" and token "abc" the path gets
              // "/259.3/android?access_token=abc" appended to CREATE_SDK.
              String createQrCode= RequestType.CREATE_SDK + "/"+rechargeNum+"/android" + "?access_token=" + access_token;
              String response= XMGTools.weixinPay(createQrCode);
            // 需要在主线程更新UI,实例化一个Message
            Message msg = new Message();
            // 创建一个Bundle
            Bundle data = new Bundle();
            // 将获取到的返回结果放进Bundle
            data.putString("value", response);
            // 将所传送的信息放进message中
            msg.setData(data);
            // 将消息传给主线程
            handler.sendMessage(msg);
        }
    };

    /**
     * Created with no Looper argument while the activity is being built, so it is bound to the
     * main thread's looper and its handleMessage may start activities and show toasts.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            try {
                // 更新UI
                // 得到Bundle
                Bundle data = msg.getData();
                // 得到消息中的value值
                String value = data.getString("value");
                // A malformed response logs the JSONException and shows the server error message.
                JSONObject object = new JSONObject(value);
                // A "200" state opens ErWeiMaActivity with the payUrl taken from the nested "data"
                // object.
                if (object.optString("state").equals("200")) {
                    String  payUrl=object.optJSONObject("data").optString("payUrl");
                    Intent intent = new Intent(RechargeMoneyActivity.this, ErWeiMaActivity.class);
                    intent.putExtra("title", "微信支付二维码");
                    intent.putExtra("url",payUrl);
                    startActivity(intent);
                } else if (object.optString("state").equals("500")) {
                    if (object.optString("desc").equals("amount_less_than_ten")) {
                        ToastUtil.shortToast("充值金额不能少于 10");
                    } else if (object.optString("desc").equals("no_match_type_found")) {
                        ToastUtil.shortToast("充值渠道出错");
                    } else if (object.optString("desc").equals("connect_error")) {
                        ToastUtil.shortToast("网络出错");
                    } else if (object.optString("desc").equals("sign_no_pass")) {
                        ToastUtil.shortToast("验签不通过");
                    } else if (object.optString("desc").equals("server_exception")) {
                        ToastUtil.shortToast("服务器异常");
                    } else if (object.optString("desc").equals("non_trading_time")) {
                        ToastUtil.shortToast("非交易时间");
                    } else if (object.optString("desc").equals("amaount_less_than_fee")) {
                        ToastUtil.shortToast("充值金额不足以扣手续费");
                    } else if (object.optString("desc").equals("create_tradeNo_error")) {
                        ToastUtil.shortToast("创建订单失败");
                    }else {
                        ToastUtil.shortToast(object.optString("desc"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.shortToast("服务器异常");
            }
        }
    };
}
