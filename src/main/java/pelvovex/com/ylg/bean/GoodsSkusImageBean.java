/*
 * Serializable wrapper around a single picture url.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;

/**
 *    @des :商品图片
 */

public class GoodsSkusImageBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
