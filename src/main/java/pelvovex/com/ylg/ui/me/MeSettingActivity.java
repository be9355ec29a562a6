/*
 * Lets the signed-in user change avatar and nickname, shows a sex choice, opens the address, bank
 * card and password screens, and signs out. The avatar path goes from the gallery pick to
 * CommonUtil.readStream and then to the getHeaderUrl upload, whose reply comes back to this
 * class's success or fail. success stores imgUrl and starts networkTask on a new thread, which
 * sends photo and nickname through XMGTools.updateUserInfo. The reply then reaches the main thread
 * through handler. A nickname change from ModifyUserInfoActivity runs the same networkTask. On a
 * "200" state the handler writes the new values into the cached user and posts EventUpdateUserInfo
 * so FragmentMe redraws.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.kit.EventUpdateUserInfo;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.Login.FindPwdActivity;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.buycar.AddressListActivity;
import pelvovex.com.ylg.ui.me.money.UnbundBankActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;

/**
 * Implementing IRequestCallBack makes the activity itself the callback for the avatar upload in
 * getRequestImg. The bank card lookup uses its own anonymous callback instead.
 */
public class MeSettingActivity extends BaseActivity implements IRequestCallBack {
    private LinearLayout ll_setting1;
    private LinearLayout ll_setting2;
    private LinearLayout ll_setting3;
    private LinearLayout ll_setting4;
    private LinearLayout ll_setting5;
    private LinearLayout ll_setting6;
    private SimpleDraweeView sdv_photo;
    private TextView tv_name;
    private TextView tv_sex;
    private Button btn_off;
    /**
     * Read once when the activity is built and used only to fill the views in initView. Later code
     * reads BaseApp's current user directly.
     */
    private UserBean user = BaseApp.getInstance().getCurrentUser();
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    /**
     * Shared between the upload's success, which sets it, and networkTask, which sends it. Once
     * set it stays, so a later nickname change sends the uploaded photo again.
     */
    private String imgUrl;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the request code 1002 used when opening the gallery is handled. Since the
            // gallery opens in single-pick mode, only the first result is read.
            if ((resultList != null) && (reqeustCode == 1002)) {
                try {
                    // The picked file is read into a string that becomes the upload payload. An
                    // exception here lands in the catch, so neither the upload nor the local
                    // preview happens.
                    String logoStr = CommonUtil.readStream(resultList.get(0).getPhotoPath());
                    getRequestImg(logoStr);
                    // The local file is shown right away, before the upload finishes. A failed
                    // upload puts the saved avatar back in fail.
                    ImageLoader.getInstance().displayImage("file:/" + resultList.get(0).getPhotoPath(), sdv_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The gallery's own error text is shown as is.
            ToastUtil.shortToast(errorMsg);
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me_setting);

        toolbar = (Toolbar) this.getViewById(R.id.toolbar);
        tvToolBar = (TextView) this.getViewById(R.id.tv_toolbar_title);
        sdv_photo = (SimpleDraweeView) getViewById(R.id.sdv_photo);
        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_sex = (TextView) getViewById(R.id.tv_sex);
        btn_off = (Button) getViewById(R.id.btn_off);

        ll_setting1 = (LinearLayout) getViewById(R.id.ll_setting1);
        ll_setting2 = (LinearLayout) getViewById(R.id.ll_setting2);
        ll_setting3 = (LinearLayout) getViewById(R.id.ll_setting3);
        ll_setting4 = (LinearLayout) getViewById(R.id.ll_setting4);
        ll_setting5 = (LinearLayout) getViewById(R.id.ll_setting5);
        ll_setting6 = (LinearLayout) getViewById(R.id.ll_setting6);
        if (user != null) {
            sdv_photo.setImageURI(user.getUserPhoto());
            tv_name.setText(user.getNickname());
            // A null sex and "1" both show "男", and any other value shows "女", so "0" or "2" both
            // give "女".
            if (user.getSex() == null) {
                tv_sex.setText("男");
            } else if (user.getSex().equals("1")) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }

        }
    }

    @Override
    protected void setListener() {
        //头像
        ll_setting1.setOnClickListener(this);
        ll_setting2.setOnClickListener(this);
        ll_setting3.setOnClickListener(this);
        ll_setting4.setOnClickListener(this);
        ll_setting5.setOnClickListener(this);
        ll_setting6.setOnClickListener(this);
        btn_off.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen when the user has been cleared, for example after signing out, so none
        // of the handlers below run without a user.
        if (BaseApp.getInstance().getCurrentUser() == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting1:
                // 打开相册单选头像
                GalleryFinal.openGallerySingle(1002, BaseApp.getFunctionConfig(), mOnHanlderResultCallback);
                break;
            case R.id.ll_setting2:
                Intent intent = new Intent(MeSettingActivity.this, ModifyUserInfoActivity.class);
                intent.putExtra("title", "修改昵称");
                intent.putExtra("name", tv_name.getText().toString());
                // onActivityResult dispatches on the result code the child sets, 100 for nickname
                // and 102 for sex, and does not check the request codes passed here.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_setting3:
                Intent intent3 = new Intent(MeSettingActivity.this, SelectSexActivity.class);
                // Passes the label currently shown, so the sex screen starts from what is
                // displayed.
                intent3.putExtra("sex", tv_sex.getText());
                startActivityForResult(intent3, 102);
                break;
            case R.id.ll_setting4:
                Intent intent4 = new Intent(MeSettingActivity.this, AddressListActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_setting5:
                // Waits for the card lookup before opening any screen. The unbind screen opens
                // only when a card is found.
                getCardInfo();

                break;
            case R.id.ll_setting6:
                Intent intent6 = new Intent(MeSettingActivity.this, FindPwdActivity.class);
                startActivity(intent6);
                break;
            case R.id.btn_off:
                // Signing out writes empty strings over the password, userName, token and token
                // time, and clears the current user. FragmentMe.onResume then sees an empty token
                // and returns to the home page.
                ConfigKit configKit = BaseApp.getInstance().getConfigKit();
                configKit.putString("password", "").commit();
                configKit.putString("userName", "").commit();
                configKit.putString("user_access_token", "").commit();
                configKit.putString("access_token_time", "").commit();
                BaseApp.getInstance().setCurrentUser(null);

                Intent intent1 = new Intent(MeSettingActivity.this, LoginActivity.class);
                startActivity(intent1);
                // Stored tickets are deleted so the next account's ticket count starts at zero.
                BaseApp.getInstance().getDb().deleteAllDjq();
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (resultCode == 100) {
                    // The nickname is applied and sent only when the returned title is exactly
                    // "修改昵称".
                    String title = extras.getString("title").trim();
                    String name = extras.getString("name").trim();
                    if (title.equals("修改昵称")) {
                        tv_name.setText(name);
                        // If no avatar was uploaded, imgUrl is still null and networkTask falls
                        // back to the current photo, so only the nickname changes.
                        new Thread(networkTask).start();

                    }

                } else if (resultCode == 102) {
                    // The chosen sex is only shown here. It is not sent to the server or written
                    // into the cached user.
                    tv_sex.setText(extras.getString("sex"));
                }
            }
        }
    }


    private void getCardInfo() {
        String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        BaseApi.findCardByUserid(this, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // Reads bankNo from the lookup reply and passes it to UnbundBankActivity as its
                // only extra.
                JSONObject object = new JSONObject(result.toString());
                String bankNo = object.optString("bankNo");
                String cardUserName = object.optString("cardUserName");
                Intent intent5 = new Intent(MeSettingActivity.this, UnbundBankActivity.class);
                intent5.putExtra("bankNo", bankNo);
                startActivity(intent5);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // The description "cannot find card" means no card is bound yet and gives the
                // first-withdrawal hint. Any other error shows a generic server message.
                if (error.getDesc().equals("cannot find card")) {
                    ToastUtil.shortToast("银行卡将在你首次提现的时候绑定");
                } else {
                    ToastUtil.shortToast("服务器异常，请稍后再试");
                }
            }
        });
    }

    private void getRequestImg(String logoStr) {
        BaseApi.getHeaderUrl(this, logoStr, this);
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("修改用户信息");
        setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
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
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // Stores the uploaded image URL before starting the shared update task, which sends it
        // together with the current nickname.
        JSONObject object = new JSONObject(result.toString());
        imgUrl = object.optString("imgUrl");
        new Thread(networkTask).start();
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Stops any local preview still loading and puts the saved avatar back, so the screen
        // again matches the cached user.
        ImageLoader.getInstance().cancelDisplayTask(sdv_photo);
        sdv_photo.setImageURI(BaseApp.getInstance().getCurrentUser().getUserPhoto());
        ToastUtil.shortToast("修改失败");
    }


    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // A null imgUrl means no upload has succeeded yet, for example when only the nickname
            // changed.
            if (imgUrl == null) {
                imgUrl = BaseApp.getInstance().getCurrentUser().getUserPhoto();
            }
            String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
            String url = RequestType.UPDATE_USER_INFO + "?access_token=" + access_token;
            // The photo URL goes into the body as is. The nickname is quoted by JSONObject.quote,
            // so a"b becomes "a\"b" and the body stays valid JSON.
            String param = "{\"userPhoto\":\"" + imgUrl + "\"";
            // 昵称由用户输入，按 JSON 转义
            param = param + ",\"nickName\":" + JSONObject.quote(tv_name.getText().toString()) + "}";
            // updateUserInfo blocks until the server replies, which is why this code runs on its
            // own thread instead of the main one.
            String response = XMGTools.updateUserInfo(url, param);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", response);
            msg.setData(data);
            // The raw response is handed to handler under the key "value" so it can be parsed on
            // the main thread.
            handler.sendMessage(msg);
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views and post events.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Bundle data = msg.getData();
                JSONObject object = new JSONObject(data.getString("value"));
                // State "200" commits nickname and imgUrl to the cached user and notifies
                // FragmentMe, and "500" shows a failure. Any other state, or a response that is
                // not JSON, changes nothing on screen.
                if (object.optString("state").equals("200")) {
                    ToastUtil.shortToast("修改成功");

                    BaseApp.getInstance().getCurrentUser().setNickname(tv_name.getText().toString());
                    BaseApp.getInstance().getCurrentUser().setUserPhoto(imgUrl);
                    EventBus.getDefault().post(new EventUpdateUserInfo("你是"));


                } else if (object.optString("state").equals("500")) {
                    ToastUtil.shortToast("修改失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
