/*
 * Serializable, read-only SKU terms for one product, so it can be passed between screens whole.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;

/**
 *    @des :商品sku
 */

public class GoodsSkusBean implements Serializable {
    private String id;
    private int securityDeposit;//定购费
    private double tradeFee;//手续费
    /**
     * A float while tradeFee is a double, so prices carry float precision; for example, 0.1f is
     * not exactly 0.1.
     */
    private float sellPrice;
    /**
     * Upper bound on quantity in one trade; nothing here enforces it.
     */
    private int maxQuantityForTrade;
    private int overnightType;
    private int sellMode;//1进货 2代订
    private String exchangeRateId;

    public String getId() {
        return id;
    }

    public int getSecurityDeposit() {
        return securityDeposit;
    }

    public double getTradeFee() {
        return tradeFee;
    }

    public float getSellPrice() {
        return sellPrice;
    }

    public int getMaxQuantityForTrade() {
        return maxQuantityForTrade;
    }

    public int getOvernightType() {
        return overnightType;
    }

    public int getSellMode() {
        return sellMode;
    }

    public String getExchangeRateId() {
        return exchangeRateId;
    }
}
