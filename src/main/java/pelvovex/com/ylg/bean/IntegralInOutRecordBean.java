/*
 * Read-only record of a points change: a remark, a creation time, and separate income and pay
 * amounts rather than one signed value.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :积分收支记录
 */

public class IntegralInOutRecordBean {
    private String remark;
    private long createTime;//毫秒
    private int income;
    private int pay;

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIncome() {
        return income;
    }

    public int getPay() {
        return pay;
    }
}
