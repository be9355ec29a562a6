/*
 * Read-only row of a financial calendar event: its text, time, previous, actual and expected
 * values, and importance.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :财经日历
 */

public class CaijingRiliBean {
    private String content;
    private String time;
    private String qz;//前值
    private String sjz;//实际值
    private String yqz;//预期值
    /**
     * A class-name string rather than a number; the level is in its second word.
     */
    private String star;//"star one_star", "star two_star", ...

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getQz() {
        return qz;
    }

    public String getSjz() {
        return sjz;
    }

    public String getYqz() {
        return yqz;
    }

    public String getStar() {
        return star;
    }
}
