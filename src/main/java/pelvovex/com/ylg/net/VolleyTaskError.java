/*
 * Carries a failed request's HTTP status and desc code. Status 0 comes from toTaskError when no
 * response arrived, and getDesc never returns null.
 */
package pelvovex.com.ylg.net;

/**
 * 请求失败：desc 为服务器返回的错误码（{"desc":...}），网络错误时为错误说明，不为 null
 */
public class VolleyTaskError extends Exception {
    private final int statusCode;
    private final String desc;

    public VolleyTaskError(int statusCode, String desc) {
        super(desc);
        this.statusCode = statusCode;
        this.desc = desc == null ? "" : desc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }
}
