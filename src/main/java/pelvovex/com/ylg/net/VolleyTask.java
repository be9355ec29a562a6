/*
 * Sends GET and form POST requests through one shared Volley queue and reports results to an
 * IRequestCallBack. The callback tag is always the url given to the constructor, without any query
 * string, so callers tell requests apart by it. send applies the same no-cache, single-attempt
 * policy to every request, including those built in HttpHelper. Failed responses become a
 * VolleyTaskError that carries the HTTP status and the server's desc code.
 */
package pelvovex.com.ylg.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

import pelvovex.com.ylg.utils.L;

/**
 * Volley 请求：成功时把原始响应体和构造时的 url 交给回调，失败时给出服务器的错误码；都在主线程
 */
public class VolleyTask {
    /**
     * Created lazily and shared by every VolleyTask. It is reached only through the synchronized
     * getRequestQueue.
     */
    private static RequestQueue requestQueue;
    private final String url;
    private final Context context;

    public VolleyTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Uses no disk cache and the platform HTTP stack. The queue is started once here and
            // is not stopped anywhere in this class.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * params 追加在 url 的查询串后面
     */
    public void initGET(Map<String, String> params, boolean showError, IRequestCallBack callBack) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // With no params the url is used as given. params must not be null, because entrySet is
        // read first. The bare url goes out as the tag, so a query such as ?a=1 never appears in
        // requestType.
        String requestUrl = params.isEmpty() ? url : builder.build().toString();
        send(context, new Utf8Request(Request.Method.GET, requestUrl, url, callBack));
    }

    /**
     * params 以表单提交
     */
    public void initPOST(final Map<String, String> params, boolean showError, IRequestCallBack callBack) {
        send(context, new Utf8Request(Request.Method.POST, url, url, callBack) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads this map later, when it builds the form body, so the map must not
                // change after the call.
                return params;
            }
        });
    }

    public static void send(Context context, Request<String> request) {
        request.setShouldCache(false);
        // A 15 s timeout, zero retries and a backoff multiplier of 1 mean each request is tried
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        getRequestQueue(context).add(request);
    }

    /**
     * 按 UTF-8 读响应体；回调拿到的是调用方给出的 tag（构造 VolleyTask 时的 url）
     */
    public static class Utf8Request extends StringRequest {
        public Utf8Request(int method, String requestUrl, final String tag, final IRequestCallBack callBack) {
            super(method, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A JSONException thrown by the callback is logged with the tag and
                        // swallowed, so it never reaches fail.
                        callBack.success(response, tag);
                    } catch (JSONException e) {
                        L.e("解析失败：" + tag + " " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBack.fail(toTaskError(error), tag);
                }
            });
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Always decodes the body as UTF-8, ignoring any charset in the response headers.
            return Response.success(new String(response.data, Charset.forName("UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * 服务器的错误体形如 {"state":"500","desc":"balance_not_enough"}
     */
    static VolleyTaskError toTaskError(VolleyError error) {
        // No response means a network-level failure. The status is then 0 and desc is the error's
        // message, or its simple class name when the message is null.
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return new VolleyTaskError(0, error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName());
        }
        String body = new String(response.data, Charset.forName("UTF-8"));
        String desc = body;
        try {
            // optString falls back to the whole body when desc is missing. For example,
            // {"state":"500","desc":"balance_not_enough"} gives balance_not_enough, while
            // {"state":"500"} gives the raw text.
            desc = new JSONObject(body).optString("desc", body);
        } catch (JSONException e) {
            // 不是 JSON 时直接使用原文
        }
        return new VolleyTaskError(response.statusCode, desc);
    }
}
