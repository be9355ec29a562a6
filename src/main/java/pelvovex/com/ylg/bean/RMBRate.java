/*
 * Holds one currency entry: an id, its code, a country name and a picture URL. XMGTools looks
 * entries up by id or by code.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :人民币汇率品种
 */

public class RMBRate {
    private String id;
    private String abbreviate;//品种代码
    private String country;
    private String picUrl;

    public String getId() {
        return id;
    }

    public String getAbbreviate() {
        return abbreviate;
    }

    public String getCountry() {
        return country;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
