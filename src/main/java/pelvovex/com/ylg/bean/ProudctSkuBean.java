/*
 * Describes one product SKU, which also serves as product details: prices, stock and sale counts,
 * deduction modes, tariff, creator and operator, timestamps and images. It implements Serializable
 * and stores values through plain accessors, with no checks and no derived values.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;
import java.util.List;

/**
 *    @des :商品sku , 商品详情也是它
 */

public class ProudctSkuBean implements Serializable {
    /**
     * exchangeRateId is a String here but an int in OrderGoodsBean, so moving it between the two
     * needs conversion; id and productId are both ints.
     */
    private String exchangeRateId;
    private int categoryId, creatorId, stockCount, tradeFeeDeductionMode, productId;
    private String creatorName;
    /**
     * The fields carry an is prefix, but their accessors are isAvailable() and setAvailable() and
     * the like. JavaBeans introspection therefore reports the properties available, freeShipping
     * and stockLimited, while code that reads fields by name sees isAvailable, isFreeShipping and
     * isStockLimited.
     */
    private boolean   isAvailable, isFreeShipping,isStockLimited;
    /**
     * The deduction modes, sellMode and state are bare int codes with no constants defined here,
     * and each reads 0 when unset.
     */
    private int   securityDepositDeductionMode,   stockDecreaseDeductionMode, sellCount,sellMode,
               state,tariffDeductionMode,   presellCount,operatorId;
    /**
     * originalPrice, currentPrice and sellPrice are independent doubles; nothing here keeps
     * sellPrice at or below originalPrice or applies a discount.
     */
    private double originalPrice, currentPrice,sellPrice;
    private long  updateTime, createTime;
    private String  operatorName,  productName;
    /**
     * defaultImage is held apart from images, and nothing ensures it is one of the entries in that
     * list.
     */
    private GoodsSkusImageBean defaultImage;
    private int tariff;
    private int id;
    /**
     * Null until setImages is called.
     */
    private List<GoodsSkusImageBean> images;
    private   int favouriteCount;//收藏量

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTariffDeductionMode() {
        return tariffDeductionMode;
    }

    public void setTariffDeductionMode(int tariffDeductionMode) {
        this.tariffDeductionMode = tariffDeductionMode;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getSecurityDepositDeductionMode() {
        return securityDepositDeductionMode;
    }

    public void setSecurityDepositDeductionMode(int securityDepositDeductionMode) {
        this.securityDepositDeductionMode = securityDepositDeductionMode;
    }

    public boolean isFreeShipping() {
        return isFreeShipping;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setFreeShipping(boolean freeShipping) {
        isFreeShipping = freeShipping;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * tariff is an int, so it cannot hold a fractional tariff amount.
     */
    public int getTariff() {
        return tariff;
    }

    public void setTariff(int tariff) {
        this.tariff = tariff;
    }

    public String getExchangeRateId() {
        return exchangeRateId;
    }

    public void setExchangeRateId(String exchangeRateId) {
        this.exchangeRateId = exchangeRateId;
    }

    public boolean isStockLimited() {
        return isStockLimited;
    }

    public void setStockLimited(boolean stockLimited) {
        isStockLimited = stockLimited;
    }

    /**
     * updateTime and createTime are raw longs, and this class does not fix their unit.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Any value is stored, including negatives, and no method compares stockCount with sellCount
     * or presellCount.
     */
    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public int getTradeFeeDeductionMode() {
        return tradeFeeDeductionMode;
    }

    public void setTradeFeeDeductionMode(int tradeFeeDeductionMode) {
        this.tradeFeeDeductionMode = tradeFeeDeductionMode;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(int favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public int getStockDecreaseDeductionMode() {
        return stockDecreaseDeductionMode;
    }

    public void setStockDecreaseDeductionMode(int stockDecreaseDeductionMode) {
        this.stockDecreaseDeductionMode = stockDecreaseDeductionMode;
    }

    public int getSellMode() {
        return sellMode;
    }

    public void setSellMode(int sellMode) {
        this.sellMode = sellMode;
    }

    public int getSellCount() {
        return sellCount;
    }

    public void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPresellCount() {
        return presellCount;
    }

    public void setPresellCount(int presellCount) {
        this.presellCount = presellCount;
    }

    public GoodsSkusImageBean getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(GoodsSkusImageBean defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * bean's images.
     */
    public List<GoodsSkusImageBean> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up here.
     */
    public void setImages(List<GoodsSkusImageBean> images) {
        this.images = images;
    }
}
