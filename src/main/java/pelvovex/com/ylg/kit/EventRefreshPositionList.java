/*
 * Carries one message string that is set once in the constructor.
 */
package pelvovex.com.ylg.kit;

public class EventRefreshPositionList {
    private String mMsg;

    public EventRefreshPositionList(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
