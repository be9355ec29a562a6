/*
 * Shows the user's points exchange records. processLogic reads the stored access token and
 * requests page pageNo. The success callback takes the list field of the response, converts it
 * into IntegralExchangeRecordBean objects and binds them to the ListView through a new adapter.
 * Any failure while parsing or binding is reported as having no records, and a failed request gets
 * its own toast.
 */
package pelvovex.com.ylg.ui.mall;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVIntegralExchangeAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.IntegralExchangeRecordBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;

public class ExchangeRecordActivity extends BaseActivity {
    private Toolbar mToolbar;
    private ListView mListView;
    /**
     * Nothing changes this value, so only page 1 is requested.
     */
    private int pageNo = 1;
    private String access_token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_record);
        setWindowStyle();
        mToolbar = (Toolbar) getViewById(R.id.mToolbar);
        mListView = (ListView) getViewById(R.id.mListView);
    }

    @Override
    protected void setListener() {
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
        findIntegralExchangeRecordList();
    }

    /**
     * 初始化ListView
     */
    private void initListView(List<IntegralExchangeRecordBean> list) {
        // Each call builds a fresh adapter, which replaces any adapter already on the list.
        LVIntegralExchangeAdapter adapter = new LVIntegralExchangeAdapter(ExchangeRecordActivity.this,list);
        mListView.setAdapter(adapter);
    }

    //--------------------------网络请求--------------------------

    /**
     * 查询积分兑换记录
     */
    private void findIntegralExchangeRecordList(){
        showLoadingDialog("正在加载列表数据...");
        BaseApi.findIntegralExchangeRecordList(this, pageNo + "", access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // The dialog is dismissed before parsing, so it closes on both the parsed and the
                // no-records path.
                dismissLoadingDialog();
                // The catch covers JSON errors and any exception thrown by toBean or initListView;
                // all of them show the same toast.
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    // optString returns an empty string instead of throwing when the list key is
                    // absent.
                    String list = obj.optString("list");
                    List<IntegralExchangeRecordBean> li = JsonUtil.toBean(list, new TypeToken<List<IntegralExchangeRecordBean>>(){}.getType());
                    initListView(li);
                } catch (Exception e) {
                    //捕获异常证明没有数据，显示无兑换记录
                    showToast("暂无兑换记录");
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                // Network failures show a different message from parse failures, so the two cases
                // stay distinguishable.
                showToast("加载列表数据失败");
            }
        });
    }
}
