/*
 * Carries one message string, given when constructed and returned unchanged.
 */
package pelvovex.com.ylg.kit;

public class EventRefreshTicketList {
    private String mMsg;

    public EventRefreshTicketList(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
