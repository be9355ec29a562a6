/*
 * Holds the state of one trading order: direction, quantity, entry and exit prices and times,
 * take-profit and stop-loss levels, fees, profit or loss, and coupon details. It implements
 * Serializable and every field is a String or a primitive, so the whole object can be written with
 * Java serialization. The accessors only store and return values.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;

/**
 *    @des :预下单
 */

public class PreOrderBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
     * removing or retyping a field changes that value, and bytes written before the change no
     * longer deserialize.
     */
    private String id;//委托单id
    /**
     * productId is a String here, while OrderGoodsBean keeps it as an int, so values move between
     * the two only through conversion.
     */
    private String productId;
    private String productName;//商品名称
    private String url;//商品图片
    private String orderNo;//委托单编号
    /**
     * Any int is accepted, and values other than the two listed are stored without complaint.
     */
    private int tradeType;//委托类型(0=>多;1=>空)
    private int amount;//交易数量
    /**
     * Prices are floats with about seven significant digits: 1234.56 times amount 3 is 3703.68 in
     * decimal, but the float product is only the nearest representable value.
     */
    private float sellPrice;//委托价格(单价)
    private float liquidatePositionPrice;//平仓价格
    private float buildPositionPrice;//建仓价格
    private float currentProfit;//当前盈利
    private float currentPrice;//当前价格
    private float unitTradeDeposit;//每手操作费
    private float targetProfit;//止盈价格
    private float stopLoss;//止损价格
    private String liquidatePositionTime;//平仓时间
    private String exchangeCode;//交易所代码
    private String buildPositionTime;//建仓时间
    private float profitOrLoss;//盈亏
    /**
     * Defaults to 0 when unset, which is the value listed for user liquidation, so a newly built
     * object reads as user-liquidated.
     */
    private int liquidateType;//平仓类型（0=>用户平仓；-1系统平仓）
    /**
     * An int, unlike tradeDeposit and totalTradeFee, which are floats, so a fractional total must
     * be rounded before it is stored here.
     */
    private int totalTradeDeposit;//总操作费
    private int overnightType;//隔夜类型
    private float totalTradeFee;//操作费总计
    private float totalOverNightFeeAmount;//过夜费总计
    private float tradeDeposit;//操作费
    /**
     * Stored as given; no method derives it from liquidatePositionPrice, buildPositionPrice or
     * amount.
     */
    private float liquidateIncome;//平仓收入
    private float ticketDiscount;//返利
    private int ticketType;//优惠券类型

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(float sellPrice) {
        this.sellPrice = sellPrice;
    }

    public float getLiquidatePositionPrice() {
        return liquidatePositionPrice;
    }

    public void setLiquidatePositionPrice(float liquidatePositionPrice) {
        this.liquidatePositionPrice = liquidatePositionPrice;
    }

    public float getBuildPositionPrice() {
        return buildPositionPrice;
    }

    public void setBuildPositionPrice(float buildPositionPrice) {
        this.buildPositionPrice = buildPositionPrice;
    }

    public float getCurrentProfit() {
        return currentProfit;
    }

    public void setCurrentProfit(float currentProfit) {
        this.currentProfit = currentProfit;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public float getUnitTradeDeposit() {
        return unitTradeDeposit;
    }

    public void setUnitTradeDeposit(float unitTradeDeposit) {
        this.unitTradeDeposit = unitTradeDeposit;
    }

    public float getTargetProfit() {
        return targetProfit;
    }

    public void setTargetProfit(float targetProfit) {
        this.targetProfit = targetProfit;
    }

    /**
     * stopLoss and targetProfit are independent floats, and nothing checks that they lie on
     * opposite sides of buildPositionPrice.
     */
    public float getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(float stopLoss) {
        this.stopLoss = stopLoss;
    }

    public String getLiquidatePositionTime() {
        return liquidatePositionTime;
    }

    public void setLiquidatePositionTime(String liquidatePositionTime) {
        this.liquidatePositionTime = liquidatePositionTime;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getBuildPositionTime() {
        return buildPositionTime;
    }

    public void setBuildPositionTime(String buildPositionTime) {
        this.buildPositionTime = buildPositionTime;
    }

    /**
     * Returns the stored profitOrLoss, which is not recomputed from currentPrice or currentProfit.
     */
    public float getProfitOrLoss() {
        return profitOrLoss;
    }

    public void setProfitOrLoss(float profitOrLoss) {
        this.profitOrLoss = profitOrLoss;
    }

    public int getLiquidateType() {
        return liquidateType;
    }

    public void setLiquidateType(int liquidateType) {
        this.liquidateType = liquidateType;
    }

    /**
     * Returns an int total, so it cannot carry cents.
     */
    public int getTotalTradeDeposit() {
        return totalTradeDeposit;
    }

    public void setTotalTradeDeposit(int totalTradeDeposit) {
        this.totalTradeDeposit = totalTradeDeposit;
    }

    public int getOvernightType() {
        return overnightType;
    }

    public void setOvernightType(int overnightType) {
        this.overnightType = overnightType;
    }

    public float getTotalTradeFee() {
        return totalTradeFee;
    }

    public void setTotalTradeFee(float totalTradeFee) {
        this.totalTradeFee = totalTradeFee;
    }

    public float getTotalOverNightFeeAmount() {
        return totalOverNightFeeAmount;
    }

    public void setTotalOverNightFeeAmount(float totalOverNightFeeAmount) {
        this.totalOverNightFeeAmount = totalOverNightFeeAmount;
    }

    public float getTradeDeposit() {
        return tradeDeposit;
    }

    public void setTradeDeposit(float tradeDeposit) {
        this.tradeDeposit = tradeDeposit;
    }

    public float getLiquidateIncome() {
        return liquidateIncome;
    }

    public void setLiquidateIncome(float liquidateIncome) {
        this.liquidateIncome = liquidateIncome;
    }

    public float getTicketDiscount() {
        return ticketDiscount;
    }

    public void setTicketDiscount(float ticketDiscount) {
        this.ticketDiscount = ticketDiscount;
    }

    /**
     * ticketType is a bare int with no constants defined here, and it reads 0 when unset.
     */
    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }
}
