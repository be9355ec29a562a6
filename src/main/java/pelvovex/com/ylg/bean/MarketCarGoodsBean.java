/*
 * Serializable cart line: its own cart id, the product id, a quantity and the nested SKU details.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;

/**
 *    @des :购物车商品
 */

public class MarketCarGoodsBean implements Serializable {
    private String id;//购物车id
    private int productId;
    /**
     * Quantity for this cart line; the bean has no setters, so it is read-only.
     */
    private int num;
    private ProudctSkuBean proudctSku;

    public String getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public int getNum() {
        return num;
    }

    public ProudctSkuBean getProudctSku() {
        return proudctSku;
    }
}
