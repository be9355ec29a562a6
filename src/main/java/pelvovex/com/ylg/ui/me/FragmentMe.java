/*
 * Shows the signed-in user's profile and account figures and sends each tap on a menu row to
 * another screen. Those figures are the avatar, the nickname, the phone taken from the stored
 * userName, the total and frozen money, and the count of locally stored tickets. initView binds
 * the views, registers with EventBus and fills the money and ticket fields through setData.
 * setListener, which needs those bound views, wires the clicks and, when a user is cached, shows
 * the profile and sends the cached user fields to the server through BaseApi.uploadUserInfo.
 * onResume leaves for the home page when there is no user or token, and otherwise refreshes the
 * points label and calls setUserData. The two EventBus handlers redraw parts of the screen when
 * other screens post changes.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.TicketBean;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.kit.EventUpdateUserInfo;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.buycar.BuyCartActivity;
import pelvovex.com.ylg.ui.mall.IntegralMallActivity;
import pelvovex.com.ylg.ui.me.money.MyIncomeActivity;
import pelvovex.com.ylg.ui.me.ticket.DJQSelectedActivity;
import pelvovex.com.ylg.ui.order.MyOrderActivity;

public class FragmentMe extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView sdv_image;//头像
    private TextView tv_name;//昵称
    private TextView tv_phone;//手机号
    private TextView tv_total;//金额
    private TextView tv_count;//优惠券
    private TextView tv_frozen;//冻结金额
    private TextView tv_button_jifen;
    private LinearLayout ll_message;//消息
    private LinearLayout ll_me1;//我的收益
    private LinearLayout ll_me2;//全部
    private LinearLayout ll_me3;//我的关注
    private LinearLayout ll_me4;//分享码
    private LinearLayout ll_me5;//如何省钱
    private LinearLayout ll_me6;//关于我们
    private LinearLayout ll_me7;//待付款
    private LinearLayout ll_me8;//待发货
    private LinearLayout ll_me9;//待收货
    private LinearLayout ll_me10;//店家券
    private Button btn_recharge;
    private Button btn_outmoney;


    private LinearLayout ll_metting;//设置
    private LinearLayout ll_showcar;//购物车
    private LinearLayout ll_levelMarket;//会员福利

    /**
     * Cached copy of BaseApp's current user, re-read in setListener, onResume, setUserData,
     * setData and the update handler rather than trusted between calls.
     */
    private UserBean user;
    /**
     * Taken once when the fragment object is built. It is used only to count the locally stored
     * tickets shown in tv_count.
     */
    private BaseDB db = BaseApp.getInstance().getDb();
    /**
     * Reloaded from config in setListener, onResume and processLogic. onClick builds the recharge
     * and withdrawal URLs from whatever value it held last, so an empty string goes into the URL
     * when no token is stored.
     */
    private String access_token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_me);

        sdv_image = (SimpleDraweeView) getViewById(R.id.sdv_image);
        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        tv_total = (TextView) getViewById(R.id.tv_total);
        tv_count = (TextView) getViewById(R.id.tv_count);
        tv_frozen = (TextView) getViewById(R.id.tv_frozen);
        tv_button_jifen = (TextView) getViewById(R.id.tv_button_jifen);

        ll_message = (LinearLayout) getViewById(R.id.ll_message);
        ll_me1 = (LinearLayout) getViewById(R.id.ll_me1);
        ll_me2 = (LinearLayout) getViewById(R.id.ll_me2);
        ll_me3 = (LinearLayout) getViewById(R.id.ll_me3);
        ll_me4 = (LinearLayout) getViewById(R.id.ll_me4);
        ll_me5 = (LinearLayout) getViewById(R.id.ll_me5);
        ll_me6 = (LinearLayout) getViewById(R.id.ll_me6);
        ll_me7 = (LinearLayout) getViewById(R.id.ll_me7);
        ll_me8 = (LinearLayout) getViewById(R.id.ll_me8);
        ll_me9 = (LinearLayout) getViewById(R.id.ll_me9);
        ll_me10 = (LinearLayout) getViewById(R.id.ll_me10);
        btn_recharge = (Button) getViewById(R.id.btn_recharge);
        btn_outmoney = (Button) getViewById(R.id.btn_outmoney);

        ll_metting = (LinearLayout) getViewById(R.id.ll_metting);
        ll_showcar = (LinearLayout) getViewById(R.id.ll_showcar);
        ll_levelMarket = (LinearLayout) getViewById(R.id.ll_levelMarket);

        // Paired with the unregister in onDestroy, so the subscriber methods below stay active for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
        // Fills only the money and ticket fields here. Avatar, nickname and phone wait for
        // setListener or setUserData.
        setData();
    }

    @Override
    protected void setListener() {
        ll_me1.setOnClickListener(this);
        ll_me2.setOnClickListener(this);
        ll_me3.setOnClickListener(this);
        ll_me4.setOnClickListener(this);
        ll_me5.setOnClickListener(this);
        ll_me6.setOnClickListener(this);
        ll_me7.setOnClickListener(this);
        ll_me8.setOnClickListener(this);
        ll_me9.setOnClickListener(this);
        ll_me10.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_outmoney.setOnClickListener(this);

        ll_metting.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_showcar.setOnClickListener(this);
        ll_levelMarket.setOnClickListener(this);
        tv_button_jifen.setOnClickListener(this);

        // User and token are read fresh here because this runs before the first onResume and needs
        // them to fill the profile.
        user = BaseApp.getInstance().getCurrentUser();
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        if (user != null) {
            sdv_image.setImageURI(user.getUserPhoto());
            tv_name.setText(user.getNickname());
            tv_phone.setText(BaseApp.getInstance().getConfigKit().getString("userName"));

            // Pushes the cached user values, including money and points, to the server on every
            // listener setup. Both callback branches are empty, so nothing on screen depends on
            // the reply and a failure goes unnoticed.
            BaseApi.uploadUserInfo(getActivity(), user.getId(), BaseApp.getInstance().getConfigKit().getString("userName", "")
                    , user.getNickname(), user.getUserPhoto(), user.getOrgName(), user.getSex(), user.getUserSource()
                    , user.getTotalMoney(), user.getAccountIntegral(), user.getYingkuiMoney(), access_token, new IRequestCallBack() {
                        @Override
                        public void success(Object result, String requestType) throws JSONException {

                        }

                        @Override
                        public void fail(VolleyTaskError error, String requestType) {

                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        user = BaseApp.getInstance().getCurrentUser();
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        // A null token and an empty one both count as signed out. An empty string is the getString
        // default here and is also what logout in MeSettingActivity writes. The cast means the
        // fragment must be hosted by MainActivity.
        if (user == null || (access_token == null) || (access_token.length() == 0)) {
            ((MainActivity) getActivity()).showHomePage();
        } else {
            // The points label is rebuilt on every resume from the cached user's integral, for
            // example 120 gives "签到:120积分".
            tv_button_jifen.setText("签到" + ":" + user.getAccountIntegral() + "积分");
            setUserData();
        }
    }

    /**
     * Redraws the whole profile only when the phone on screen differs from the stored userName, as
     * after signing in to another account. When the account is unchanged, as after setListener
     * already set tv_phone, the block is skipped and the money fields keep what setData or the
     * events last wrote.
     */
    private void setUserData() {
        if (!tv_phone.getText().toString().equalsIgnoreCase(BaseApp.getInstance().getConfigKit().getString("userName"))) {
            user = BaseApp.getInstance().getCurrentUser();
            if (user != null) {
                tv_total.setText(user.getTotalMoney() + "元");
                tv_frozen.setText(user.getFrozenMoney() + "元");
                sdv_image.setImageURI(user.getUserPhoto());
                tv_name.setText(user.getNickname());
                tv_phone.setText(BaseApp.getInstance().getConfigKit().getString("userName"));
                // A null list is shown as zero tickets; otherwise the row count is shown, for
                // example 3 rows give "3张".
                List<TicketBean> ticketList = db.selectDjqList();
                if (ticketList != null) {
                    tv_count.setText(ticketList.size() + "张");
                } else {
                    tv_count.setText("0张");
                }
            }
        }
    }

    /**
     * Unlike setUserData it has no phone check and touches only money and ticket count. That is
     * why it also serves as the refresh for EventGoodsCurrentPrice.
     */
    private void setData() {
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            tv_total.setText(user.getTotalMoney() + "元");
            tv_frozen.setText(user.getFrozenMoney() + "元");
            List<TicketBean> ticketList = db.selectDjqList();
            if (ticketList != null) {
                tv_count.setText(ticketList.size() + "张");
            } else {
                tv_count.setText("0张");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch only starts another screen. No branch changes this fragment's state, so
        // returning from any of them goes through onResume.
        switch (v.getId()) {
            case R.id.ll_me1:
                Intent intent1 = new Intent(getActivity(), MyIncomeActivity.class);
                startActivity(intent1);
                break;

            case R.id.ll_me2:
                // Opens the order list without selectNo. The rows below pass 1, 2 and 3, and what
                // those values select is up to MyOrderActivity.
                Intent intent2 = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent2);
                break;

            case R.id.ll_me3:
                Intent intent3 = new Intent(getActivity(), MyFocusActivity.class);
                startActivity(intent3);
                break;

            case R.id.ll_me4:
                Intent intent4 = new Intent(getActivity(), ShareCodeActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_me5:
                Intent intent5 = new Intent(getActivity(), ShowTextActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_me6:
                Intent intent6 = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_message://消息
                Intent intent11 = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent11);
                break;
            case R.id.ll_me7:
                Intent intent7 = new Intent(getActivity(), MyOrderActivity.class);
                intent7.putExtra("selectNo", 1);
                startActivity(intent7);
                break;
            case R.id.ll_me8:
                Intent intent8 = new Intent(getActivity(), MyOrderActivity.class);
                intent8.putExtra("selectNo", 2);
                startActivity(intent8);
                break;
            case R.id.ll_me9:
                Intent intent9 = new Intent(getActivity(), MyOrderActivity.class);
                intent9.putExtra("selectNo", 3);
                startActivity(intent9);
                break;
            case R.id.ll_me10:
                Intent intent10 = new Intent(getActivity(), DJQSelectedActivity.class);
                startActivity(intent10);
                break;
            case R.id.ll_metting:
                Intent intent12 = new Intent(getActivity(), MeSettingActivity.class);
                startActivity(intent12);
                break;
            case R.id.btn_recharge://充值
                Intent intentRecharge = new Intent(getActivity(), WebViewUseActivity.class);
                // The token is appended straight after RECHARGE_URL and followed by the
                // "#/recharge/" route. The withdrawal URL below instead adds its own
                // "?access_token=" after RequestType.H5.
                intentRecharge.putExtra("url", RequestType.RECHARGE_URL + access_token + "#/recharge/");
                intentRecharge.putExtra("title", "充值");
                startActivity(intentRecharge);
                break;
            case R.id.btn_outmoney://提现
                Intent intentOutMoney = new Intent(getActivity(), WebViewUseActivity.class);
                intentOutMoney.putExtra("url", RequestType.H5 + "?access_token=" + access_token + "#/withdrawals");
                intentOutMoney.putExtra("title", "提现");
                startActivity(intentOutMoney);
                break;
            case R.id.ll_levelMarket://积分商城
                Intent intentLevel = new Intent(getActivity(), IntegralMallActivity.class);
                startActivity(intentLevel);
                break;
            case R.id.ll_showcar://购物车
                Intent intentShowCar = new Intent(getActivity(), BuyCartActivity.class);
                startActivity(intentShowCar);
                break;
            // The points label opens the same IntegralMallActivity as the ll_levelMarket row.
            case R.id.tv_button_jifen://签到
                Intent intentIntegral = new Intent(getActivity(), IntegralMallActivity.class);
                startActivity(intentIntegral);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Loads the token once more after setup, so onClick has a value even before onResume runs.
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
    }

    @Override
    protected void onUserVisible() {
    }


    /**
     * With no threadMode given, EventBus delivers on the posting thread, whatever the method name
     * says.
     */
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        Log.d("harvic", "onEventMainThread收到了消息：" + event.getMsg());
        setData();
    }

    /**
     * Refreshes only avatar and nickname, the two fields MeSettingActivity changes before it posts
     * this event from its main-thread Handler.
     */
    @Subscribe
    public void onEventMainThread(EventUpdateUserInfo event) {
        Log.d("harvic", "onEventMainThread收到了消息：" + event.getMsg());
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            sdv_image.setImageURI(user.getUserPhoto());
            tv_name.setText(user.getNickname());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initView. A fragment that registered
        // again without this would make EventBus refuse the second registration.
        EventBus.getDefault().unregister(this);
    }
}
