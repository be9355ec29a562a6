/*
 * Read-only balance record with separate income and pay amounts, a type message, a serial number
 * and the balance after the change.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :收支记录
 */

public class MyIncomeBean {
    private String typeMsg;
    private double income;
    private double pay;
    private String createTime;//毫秒, 取前10位为秒
    private String order_no;//流水号
    /**
     * Kept as a string, so it is shown as given rather than recomputed from income and pay.
     */
    private String balanceAfter;//结余

    public String getTypeMsg() {
        return typeMsg;
    }

    public double getIncome() {
        return income;
    }

    public double getPay() {
        return pay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getBalanceAfter() {
        return balanceAfter;
    }
}
