package pelvovex.com.ylg.net;

import org.json.JSONException;

public interface IRequestCallBack {
    /**
     * A JSONException may propagate, so implementations can parse the response without catching it
     * themselves.
     */
    void success(Object result, String requestType) throws JSONException;

    /**
     * 业务请求错误
     *
     * @param error       错误类型
     * @param requestType 请求地址
     */
    void fail(VolleyTaskError error, String requestType);
}
