/*
 * Read-only list entry; CityAdapter shows either bankName or regionName depending on the list,
 * never both.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :银行, 省份, 城市
 */

public class CityBean {
    private String id;
    private String bankName;
    private String regionName;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRegionName() {
        return regionName;
    }
}
