/*
 * Lets the user unbind their bank card, but only when the current user's balance and frozen funds
 * allow it. setListener shows the card number passed in the "bankNo" extra and sets the status
 * text and button state from the user's money. Tapping the enabled button runs networkTask on a
 * new thread, and its reply is posted to handler on the main thread. Handler closes the screen on
 * success or shows a message for the server's error code.
 */
package pelvovex.com.ylg.ui.me.money;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;

/**
 * UnbundBankActivity- 解绑银行卡
 */
public class UnbundBankActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private TextView tv_bank;  //银行卡
    private TextView tv_status;  //状态
    private Button btn_bank;  //解绑按钮

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unbund_bank);
        //实例化物件（处理物件对应的id获取物件）
        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);

        tv_bank = (TextView) getViewById(R.id.tv_bank);
        tv_status = (TextView) getViewById(R.id.tv_status);
        btn_bank = (Button) getViewById(R.id.btn_bank);

    }

    @Override
    protected void setListener() {
        btn_bank.setOnClickListener(this);
        // Requires the starting Intent to carry a "bankNo" extra; its toString() is shown as the
        // card.
        tv_bank.setText(getIntent().getExtras().get("bankNo").toString());
        UserBean user = BaseApp.getInstance().getCurrentUser();
        // With no current user, the status text and the button keep their layout defaults.
        if (user != null) {
            // Both amounts arrive as strings and are parsed here, so a value that is not a number
            // throws.
            float toatle = Float.parseFloat(user.getTotalMoney());
            float frozen = Float.parseFloat(user.getFrozenMoney());
            // The balance rule is checked first, so with total "3" and frozen "1" only the balance
            // message shows. With total "1.5" and frozen "0.5" the frozen message shows. Only
            // total at most 2 and frozen at most 0 enables the red button.
            if(toatle>2){
                tv_status.setText("账户余额大于2元无法解绑");
                btn_bank.setEnabled(false);
                btn_bank.setBackground(getResources().getDrawable(R.drawable.circle_corner_lightgrey));
            }else if (frozen>0){
                tv_status.setText("有冻结资金无法解绑");
                btn_bank.setEnabled(false);
                btn_bank.setBackground(getResources().getDrawable(R.drawable.circle_corner_lightgrey));
            }else {
                tv_status.setText("可解绑");
                btn_bank.setEnabled(true);
                btn_bank.setBackground(getResources().getDrawable(R.drawable.circle_corner_red));
            }
        }
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("解绑银行卡");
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
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bank:
                // The unbind request blocks, so it runs on its own thread and reports back through
                // handler.
                new Thread(networkTask).start();
                break;
            default:
                break;
        }
    }

    Runnable networkTask=new Runnable(){
        @Override
        public void run() {
            String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
            // The only parameter is the stored access token, added as a query string to
            // UNBIND_CARD.
            String unbindCard= RequestType.UNBIND_CARD + "?access_token=" + access_token;
            String response= XMGTools.unbindCard(unbindCard);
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
     * Bound to the main thread's looper because it is created with the activity, which lets it
     * toast and call finish().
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
                JSONObject object = new JSONObject(value);
                // On success the page closes. "500" maps the desc code to a message. Any other
                // state shows nothing; a reply that is not JSON says the unbind failed.
                if (object.optString("state").equals("200")) {
                    ToastUtil.shortToast("解绑成功");
                    finish();
                } else if (object.optString("state").equals("500")) {
                    if (object.optString("desc").equals("balance_more_than_2")) {
                        ToastUtil.shortToast("用户余额不大于 2 块钱");
                    } else if (object.optString("desc").equals("exist_positions")) {
                        ToastUtil.shortToast("用户当前有持仓单");
                    } else if (object.optString("desc").equals("exist_frozen_balance")) {
                        ToastUtil.shortToast("用户有冻结资金");
                    }else {
                        ToastUtil.shortToast(object.optString("desc"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.shortToast("解绑失败，请稍后再试");
            }
        }
    };
}
