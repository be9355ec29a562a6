/*
 * Shows tracking for one parcel. The caller passes the company code, company name, tracking number
 * and an image URL as intent extras. processLogic reads the stored token and those extras before
 * calling doRequest, which needs them. It then fills the header from the extras while the
 * checkLogistics request is still in flight. On success the "Traces" array of the response becomes
 * LogisticsNodeBean rows in the ListView.
 */
package pelvovex.com.ylg.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVLogisticsAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.LogisticsNodeBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.L;

public class LogisticsActivity extends BaseActivity {

    /**
     * All but access_token come from intent extras; postCompanyCode and postCode identify the
     * parcel for the request.
     */
    private String postCompanyCode, postCompany, postCode, url, access_token;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView tv_company, tv_companyCode;
    private List<LogisticsNodeBean> list;
    private ListView mListView;
    private LVLogisticsAdapter mAdapter;
    private Toolbar mToolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics);
        setWindowStyle();
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        tv_company = getViewById(R.id.tv_company);
        tv_companyCode = getViewById(R.id.tv_companyCode);
        mListView = getViewById(R.id.mListView);
        mToolbar = getViewById(R.id.mToolbar);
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
        // Read here, before doRequest, which sends it; empty string when nothing is stored.
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        initDataByIntent();
        // The request is asynchronous, so the header below is filled without waiting for it.
        doRequest();
        mSimpleDraweeView.setImageURI(url);
        tv_company.setText(postCompany);
        tv_companyCode.setText("快递单号:" + postCode);
    }

    // 获取Intent中传过来的数据
    private void initDataByIntent() {
        Intent i = getIntent();
        postCompanyCode = i.getStringExtra("postCompanyCode");
        postCompany = i.getStringExtra("postCompany");
        postCode = i.getStringExtra("postCode");
        url = i.getStringExtra("url");
    }

    /**
     * 查询物流信息
     */
    private void doRequest() {
        showLoadingDialog("正在加载");
        BaseApi.checkLogistics(this, postCompanyCode, postCode, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                JSONObject jsonObject = new JSONObject(result.toString());
                // optString returns an empty string when "Traces" is absent.
                String json = jsonObject.optString("Traces");
                list = JsonUtil.toBean(json, new TypeToken<List<LogisticsNodeBean>>() {
                }.getType());
                initFocusListView();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                L.e(requestType + "失败:" + error.getDesc());
                // Only the "is_not_exist" description gets a toast; any other failure is just
                // logged.
                if (error.getDesc().equals("is_not_exist")) {
                    showToast("不存在的单号");
                }
                dismissLoadingDialog();
            }
        });
    }


    private void initFocusListView() {
        // No adapter is set for a null or empty trace list, so the list stays blank.
        if (list == null || list.size() == 0) {
            return;
        }
        mAdapter = new LVLogisticsAdapter(LogisticsActivity.this, list);
        mListView.setAdapter(mAdapter);
    }

}
