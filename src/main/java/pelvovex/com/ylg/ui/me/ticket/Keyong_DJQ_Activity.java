/*
 * Lists the user's winner tickets for an order and sends the choice back to the caller with result
 * code 102. After each load the ticket list is filtered by sum against priceDg, then shown through
 * TicketUserAdapter. With one hand a tap on any ticket returns it at once. With more hands only
 * type-1 tickets sharing one discount value can be toggled, up to amountValue of them, and the
 * toolbar done button returns their ids joined by commas. The choice lives in newTicketList and
 * discount, which each reload clears; pull-to-refresh reloads after a one-second delay and
 * load-more is turned off.
 */
package pelvovex.com.ylg.ui.me.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.TicketUserAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.TicketBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class Keyong_DJQ_Activity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Button btn_toolbar_done;
    private BGARefreshLayout mRefreshLayout;
    private TicketUserAdapter adapter;
    private ListView lv_sell;
    /**
     * Rows shown in the list; each successful load replaces this object and removeObject then
     * filters it in place, so the adapter is handed the new list through setData.
     */
    private List<TicketBean> ticketList = new ArrayList<>();
    /**
     * Tickets chosen in multi-hand mode, in tap order; contains and remove match through
     * TicketBean.equals.
     */
    private List<TicketBean> newTicketList = new ArrayList<>();
    /**
     * Read once when the activity object is built, from the "user_access_token" config key,
     * falling back to an empty string.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
    /**
     * Each load sets this to 1 before the request and raises it afterwards; with load-more
     * disabled only page 1 is ever fetched.
     */
    private int pageno = 1; // 加载页数
    // 给回包赋值
    private String yjq_id = ""; // 赢家券id(可多个)
    /**
     * 1 selects the return-on-tap path; any other value, including 0 when the extra is absent,
     * selects the multi-select path.
     */
    private int amountValue; // 手数
    /**
     * Tickets whose sum is neither 0 nor this value are dropped by removeObject.
     */
    private int priceDg; // 筛选赢家券所用的金额
    /**
     * 0 while no ticket is chosen in multi-hand mode; else the discount of the chosen tickets.
     */
    private int discount; // 打折数


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_djq_keyong);

        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_sell = getViewById(R.id.lv_sell);
        btn_toolbar_done = getViewById(R.id.btn_toolbar_done);

        // getExtras() must be non-null here, so the caller has to pass extras; getInt yields 0 for
        // a missing key.
        amountValue = getIntent().getExtras().getInt("amountValue");
        priceDg = getIntent().getExtras().getInt("priceDg");
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        adapter = new TicketUserAdapter(this, ticketList);
        lv_sell.setAdapter(adapter);
        lv_sell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TicketBean bean = ticketList.get(position);
                final TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
                // Single hand: no selection state is kept, the tapped ticket is returned and the
                // screen closes.
                if (amountValue == 1) { // 手数为1手
                    Intent intent = new Intent();
                    // Type 1 is the discount ticket; both branches send its discount value, only
                    // the label differs.
                    if (bean.getType() == 1) { // 打折券
                        intent.putExtra("yjq_type", "打折券");
                        intent.putExtra("yjq_zhekou", bean.getDiscount());
                    } else {
                        intent.putExtra("yjq_type", "代金券");
                        intent.putExtra("yjq_zhekou", bean.getDiscount());
                    }
                    intent.putExtra("yjq_id", bean.getId());
                    intent.putExtra("type", bean.getType());
                    setResult(102, intent);
                    finish();
                } else { // 多手
                    // With more than one hand only type-1 tickets can be chosen; any other type is
                    // refused with a toast.
                    if (bean.getType() != 1) { // 代金券
                        ToastUtil.shortToast("手数大于1手不能使用代金券");
                        return;
                    } else { // 打折券
                        // A non-zero discount means something is already chosen, so every chosen
                        // ticket must share it; with one ticket of discount 8 chosen, tapping one
                        // of 9 is refused.
                        if (discount != 0 && bean.getDiscount() != discount) {
                            ToastUtil.shortToast("只能选择同一类型的打折券");
                            return;
                        }
                        // Once the list holds amountValue tickets only an already chosen one may
                        // be tapped, which then deselects it; with amountValue 3 and three chosen,
                        // a fourth tap is refused.
                        if (newTicketList.size() >= amountValue && !newTicketList.contains(bean)) { // 选择的条数大于数量的时候
                            ToastUtil.shortToast("打折券已超过手数值");
                            return;
                        } else { // 当条数不足的时候
                            // The row view's selected flag says whether the ticket is chosen; the
                            // bean flag is set too so the adapter draws the same state when rows
                            // are recycled.
                            if (tv_select.isSelected()) {
                                ticketList.get(position).setSelect(false);
                                tv_select.setSelected(false);
                                newTicketList.remove(bean);
                            } else {
                                ticketList.get(position).setSelect(true);
                                tv_select.setSelected(true);
                                newTicketList.add(bean);
                            }
                            // Empty resets to 0 so any discount may be picked again; otherwise the
                            // tapped ticket's value, which the check above made equal to the rest.
                            discount = newTicketList.isEmpty() ? 0 : bean.getDiscount();
                        }
                    }
                }
            }
        });
        btn_toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because adding stops at amountValue, passing this means exactly amountValue
                // tickets are chosen when amountValue is at least 1.
                if (amountValue > newTicketList.size()) {
                    ToastUtil.shortToast("打折券还没选够");
                } else {
                    // Builds a leading-comma string, e.g. ids 5 and 7 give ",5,7", and
                    // substring(1) below strips the first comma to "5,7".
                    for (int i = 0; i < newTicketList.size(); i++) {
                        TicketBean item = newTicketList.get(i);
                        yjq_id = yjq_id + "," + item.getId();
                    }
                    // Keeps substring(1) from failing on an empty string; "," becomes "".
                    if (yjq_id.length() == 0) {
                        yjq_id = ",";
                    }
                    yjq_id = yjq_id.substring(1);

                    Intent intent = new Intent();
                    intent.putExtra("yjq_type", "打折券");
                    intent.putExtra("type", 1);
                    // The one discount value all chosen tickets share.
                    intent.putExtra("yjq_zhekou", discount);
                    intent.putExtra("yjq_id", yjq_id);
                    setResult(102, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("可用赢家券");
        btn_toolbar_done.setText("确定");
        btn_toolbar_done.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true); // 将Home设置一个点击响应。
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置下拉刷新
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // The first load runs directly, without the pull-down header.
        loadNewData();
        CommonUtil.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, this.getResources().getColor(R.color.main_color));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 延迟加载最新数据
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load.
        return false;
    }

    // 加载最新数据
    private void loadNewData() {
        // The dialog is dismissed in both callbacks.
        showLoadingDialog("");
        pageno = 1;
        // Page is reset to 1 first, so a refresh replaces the rows rather than appending them.
        BaseApi.winnerTicketNew(this, access_token, pageno, "1000", "1", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                ticketList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<TicketBean>>() {
                }.getType());
                // The reloaded rows show unselected, so the choice starts again.
                newTicketList.clear();
                discount = 0;
                // Filters before setData so only matching tickets ever reach the adapter.
                removeObject();
                adapter.setData(ticketList);
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast("请稍后再试");
            }
        });
    }

    // 删除指定元素
    private void removeObject() {
        // Removal goes through the iterator, since removing from the list inside the loop would
        // throw ConcurrentModificationException. With priceDg 100, tickets of sum 0 and 100 stay
        // and one of 50 is removed.
        if (ticketList.size() > 0) {
            //利用iterator遍历
            Iterator<TicketBean> stuIter = ticketList.iterator();
            while (stuIter.hasNext()) {
                TicketBean bean = stuIter.next();
                if (bean.getSum() == 0 || bean.getSum() == priceDg) {
                    continue;
                } else {
                    stuIter.remove();
                }
            }
        }
    }
}
