/*
 * Carries one message string, fixed at construction and only read afterwards.
 */
package pelvovex.com.ylg.kit;

public class EventGoodsCurrentPrice {
    private String mMsg;

    public EventGoodsCurrentPrice(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
