/*
 * Shows the signed-in user's orders for one order status as a paged list with pull-to-refresh, and
 * runs the per-order actions (cancel, pay, confirm receipt, buy again, view logistics). A refresh
 * or load-more gesture from BGARefreshLayout resets or advances pageNo and calls getOrderListData,
 * whose callback either replaces orderList and rebuilds the adapter or appends a page to it.
 * pageNo, isRefresh and orderList are shared between the gesture handlers and the asynchronous
 * callbacks, so the callback reads isRefresh as it stands when the answer arrives. Order actions
 * that change server state finish by calling beginRefreshing, which reloads from page 1.
 */
package pelvovex.com.ylg.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVMyOrderAdapter;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.OrderGoodsBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.buycar.OrderDetailActivity;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.widgets.MDDialog;

@SuppressLint("ValidFragment")
public class MyOrderFragment extends BaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate , LVMyOrderAdapter.TextButtonListener{

	private BGARefreshLayout mBGARefreshLayout;
	private LinearLayout mLinearLayout;
	private ListView mListView;

	private LVMyOrderAdapter mAdapter;

	private String access_token;
	private String password;

	/**
	 * Page requested next; moved up before a load-more request and moved back when that page comes
	 * back empty or fails, so a retry asks for the same page.
	 */
	private int pageNo = 1;
	/**
	 * Tells the shared request callback whether to replace the whole list (true) or append to it
	 * (false).
	 */
	private boolean isRefresh = true;
	private List<OrderGoodsBean> orderList;

	/**
	 * Order status sent with every list request and handed to the adapter.
	 */
	private int status;

	public MyOrderFragment() {
	}

	public MyOrderFragment(int status) {
		this.status = status;
		// Kept in the arguments, so a fragment that the system restores gets its status back.
		Bundle args = new Bundle();
		args.putInt("status", status);
		setArguments(args);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_my_order);
		// Restores status from the arguments, which holds the same value the constructor set.
		status = getArguments().getInt("status");
		mBGARefreshLayout = (BGARefreshLayout) getViewById(R.id.mBGARefreshLayout);
		mLinearLayout = (LinearLayout) getViewById(R.id.mLinearLayout);
		mListView = (ListView) getViewById(R.id.mListView);
	}

	@Override
	protected void setListener() {
		mBGARefreshLayout.setDelegate(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		ConfigKit configKit = BaseApp.getInstance().getConfigKit();
		// Token and password are read once per processLogic call and reused by every request and
		// by payment; both default to empty when unset.
		access_token = configKit.getString("user_access_token", "");
		password = configKit.getString("password", "");

		mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
		// Starting the refresh animation calls back into onBGARefreshLayoutBeginRefreshing through
		// the delegate, which loads page 1.
		mBGARefreshLayout.beginRefreshing();
	}
	@Override
	protected void onUserVisible() {

	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		isRefresh = true;
		pageNo = 1;
		getOrderListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// a full page (20 items) means there may be more to load
		if(orderList != null && orderList.size() > 19){
			isRefresh = false;
			pageNo ++;
			getOrderListData();
			return true;
		}else{
			ToastUtil.shortToast("暂无更多数据");
		}
		return false;
	}

	private void initFocusListView() {
		// Empty or missing data hides the list and shows the no-order background instead; an
		// existing adapter is still notified so it drops stale rows.
		if(orderList == null || orderList.size() == 0){
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mListView.setVisibility(View.INVISIBLE);
			mLinearLayout.setBackgroundResource(R.mipmap.bg_no_order);
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		// Clearing the background image before setting the color keeps the empty-state picture
		// from remaining under the list.
		mLinearLayout.setBackgroundResource(0);
		mLinearLayout.setBackgroundColor(getResources().getColor(R.color.main_grey));
		// A new adapter is built over the freshly parsed list on every refresh, because orderList
		// now points to a different list object.
		mAdapter = new LVMyOrderAdapter(getActivity(),orderList,status);
		mAdapter.setTextButtonListener(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				gotoOrderDetailActivity(position);

			}
		});
	}

	private void gotoOrderDetailActivity(int position){
		Intent i = new Intent(getActivity(), OrderDetailActivity.class);
		// The click position is used directly as an index into orderList, which holds because the
		// list has no header rows.
		i.putExtra("orderId", orderList.get(position).getId());
		startActivity(i);
	}

	private void refreshFocusListView() {
		// Used only after appending, when the adapter already holds the same orderList instance
		// that was extended.
		mAdapter.notifyDataSetChanged();
	}

	private void getOrderListData() {
		BaseApi.getAllTypeOrder(getActivity(), pageNo,status, access_token,
				new IRequestCallBack() {

					@Override
					public void success(Object result, String requestType)
							throws JSONException {
						// The tab may have left its screen (closed or recreated) before the answer came.
						if (getActivity() == null) {
							return ;
						}
						JSONObject json = new JSONObject(result.toString());
						// The orders array is read as a string from the "list" field and parsed by
						// Gson into OrderGoodsBean objects.
						String data = json.optString("list");

						Type type = new TypeToken<List<OrderGoodsBean>>() {
						}.getType();
						if (isRefresh) {
							mBGARefreshLayout.endRefreshing();
							orderList = JsonUtil.jsonCastToObject(data,
									type);
							initFocusListView();
						} else {
							mBGARefreshLayout.endLoadingMore();
							List<OrderGoodsBean> newOrderList = JsonUtil
									.jsonCastToObject(data, type);
							// Example: with pageNo at 2 and an empty answer, pageNo returns to 1
							// so the next pull asks for page 2 again.
							if(newOrderList == null || newOrderList.size() == 0){
								pageNo --;
								ToastUtil.shortToast("暂无更多数据");
								return ;
							}
							orderList.addAll(newOrderList);
							refreshFocusListView();
						}
					}

					@Override
					public void fail(VolleyTaskError error, String requestType) {
						if (isRefresh) {
							mBGARefreshLayout.endRefreshing();
						} else {
							mBGARefreshLayout.endLoadingMore();
							pageNo --;
						}
						// Only the listed error codes show a message; any other description ends
						// the request silently after the spinner stops.
						switch (error.getDesc()) {
						case "is_not_exist":
							showToast("不存在的单号");
							break;
						case "order_has_cancel":
							showToast("该订单已被取消");
							break;
						case "balance_not_enough":
							showToast("余额不足");
							break;
						case "user_address_not_found":
							showToast("收件人信息有误");
							break;
						case "product_not_found":
							showToast("商品不存在");
							break;
						case "user_password_error":
							showToast("用户密码错误");
							break;
						case "stock_count_not_enough":
							showToast("库存不够");
							break;
						}
					}
				});
	}

	@Override
	public void onTextButtonClick(int position, int status,int buttonType) {
		// The status argument comes from the adapter row and hides the field of the same name.
		// Status 0 offers cancel (1), pay (2) or contact; 3 offers confirm receipt (1) or
		// logistics; 7 offers buy again (1) or logistics; statuses not listed do nothing.
		switch (status){
			case 0:
				if(buttonType == 1) {
					doRequestCancelOrder(position);
				}else if(buttonType == 2){
					doRequestPayForOrder(position);
				}else {
					doRequestContactSeller(position);
				}
				break;
			case 1:
				doRequestContactSeller(position);
				break;
			case 2:
				doRequestBuyAgain(position);
				break;
			case 3:
				if(buttonType == 1) {
					doRequestConfirmReceive(position);
				}else {
					doRequestCheckLogistics(position);
				}
				break;
			case 7:
				if(buttonType == 1) {
					doRequestBuyAgain(position);
				}else {
					doRequestCheckLogistics(position);
				}
				break;
		}
	}



	/**
	 * 取消订单
	 */
	private void doRequestCancelOrder(int position){
		showLoadingDialog("正在加载...");
		BaseApi.cancelOrder(getActivity(), orderList.get(position).getId(), access_token, new IRequestCallBack(){

			@Override
			public void success(Object result, String requestType) throws JSONException {
				dismissLoadingDialog();
				// Triggers a full reload from page 1 so the cancelled order shows its new state.
				mBGARefreshLayout.beginRefreshing();
			}

			@Override
			public void fail(VolleyTaskError error, String requestType) {
				dismissLoadingDialog();
				showToast("取消订单失败");
			}
		});
	}

	/* 付款 */
	private void doRequestPayForOrder(int position){
		List<String> ids = new ArrayList<String>();
		// Payment takes a list of order ids; a row button pays exactly one.
		ids.add(orderList.get(position).getId());
		payForOrder(ids);
	}

	/* 联系卖家 */
	private void doRequestContactSeller(int position){
		showToast("客服暂未接通");
	}

	/* 再次购买 */
	private void doRequestBuyAgain(int position){
		Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
		// Buying again opens the product page using the order's product id rather than placing an
		// order directly.
		i.putExtra("id", orderList.get(position).getProductId());
		startActivity(i);
	}

	/* 确认收货 */
	private void doRequestConfirmReceive(int position){
		// The request is sent only after the user confirms; the order index is read from orderList
		// at that moment, not when the dialog opened.
		new MDDialog(getActivity(), true, "是否确认收货?", "提示", "取消", "确认",null,new MDDialog.MDDialogListener() {
			@Override
			public void noOnClick() {L.e("否");}

			@Override
			public void yesOnClick() {
				showLoadingDialog("正在加载...");
				BaseApi.confirmReceive(getActivity(), orderList.get(position).getId(), access_token, new IRequestCallBack(){

					@Override
					public void success(Object result, String requestType) throws JSONException {
						dismissLoadingDialog();
						// Reloads the list from page 1 after a successful confirmation.
						mBGARefreshLayout.beginRefreshing();
					}

					@Override
					public void fail(VolleyTaskError error, String requestType) {
						dismissLoadingDialog();
						showToast("确认收货失败");
					}
				});
			}

			@Override
			public void cancleOnClick() {
				L.e("取消");
			}
		});
	}

	/* 查看物流 */
	private void doRequestCheckLogistics(int position){
		Intent i  = new Intent(getActivity(), LogisticsActivity.class);
		// Passes the tracking number, carrier code, carrier name and url of the order to
		// LogisticsActivity.
		i.putExtra("postCode", orderList.get(position).getPostCode());
		i.putExtra("postCompanyCode", orderList.get(position).getPostCompanyCode());
		i.putExtra("postCompany", orderList.get(position).getPostCompany());
		i.putExtra("url", orderList.get(position).getUrl());
		startActivity(i);
	}

	private void payForOrder(List<String> ids) {
		showLoadingDialog("正在加载...");
		// Sends the stored password with the token and order ids; success shows a message and
		// reloads the list from page 1.
		BaseApi.payForOrder(new IRequestCallBack() {

			@Override
			public void success(Object result, String requestType)
					throws JSONException {
				dismissLoadingDialog();
				showToast("支付成功");
				mBGARefreshLayout.beginRefreshing();
			}

			@Override
			public void fail(VolleyTaskError error, String requestType) {
				dismissLoadingDialog();
				showToast("支付失败");
			}
		}, password, access_token, ids);
	}
}
