/*
 * Lists the user's current pre-orders in a pull-to-refresh list and offers a one-tap liquidation
 * of all of them. loadNewData reads the stored access token, fetches every order through
 * BaseApi.getAllOrder, and hands the parsed list to the adapter and the count label. The same
 * method runs on first load, on pull-down, after a successful liquidation, and whenever either
 * EventBus event arrives. The access_token field set there is reused by yijianPosition.
 * positionList is shared by the adapter and the item-click handler, which opens a detail screen
 * for the tapped bean.
 */
package pelvovex.com.ylg.ui.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.MyPreOrderAdapter;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.PreOrderBean;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.kit.EventRefreshPositionList;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

/**
 * Acts as its own refresh delegate and click listener, so clicks from the fragment and from the
 * liquidation dialog all go through onClick.
 */
public class FragmentCustomer extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {


    private BGARefreshLayout mRefreshLayout;
    private ListView lv_position ;
    private List<PreOrderBean> positionList = new ArrayList<>();
    private MyPreOrderAdapter adapter ;
    private TextView tv_yijian ;
    private TextView tv_count ;
    private Button btn_record ;
    /**
     * Recreated on every tap of tv_yijian; dismissal always targets the most recently shown
     * dialog.
     */
    private AlertDialog yijianDialog ;
    /**
     * Filled only by loadNewData; liquidation depends on loadNewData having run at least once
     * before.
     */
    private String access_token ;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_customer);
        mRefreshLayout = (BGARefreshLayout) getViewById(R.id.rl_normalview_refresh);
        lv_position = (ListView) getViewById(R.id.lv_position);
        tv_yijian = (TextView) getViewById(R.id.tv_yijian);
        tv_count = (TextView) getViewById(R.id.tv_count);
        btn_record = (Button) getViewById(R.id.btn_record);
        // Paired with the unregister in onDestroy; from here on, both subscriber methods can
        // trigger reloads.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        tv_yijian.setOnClickListener(this);
        btn_record.setOnClickListener(this);
        // The adapter starts on the empty list and is later fed each freshly parsed list through
        // setData.
        adapter = new MyPreOrderAdapter(getActivity(),positionList);
        lv_position.setAdapter(adapter);
        lv_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(),PreOrderDetialActivity.class);
                // The detail activity receives the bean under the key "preOrderBean"; position
                // indexes the field list, which is the same list last given to the adapter.
                intent.putExtra("preOrderBean", (Serializable) positionList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yijian :
                showYijianDialog();
                break;
            // The cancel and confirm buttons sit in the dialog layout; showYijianDialog routes their
            // clicks here.
            case R.id.btn_cancel:
                yijianDialog.dismiss();
                break;
            case R.id.btn_comfire:
                yijianPosition();
                // The loading dialog appears right after the request is issued and is dismissed in
                // both the success and the failure callback.
                showLoadingDialog("正在平仓...");
                break;
            case R.id.btn_record :
                Intent intent = new Intent(getActivity(),HistoryCustomerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        // First fetch happens here; the pull-down spinner is not started for it.
        loadNewData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The fetch is passed to ThreadUtil with a delay argument of 1000 rather than run at once;
        // endRefreshing in the callback then stops the spinner.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only pull-down refresh fetches data.
        return false;
    }

    private void loadNewData() {
        // The token is reread on every load and defaults to an empty string when none is stored.
        access_token =BaseApp.getInstance().getConfigKit().getString("user_access_token","");
        BaseApi.getAllOrder(getActivity(),access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // Called on both paths so the refresh header never stays spinning.
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                // The field is replaced rather than filled, so item clicks index the new list; the
                // JSON is expected to hold the orders as an array under "list".
                positionList  = JsonUtil.toBean(object.optString("list"), new TypeToken<List<PreOrderBean>>(){}.getType());
                adapter.setData(positionList);
                // The count label shows the size of the new list, for example 3 orders gives "3".
                tv_count.setText(positionList.size() + "");
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
            }
        });
    }


    private void showYijianDialog() {
        // The layout is inflated with no parent, so the dialog window supplies the layout
        // parameters.
        View layout = ((LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_yijian_position, null);
        yijianDialog = new AlertDialog.Builder(getActivity()).create();
        yijianDialog.show();
        // The view is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        yijianDialog.setContentView(layout);
        Button btnComfire = (Button) layout.findViewById(R.id.btn_comfire);
        Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
        // The buttons report to this fragment, whose onClick switches on their ids.
        btnComfire.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }


    private void yijianPosition() {
        BaseApi.liquidateAll(getActivity(), access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                ToastUtil.shortToast("一键平仓成功");
                dismissLoadingDialog();
                // The dialog closes only on success; on failure it stays open so the user can
                // confirm again.
                yijianDialog.dismiss();
                // Reloads so the list and count reflect the liquidated positions.
                loadNewData();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                ToastUtil.shortToast("数据异常,请稍后再试");
                dismissLoadingDialog();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        Log.d("EventLog", "onEventMainThread收到了消息：" + event.getMsg());
        loadNewData();
    }

    @Subscribe
    public void onEventMainThread(EventRefreshPositionList event) {
        Log.d("EventLog", "onEventMainThread收到了消息：" + event.getMsg());
        loadNewData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
