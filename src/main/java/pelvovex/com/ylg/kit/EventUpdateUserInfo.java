/*
 * Carries one message string, set at construction with no setter.
 */
package pelvovex.com.ylg.kit;

public class EventUpdateUserInfo {
    private String mMsg;

    public EventUpdateUserInfo(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
