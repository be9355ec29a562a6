/*
 * Read-only tracking step: where the parcel was handled and when, both as strings.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :物流节点, 字段名照服务器大写开头
 */

public class LogisticsNodeBean {
    private String AcceptStation;
    private String AcceptTime;

    public String getAcceptStation() {
        return AcceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }
}
