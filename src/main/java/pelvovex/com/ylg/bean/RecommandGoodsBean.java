/*
 * Holds one goods item with its skus, images, default image and state. XMGTools uses only the
 * first sku for price and country. Every field is read-only except currentPrice, which has a
 * setter but no getter here.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;
import java.util.List;

/**
 *    @des :推荐商品, 商品列表和商品详情也是它
 */

public class RecommandGoodsBean implements Serializable {
    private int id;
    private String name;
    private String postImage;
    private String descriptionImage;
    private int state;//0库存中 -1已售完 -2已下架 1有货
    /**
     * Java serialization of this bean also writes the list elements, so their types must be
     * serializable too.
     */
    private List<GoodsSkusBean> skus;
    private List<GoodsSkusImageBean> images;
    private GoodsSkusImageBean defaultImage;
    private double currentPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getDescriptionImage() {
        return descriptionImage;
    }

    public int getState() {
        return state;
    }

    public List<GoodsSkusBean> getSkus() {
        return skus;
    }

    public List<GoodsSkusImageBean> getImages() {
        return images;
    }

    public GoodsSkusImageBean getDefaultImage() {
        return defaultImage;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }
}
