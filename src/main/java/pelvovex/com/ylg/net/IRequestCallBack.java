package pelvovex.com.ylg.net;

import org.json.JSONException;

public interface IRequestCallBack {
    /**
     * A JSONException may propagate, so implementations can parse the response without catching it
     * themselves.
     */
    void success(Object tag, String response) throws JSONException;

    /**
     * 业务请求错误
     *
     * @param error              错误类型
     * @param error_description 错误描述
     */
    void fail(VolleyTaskError error, String error_description);
}
