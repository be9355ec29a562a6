/*
 * Sends a JSON body through VolleyTask's shared queue and policy, using the url as the callback
 * tag. Also hands image URLs to the shared ImageLoader.
 */
package pelvovex.com.ylg.utils.helper;

import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.nio.charset.Charset;

import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTask;

public class HttpHelper {

    /**
     * 以 JSON 为请求体发送；method 为 Volley 的 Request.Method（0 GET，1 POST），jsonBody 可为 null
     */
    public static void postJSONObject(int method, String url, final String jsonBody, IRequestCallBack listen) {
        // Overrides the body and its content type, so Volley sends the string as UTF-8 JSON
        // instead of form fields. A null body sends none.
        VolleyTask.send(BaseApp.getInstance(), new VolleyTask.Utf8Request(method, url, url, listen) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody == null ? null : jsonBody.getBytes(Charset.forName("UTF-8"));
            }
        });
    }

    public static void loadImageView(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
