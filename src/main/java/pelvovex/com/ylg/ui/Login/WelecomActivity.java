/*
 * Splash screen. It starts two background logins straight away: a price-service login, and a user
 * login when a name and password are saved in `ConfigKit`. Meanwhile a `Timer` counts down a skip
 * button once per second. When the count drops below zero, or when the button is tapped,
 * `JumpActivity` opens MainActivity. Login results arriving before the screen closes are saved
 * into `ConfigKit` and the app's current user.
 */
package pelvovex.com.ylg.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;

public class WelecomActivity extends BaseActivity implements IRequestCallBack {

	private SimpleDraweeView sdv_header;
	private ConfigKit configKit = BaseApp.getInstance().getConfigKit();
	private Button btn_jump;
	// 定义变量
	private int recLen = 2;
	/**
	 * Runs `task` on its own background thread, which is why the task posts its work to the UI
	 * thread.
	 */
	Timer timer = new Timer();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welecom);
		sdv_header = getViewById(R.id.sdv_header);
		btn_jump = getViewById(R.id.btn_jump);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		autoLogin();
		// First run after 1000 ms, then every 1000 ms. Starting from `recLen` 2, the button reads
		// 1, then 0, and on the third second `recLen` is -1 and the jump happens, about 3 s after
		// start.
		timer.schedule(task, 1000, 1000);

	}

	// 定义任务
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recLen--;
					btn_jump.setText("跳过(" + recLen + ")");
					if (recLen < 0) {
						// Cancelling the timer stops further runs, so the jump is triggered only
						// once by the countdown.
						timer.cancel();
						btn_jump.setVisibility(View.GONE);
						JumpActivity();
					}
				}
			});
		}
	};

	/**
	 * The price login is always sent. The user login is sent only when both saved values are
	 * non-empty, which the "" defaults make false on first launch.
	 */
	private void autoLogin(){
		BaseApi.loginPrice(this, this);
		String userName=configKit.getString("userName","");
		String passWord=configKit.getString("password","");
		if(userName!=null&&passWord!=null){
			if(userName.length()>0&&passWord.length()>0){
				BaseApi.login(this,userName,passWord,this);
			}
		}
	}

	@Override
	protected void setListener() {
		btn_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user leave before the countdown ends; `JumpActivity` cancels the task
				// so the countdown does not jump a second time.
				JumpActivity();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	private void JumpActivity() {
		//cancel 方法是定时器快速停止方法
		task.cancel();
		Intent intent = new Intent(WelecomActivity.this, MainActivity.class);
		startActivity(intent);
		WelecomActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}


	@Override
	public void success(Object result, String requestType) throws JSONException {

		// LOGIN is matched exactly and checked first; price-login responses are matched by
		// containment.
		if(requestType.equals(RequestType.LOGIN)){
			dismissLoadingDialog();
			Type type = new TypeToken<UserBean>() {
			}.getType();
			UserBean userBean = JsonUtil.toBean(result.toString(),
					type);
			// The parsed user becomes the app-wide current user before its tokens are written to
			// `ConfigKit`.
			BaseApp.getInstance().setCurrentUser(userBean);
			configKit.putString("user_access_token", userBean.getAccess_token())
					.commit();
			configKit.putString("user_refresh_token",
					userBean.getRefresh_token()).commit();
			configKit.putString("user_expires_in", userBean.getExpires_in())
					.commit();
			// Saves the time, in milliseconds, at which the tokens were stored, next to
			// `user_expires_in`.
			configKit.putString("access_token_time", System.currentTimeMillis()+"")
					.commit();
		}
		else if(requestType.contains(RequestType.LOGIN_PRICE)){
			Type type = new TypeToken<UserBean>() {
			}.getType();
			UserBean userBean = JsonUtil.toBean(result.toString(),
					type);
			// Only the access token of the price-login response is kept.
			configKit.putString("price_access_token", userBean.getAccess_token())
					.commit();
		}
	}

	/**
	 * Failures are ignored; the splash still moves on to MainActivity on its own timer.
	 */
	@Override
	public void fail(VolleyTaskError error, String requestType) {

	}

	/**
	 * Sends a test POST and reports only success or failure in a toast; the result body is not
	 * read.
	 */
	private void doPostRequest() {
		BaseApi.testPostRequest(new IRequestCallBack() {
			@Override
			public void success(Object result, String requestType)
					throws JSONException {
				showToast("post成功");
			}

			@Override
			public void fail(VolleyTaskError error, String requestType) {
				showToast("post失败:" + error.getDesc());
			}
		});
	}
}
