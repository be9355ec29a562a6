/*
 * Shows the user's invite code as text and as a QR code of a share address that carries the code.
 * setListener sends the invite-code request with the stored access token, and the activity is its
 * own callback. On success the padded code goes into tv_code and the generated bitmap into the
 * image view; on failure the error text shows in a toast. processLogic sets up the toolbar, the
 * company name and the bar colors.
 */
package pelvovex.com.ylg.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class ShareCodeActivity extends BaseActivity implements IRequestCallBack {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private TextView tv_code, tv_company;
    private ImageView sdv_image;
    private ActionBar actionBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_code);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_code = getViewById(R.id.tv_code);
        sdv_image = getViewById(R.id.sdv_image);
        tv_company = getViewById(R.id.tv_company);

    }

    @Override
    protected void setListener() {

        String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        // With no stored token an empty string is still sent.
        BaseApi.findInviteCode(ShareCodeActivity.this, access_token, this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("邀请好友");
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
        tv_company.setText(CommonUtil.getCompanyName());
        /**
         * 设置状态栏底色颜色
         */
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        /**
         * 设置底部虚拟按键底色
         */
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }


    /**
     * 生成二维码图片
     *
     * @param content 二维码内容
     * @return 二维码图片，内容为空或生成失败时为null
     */
    private Bitmap createQRCodeBitmap(String content) {
        // Stays null when content is empty or encoding throws, and setImageBitmap then gets null.
        Bitmap bitmapQR = null;
        try {
            // Null or empty content returns before any encoding is tried.
            if (content == null || "".equals(content) || content.length() < 1) {
                return bitmapQR;
            }
            int QR_WIDTH = 200;
            int QR_HEIGHT = 200;
            QRCodeWriter writer = new QRCodeWriter();

            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes non-ASCII content encode as UTF-8 bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Asks for a 200 x 200 matrix; the writer scales the code modules and margin to fit
            // that size.
            BitMatrix martix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);


            // Row-major buffer: pixel (x, y) sits at y * 200 + x, so (3, 2) maps to index 403.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (martix.get(x, y)) {
                        // Set modules become opaque black; the rest get alpha 0, so whatever lies
                        // behind the image view shows through.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0x00ffffff;
                    }

                }
            }
            bitmapQR = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows are packed with no padding.
            bitmapQR.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmapQR;
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // The four spaces on each side only pad the displayed code; the QR content below uses the
        // raw result.
        tv_code.setText("    " + result.toString() + "    ");
        String shareUrl = "https://invite.example/?inviteCode=";
        // The QR content is the fixed share address followed by the raw code string.
        sdv_image.setImageBitmap(createQRCodeBitmap(shareUrl + result.toString()));
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        ToastUtil.shortToast(error.getDesc());
    }
}
