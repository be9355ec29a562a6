/*
 * Holds one ticket's type, discount, face value, end date and state, all read-only. select is the
 * only field with a setter.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :赢家券
 */

public class TicketBean {
    private String id;
    private int type;//1打折券, 其他为代金券
    private int discount;//折数
    private int sum;//面额, 0为随意用
    private String endDate;
    private int state;//1未使用 2已使用 3已过期
    private boolean select;//多手时是否选中, 不来自服务器

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getDiscount() {
        return discount;
    }

    public int getSum() {
        return sum;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getState() {
        return state;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
