/*
 * Carries one goods order as private fields behind getters and setters: payment amounts, buyer and
 * recipient, shipping address and carrier, product and SKU ids, broker and organisation, and
 * cancel, ship, finish and refund times. No method computes or checks anything: each setter stores
 * its argument and each getter returns it. Keeping values consistent, such as actualPay against
 * productPrice and amount, is up to whoever fills the object. Every field has exactly one matching
 * getter and setter pair.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :商品订单
 */

public class OrderGoodsBean {
    /**
     * Money is split across types: actualPay, productPrice and sellPrice are doubles,
     * discountPrice, buildPrice, tradeDeposit and profitLoss are strings, and postage and
     * totalTariff are ints. Arithmetic across them needs conversion first.
     */
    private   double  actualPay;
    private   int orgId;
    /**
     * One declaration may list several fields, and each of them still has its own accessor pair
     * below.
     */
    private   String  memberName, payTime, brokerName;
    /**
     * createTime is a long, while payTime, cancelTime, finishTime, shippingTime and refundedTime
     * are strings, so time values here come in two forms.
     */
    private   long  createTime;
    private   String   id;
    private   String  orderNo;
    /**
     * Unset int fields read as 0, so an order whose postage was never set cannot be told apart
     * from one with postage 0.
     */
    private  int  tradeType,categoryId,amount,postage;
    private  String  receiveName;//收货人
    private  String  receiveMobile;
    private  int  productId;
    private  String  address, city,  province, county,postCode,postCompany,postCompanyCode;
    private  String  brokerId,orgName;
    private   int  totalTariff;
    private   String   productName,profitLoss;
    /**
     * Ids are mixed as well: these, productId and orgId are ints, while id, userId, memberId,
     * brokerId and tradeOrderId are strings.
     */
    private   int  cancelOperatorId, exchangeRateId, productSkuId;
    private   String   url,cancelTime,cancelDesc,memberId;
    /**
     * A double holds about 15 to 16 significant digits but still not exact decimals: 0.1 + 0.2
     * gives 0.30000000000000004, so sums of prices need rounding before display or comparison.
     */
    private   double   productPrice,sellPrice;
    private  String abbreviate;
    private  String userName,userId,memberNo;
    private  int  orderType;
    private  String  tradeDeposit;
    private  int  orderStatus;

    private  String  discountPrice;

    private  String  finishTime;
    private  String  buildPrice;
    private  String shoppingCarId;

    private  String  shippingTime;
    private  String  productNo;
    private  String  refundedTime,tradeOrderId;

    /**
     * Returns the stored sellPrice as is, or 0.0 if it was never set.
     */
    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getCancelDesc() {
        return cancelDesc;
    }

    public void setCancelDesc(String cancelDesc) {
        this.cancelDesc = cancelDesc;
    }

    /**
     * buildPrice is a string, so callers must parse it before any arithmetic and handle a null or
     * non-numeric value at that point.
     */
    public String getBuildPrice() {
        return buildPrice;
    }

    public void setBuildPrice(String buildPrice) {
        this.buildPrice = buildPrice;
    }

    public String getTradeOrderId() {
        return tradeOrderId;
    }

    public void setTradeOrderId(String tradeOrderId) {
        this.tradeOrderId = tradeOrderId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }




    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    /**
     * Postage is an int, so it cannot hold a fraction; a value such as 12.5 has to be scaled or
     * rounded before setPostage.
     */
    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    /**
     * Nothing checks the range, so zero or negative amounts are stored as given.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public int getExchangeRateId() {
        return exchangeRateId;
    }

    public void setExchangeRateId(int exchangeRateId) {
        this.exchangeRateId = exchangeRateId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getAbbreviate() {
        return abbreviate;
    }

    public void setAbbreviate(String abbreviate) {
        this.abbreviate = abbreviate;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * orderStatus is a bare int code, and this class defines no constants for its values.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostCompanyCode() {
        return postCompanyCode;
    }

    public void setPostCompanyCode(String postCompanyCode) {
        this.postCompanyCode = postCompanyCode;
    }

    public String getRefundedTime() {
        return refundedTime;
    }

    public void setRefundedTime(String refundedTime) {
        this.refundedTime = refundedTime;
    }

    public int getProductSkuId() {
        return productSkuId;
    }

    public void setProductSkuId(int productSkuId) {
        this.productSkuId = productSkuId;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Reads mobile, whose field is declared after these accessors; Java lets methods use an
     * instance field before its declaration.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Held apart from receiveMobile; the two numbers may differ, and nothing here links them.
     */
    private  String mobile;

    public String getShippingTime() {
        return shippingTime;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    /**
     * Returns createTime as a raw long, and this class does not fix its unit.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    /**
     * actualPay is set on its own, apart from productPrice, amount, postage and discountPrice; no
     * method derives it from them.
     */
    public double getActualPay() {
        return actualPay;
    }

    public void setActualPay(double actualPay) {
        this.actualPay = actualPay;
    }

    public String getPostCompany() {
        return postCompany;
    }

    public void setPostCompany(String postCompany) {
        this.postCompany = postCompany;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * shoppingCarId is a string id, independent of id and orderNo.
     */
    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getTradeDeposit() {
        return tradeDeposit;
    }

    public void setTradeDeposit(String tradeDeposit) {
        this.tradeDeposit = tradeDeposit;
    }

    /**
     * profitLoss is text, so its sign and format are whatever the setter was given.
     */
    public String getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public int getCancelOperatorId() {
        return cancelOperatorId;
    }

    public void setCancelOperatorId(int cancelOperatorId) {
        this.cancelOperatorId = cancelOperatorId;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * orderNo and tradeOrderId are separate strings, and nothing here ties one to the other.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * totalTariff is an int like postage, so an unset value reads as 0.
     */
    public int getTotalTariff() {
        return totalTariff;
    }

    public void setTotalTariff(int totalTariff) {
        this.totalTariff = totalTariff;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Like every String field here, productName is null until it is set.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
