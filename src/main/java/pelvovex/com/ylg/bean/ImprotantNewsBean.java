/*
 * Read-only news flash with content and time, both kept as strings as received.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :外汇要闻(快讯)
 */

public class ImprotantNewsBean {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
