/*
 * Read-only favorite entry: the product id plus the SKU details nested as their own bean.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :收藏的商品
 */

public class FocusGoodsBean {
    private int productId;
    private ProudctSkuBean proudctSku;

    public int getProductId() {
        return productId;
    }

    public ProudctSkuBean getProudctSku() {
        return proudctSku;
    }
}
