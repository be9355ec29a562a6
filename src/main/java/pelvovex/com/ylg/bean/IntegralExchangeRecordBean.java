/*
 * Records one exchange of points for a gift: the points spent, the gift and user ids, the exchange
 * time and a transaction number, with an optional nested gift object. Each setter stores its
 * argument unchanged and each getter returns it.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :积分兑换记录
 */

public class IntegralExchangeRecordBean {
    private String id;
    private int integral_count;//消费积分数
    private String effective_time;//有效期, 只针对送券有效
    private String gift_id;//礼券id
    private String user_id;//用户id
    /**
     * Held as a long, unlike effective_time, which is a string; when unset it reads as 0.
     */
    private long exchange_time;//兑换时间
    private TicketGiftBean giftVO;//只是查询的时候有, 下单的时候忽略该字段
    private String order_no;//实际上是交易单号

    /**
     * Returns null when the record was built without a nested gift, so callers that need gift
     * details must check for null first.
     */
    public TicketGiftBean getGiftVO() {
        return giftVO;
    }

    public void setGiftVO(TicketGiftBean giftVO) {
        this.giftVO = giftVO;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor names keep the underscore field names, so setIntegral_count pairs with
     * integral_count.
     */
    public int getIntegral_count() {
        return integral_count;
    }

    public void setIntegral_count(int integral_count) {
        this.integral_count = integral_count;
    }

    public String getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(String effective_time) {
        this.effective_time = effective_time;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getExchange_time() {
        return exchange_time;
    }

    public void setExchange_time(long exchange_time) {
        this.exchange_time = exchange_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
