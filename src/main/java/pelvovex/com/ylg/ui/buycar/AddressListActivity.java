/*
 * Lists the user's saved delivery addresses and lets the user delete one, add a new one, or pick
 * one to hand back to the caller. Pull-to-refresh drives loading: processLogic and onRestart start
 * a refresh, the layout calls onBGARefreshLayoutBeginRefreshing, and that fetches the list and
 * rebuilds the adapter. The list field is shared by the adapter, the item click and the delete
 * callback, and it stays null until the first successful load.
 */
package pelvovex.com.ylg.ui.buycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVAddressAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.AddressBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.view.MyListView;
import pelvovex.com.ylg.view.MyScrollView;

// 选择收货地址页面
public class AddressListActivity extends BaseActivity implements MyListView.DelButtonClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private LVAddressAdapter mAdapter;
    private MyListView lv_address;
    /**
     * Rows as last returned by the server; replaced whole on each load and shrunk in place after a
     * delete.
     */
    private List<AddressBean> list;
    private TextView tv_button_add;
    private Toolbar mToolbar;
    private MyScrollView myScrollView;
    private BGARefreshLayout mBGARefreshLayout;

    private String access_token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address);
        setWindowStyle();
        tv_button_add = getViewById(R.id.tv_button_add);
        lv_address = getViewById(R.id.lv_address);
        mToolbar = getViewById(R.id.mToolbar);
        myScrollView = getViewById(R.id.myScrollView);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
    }

    @Override
    protected void setListener() {
        tv_button_add.setOnClickListener(this);
        mBGARefreshLayout.setDelegate(this);
        myScrollView.setMyListView(lv_address);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        // Sets the refresh header and starts the first load through the delegate registered in
        // setListener.
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mBGARefreshLayout.beginRefreshing();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from adding or editing an address: the list is loaded again.
        mBGARefreshLayout.beginRefreshing();
    }

    /** 获取地址列表*/
    private void getAddressList() {
        // endRefreshing runs in both callbacks so the spinner always stops; on failure the
        // previous list and adapter are left as they were.
        BaseApi.getAddressList(this, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mBGARefreshLayout.endRefreshing();
                Type type = new TypeToken<List<AddressBean>>() {
                }.getType();
                // The TypeToken keeps the generic element type, so each JSON element is parsed
                // into an AddressBean rather than a plain map.
                list = JsonUtil.jsonCastToObject(result.toString(), type);
                initAddressListView();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mBGARefreshLayout.endRefreshing();
                error.printStackTrace();
                showToast("获取地址失败");

            }
        }, access_token);
    }

    private void initAddressListView() {
        // A new adapter is built on every successful load, and the list height is recomputed from
        // its rows after each change.
        mAdapter = new LVAddressAdapter(this, list);
        lv_address.setAdapter(mAdapter);
        lv_address.setDelButtonClickListener(this);
        CommonUtil.setListViewHeightBasedOnChildren(lv_address);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.putExtra("AddressBean", (Serializable) list.get(position));
                // The caller receives result code 7 with the chosen bean under "AddressBean", the
                // same key AddressDetailActivity reads in edit mode.
                setResult(7, mIntent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_button_add:
                gotoAddressDetail();
                break;
        }
    }

    private void gotoAddressDetail() {
        // No "flag" extra is set, so AddressDetailActivity opens in add mode; coming back here
        // triggers onRestart and a reload.
        Intent intent = new Intent(this, AddressDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void clickHappend(final int position) {
        // The id is read from the row when the request starts; on success the same position is
        // removed locally instead of reloading the whole list.
        showLoadingDialog("正在删除...");
        BaseApi.deleteAddress(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                list.remove(position);
                mAdapter.notifyDataSetChanged();
                CommonUtil.setListViewHeightBasedOnChildren(lv_address);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                showToast("删除失败");
            }
        }, access_token, list.get(position).getId());
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getAddressList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more, so the whole list comes from the single refresh
        // request.
        return false;
    }
}
