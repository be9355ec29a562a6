/*
 * Lets the user pick one bank, province, or city or area from a server list and returns that
 * choice to the screen that started it. The "cityName" extra chooses both the request made in
 * loadNewData and the result code, and "parentId" is the parent region used for the third kind.
 * Each successful response replaces cityBeanList and gets a new CityAdapter. The item click
 * listener reads that same list by position, so the list and the adapter must stay in step. The
 * chosen item's id and name go back through setResult, then the screen finishes.
 */
package pelvovex.com.ylg.ui.me.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.CityAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.bean.CityBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;

public class CityListActivity extends BaseActivity {

    private ListView lv_time;

    /**
     * Starts empty and is replaced whole by each successful load. Clicks index into it, so it must
     * be the list the current adapter shows.
     */
    private List<CityBean> cityBeanList = new ArrayList<>();

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private String cityName; // 列表类型，同时作为标题
    private String parentId; // 获取区或街道的父ID

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_list);

        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        lv_time = (ListView) getViewById(R.id.lv_time);

        cityName = getIntent().getExtras().getString("cityName");
        parentId = getIntent().getExtras().getString("parentId");
        // The load starts here, right after the extras are read, because the branch it takes
        // depends on cityName. The rows arrive later in a callback, which sets the list adapter.
        loadNewData();

    }

    @Override
    protected void setListener() {
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CityBean bean = cityBeanList.get(position);
                Intent intent = new Intent();

                // The result code carries the list kind: 100 is a bank, named by getBankName, and
                // 101 is a province. 102 covers any other cityName, and both 101 and 102 use
                // getRegionName. The receiver can tell the kinds apart by the code alone.
                if (cityName.equals("银行")) {
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getBankName());
                    CityListActivity.this.setResult(100, intent);
                    CityListActivity.this.finish();
                } else if (cityName.equals("省份")) {
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getRegionName());
                    CityListActivity.this.setResult(101, intent);
                    CityListActivity.this.finish();
                } else {
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getRegionName());
                    CityListActivity.this.setResult(102, intent);
                    CityListActivity.this.finish();
                }

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        tvToolBar.setText(cityName);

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

        CommonUtil.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, this.getResources().getColor(R.color.main_color));
    }

    /**
     * cityName must be non-null. Only the exact value "银行" calls banklist, only "省份" calls
     * provincelist, and any other value calls cityOrArea with parentId.
     */
    private void loadNewData() {
        if (cityName.equals("银行")) {
            BaseApi.banklist(this, new IRequestCallBack() {

                @Override
                public void success(Object result, String requestType) {

                    // The TypeToken carries the generic List<CityBean> type, so the response text
                    // is read as an array of CityBean.
                    cityBeanList = JsonUtil.toBean(result.toString(), new TypeToken<List<CityBean>>() {
                    }.getType());

                    // The adapter also gets cityName, so it knows which kind of list it is
                    // showing.
                    CityAdapter adapter = new CityAdapter(CityListActivity.this, cityBeanList, cityName);
                    lv_time.setAdapter(adapter);

                }

                @Override
                public void fail(VolleyTaskError error, String requestType) {
                    // A failed bank request shows a fixed message, while the other two branches
                    // show error.getDesc().
                    showToast("请输入正确的银行");
                }
            });
        } else if (cityName.equals("省份")) {
            BaseApi.provincelist(this, new IRequestCallBack() {

                @Override
                public void success(Object result, String requestType) {

                    cityBeanList = JsonUtil.toBean(result.toString(), new TypeToken<List<CityBean>>() {
                    }.getType());

                    CityAdapter adapter = new CityAdapter(CityListActivity.this, cityBeanList, cityName);
                    lv_time.setAdapter(adapter);

                }

                @Override
                public void fail(VolleyTaskError error, String requestType) {
                    showToast(error.getDesc());
                }
            });
        } else {
            BaseApi.cityOrArea(this, parentId, new IRequestCallBack() {

                @Override
                public void success(Object result, String requestType) {

                    cityBeanList = JsonUtil.toBean(result.toString(), new TypeToken<List<CityBean>>() {
                    }.getType());

                    CityAdapter adapter = new CityAdapter(CityListActivity.this, cityBeanList, cityName);
                    lv_time.setAdapter(adapter);

                }

                @Override
                public void fail(VolleyTaskError error, String requestType) {
                    showToast(error.getDesc());
                }
            });
        }
    }
}
