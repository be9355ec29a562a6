/*
 * Read-only order detail combining the product, its price and charges, and the receiver's name,
 * phone and address.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :商品订单详情
 */

public class OrderDetailBean {
    private String url;
    private String productName;
    private int amount;
    private int postage;
    /**
     * sellPrice is a double while amount, postage and totalTariff are ints, so any total that
     * mixes them is computed in double.
     */
    private double sellPrice;
    private int totalTariff;
    private String receiveName;
    private String mobile;
    private String address;

    public String getUrl() {
        return url;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }

    public int getPostage() {
        return postage;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public int getTotalTariff() {
        return totalTariff;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
