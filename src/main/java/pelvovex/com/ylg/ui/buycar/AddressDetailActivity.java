/*
 * Lets the user fill in a delivery address form and send it to the server, either as a new address
 * or as an edit of an existing one. The intent extra "flag" picks the mode in processLogic. That
 * method either creates an empty AddressBean or takes one passed in and fills the fields from it.
 * A province/city/district wheel, loaded from a bundled asset, writes its choice into the shared
 * bean and the address text. On save the form is checked, copied into the bean and posted through
 * BaseApi; success closes the screen, and failure shows a message chosen from the server's error
 * code.
 */
package pelvovex.com.ylg.ui.buycar;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.AddressBean;
import pelvovex.com.ylg.bean.AddressDtailsEntity;
import pelvovex.com.ylg.bean.AddressModel;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.view.ChooseAddressWheel;

// 添加/编辑收货地址
public class AddressDetailActivity extends BaseActivity implements ChooseAddressWheel.OnAddressChangeListener {

    /**
     * Marks the address as default; at save time it is stored in the bean as 1 when checked and 0
     * otherwise.
     */
    private CheckBox mCheckBox;
    private RelativeLayout rl_button_add;
    private Button btn_save;
    private TextView tv_address;
    private Toolbar mToolbar;

    private EditText et_name;
    private EditText et_card;
    private EditText et_mobile;
    private EditText et_address_detail;

    private String access_token;
    /**
     * Slash-joined region text shown in tv_address; in add mode it stays null until the wheel
     * reports a choice, and while null the save check refuses to submit.
     */
    private String address;

    /**
     * Created in initView because processLogic loads region data into it and onClick shows it, so
     * it must exist before either runs.
     */
    private ChooseAddressWheel chooseAddressWheel = null;

    /**
     * Single bean shared by the wheel callback and the save path: the region parts come from
     * onAddressChange or the incoming bean, the other fields from the form at save time.
     */
    private AddressBean bean;
    /**
     * Mode read from the intent: FLAG_ADD (1) posts a new address, FLAG_EDIT (2) posts changes to
     * the passed bean.
     */
    private int flag;
    private final int FLAG_ADD = 1;
    private final int FLAG_EDIT = 2;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_detail);
        setWindowStyle();
        // The wheel is built here so that initWheelData in processLogic has an instance to fill.
        initWheel();

        rl_button_add = getViewById(R.id.rl_button_add);
        tv_address = getViewById(R.id.tv_address);
        btn_save = getViewById(R.id.btn_save);
        mToolbar = getViewById(R.id.mToolbar);

        et_name = getViewById(R.id.et_name);
        et_card = getViewById(R.id.et_card);
        et_mobile = getViewById(R.id.et_mobile);
        et_address_detail = getViewById(R.id.et_address_detail);

        mCheckBox = getViewById(R.id.mCheckBox);
    }

    @Override
    protected void setListener() {
        btn_save.setOnClickListener(this);
        rl_button_add.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Falls back to an empty string when no token is stored; the value is passed unchanged to
        // both save requests.
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        initWheelData();

        // A missing extra means add mode, so a caller that starts this screen without "flag" gets
        // an empty form.
        flag = this.getIntent().getIntExtra("flag", FLAG_ADD);
        switch (flag) {
            case FLAG_ADD:
                bean = new AddressBean();
                break;
            case FLAG_EDIT:
                bean = (AddressBean) this.getIntent().getSerializableExtra("AddressBean");
                // Edit mode also sets the address field from the passed bean, so saving passes the
                // region check without the user touching the wheel.
                setDataToViews();
                break;
            default:
                bean = new AddressBean();
                break;
        }
    }

    /** 设置数据*/
    private void setDataToViews() {
        et_name.setText(bean.getName());
        et_card.setText(bean.getIdentityCard());
        et_mobile.setText(bean.getMobile());

        // Same slash-joined form that onAddressChange builds, e.g. province A, city B, county C
        // gives "A/B/C".
        address = bean.getProvince() + "/" + bean.getCity() + "/" + bean.getCounty();
        tv_address.setText(address);
        et_address_detail.setText(bean.getAddress());

        if (bean.getIsDefault() == 1) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save: // 保存
                commitAddressInfo();
                break;
            case R.id.rl_button_add:
                chooseAddressWheel.show(v);
                break;
        }
    }
    
    /** 提交地址数据*/
    private void commitAddressInfo() {

        // Values are trimmed, so a field holding only spaces becomes "" and counts as empty in the
        // check below.
        String name = et_name.getText().toString().trim();
        String card = et_card.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String street = et_address_detail.getText().toString().trim();

        // Every field, the region included, is required; if any one is empty, a single toast is
        // shown and neither the bean nor the server is touched.
        if (isEmptyOrNull(address) || isEmptyOrNull(name) || isEmptyOrNull(card) || isEmptyOrNull(mobile) || isEmptyOrNull(street)) {
            showToast("请完善地址信息");
            return;
        }
        // Only form fields are copied here; the province, city and county were already written by
        // the wheel or arrived with the incoming bean.
        bean.setAddress(street);
        bean.setIdentityCard(card);
        bean.setMobile(mobile);
        bean.setName(name);
        bean.setIsDefault(mCheckBox.isChecked() ? 1 : 0);

        switch (flag) {
            case FLAG_ADD:
                doSaveAddressRequest();
                break;
            case FLAG_EDIT:
                eidtAddressRequest();
                break;
        }
    }

    /** 保存收货地址*/
    private void doSaveAddressRequest() {
        // The loading dialog is closed in both the success and the failure callback.
        showLoadingDialog("正在提交...");
        BaseApi.addAddress(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                showToast("保存成功！");
                finish();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                L.e("添加收货信息失败：" + error.getDesc());
                // Known server error codes get their own message; any other code falls through to
                // the generic failure toast.
                switch (error.getDesc()) {
                    case "address_repeat"://收货地址重复
                        ToastUtil.shortToast("地址重复");
                        break;
                    case "parameter_error"://参数异常
                        ToastUtil.shortToast("参数异常");
                        break;
                    case "identity_card_error"://身份证错误
                        ToastUtil.shortToast("身份证错误");
                        break;
                    case "account_error"://认证次数超过限制
                        ToastUtil.shortToast("认证次数超过限制，请联系客服");
                        break;
                    case "sign_no_pass"://签名错误
                        ToastUtil.shortToast("签名错误");
                        break;
                    case "identity_card_unknown"://身份证状态未知
                        ToastUtil.shortToast("身份证状态未知");
                        break;
                    case "system_error"://系统错误
                        ToastUtil.shortToast("系统错误");
                        break;
                    case "repeated_submission"://重复提交
                        ToastUtil.shortToast("重复提交");
                        break;
                    default:
                        showToast("提交失败！");
                        break;
                }

            }
        }, access_token, bean);
    }
    
    
    /** 编辑收货地址*/
    private void eidtAddressRequest() {
        showLoadingDialog("正在提交...");
        // Handles results exactly like the add request, but sends the current bean, with its
        // existing data, to the edit call.
        BaseApi.editAddress(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                showToast("保存成功！");
                finish();
            }
            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                L.e("添加收货信息失败：" + error.getDesc());
                switch (error.getDesc()) {
                    case "address_repeat"://收货地址重复
                        ToastUtil.shortToast("地址重复");
                        break;
                    case "parameter_error"://参数异常
                        ToastUtil.shortToast("参数异常");
                        break;
                    case "identity_card_error"://身份证错误
                        ToastUtil.shortToast("身份证错误");
                        break;
                    case "account_error"://认证次数超过限制
                        ToastUtil.shortToast("认证次数超过限制，请联系客服");
                        break;
                    case "sign_no_pass"://签名错误
                        ToastUtil.shortToast("签名错误");
                        break;
                    case "identity_card_unknown"://身份证状态未知
                        ToastUtil.shortToast("身份证状态未知");
                        break;
                    case "system_error"://系统错误
                        ToastUtil.shortToast("系统错误");
                        break;
                    case "repeated_submission"://重复提交
                        ToastUtil.shortToast("重复提交");
                        break;
                    default:
                        showToast("提交失败！");
                        break;
                }
            }
        },access_token, bean);
    }


    /** 初始化三级地址选择器*/
    private void initWheel() {
        chooseAddressWheel = new ChooseAddressWheel(this);
        chooseAddressWheel.setOnAddressChangeListener(this);
    }

    /** 加载三级地址数据*/
    private void initWheelData() {
        // Reads the region JSON from the app assets; if parsing gives null or any level down to
        // the province list is missing, the wheel gets no provinces and no default selection.
        String addressJson = CommonUtil.readAssert(this, "address.txt");
        AddressModel model = JsonUtil.fromJson(addressJson, AddressModel.class);
        if (model != null) {
            AddressDtailsEntity data = model.Result;
            if (data != null && data.ProvinceItems != null && data.ProvinceItems.Province != null) {
                chooseAddressWheel.setProvince(data.ProvinceItems.Province);
                // Preselects the province, city and area named in the same data file.
                chooseAddressWheel.defaultValue(data.Province, data.City, data.Area);
            }
        }
    }

    @Override
    public void onAddressChange(String province, String city, String district) {
        // Keeps the visible text, the region check in commitAddressInfo and the bean in step with
        // the wheel's latest choice.
        address = province + "/" + city + "/" + district;
        bean.setProvince(province);
        bean.setCity(city);
        bean.setCounty(district);
        tv_address.setText(address);
    }

    /**
     * Only null and length zero count as empty; callers trim first, so blank input is caught too.
     */
    private boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }
}
