/*
 * Holds one delivery address as public fields with no methods, plus a province, city and area tree
 * reached through ProvinceItems, so callers read and write the fields directly.
 */
package pelvovex.com.ylg.bean;

import java.util.List;

/**
 *    @des :收货地址详情
 */

public class AddressDtailsEntity {
    //省
    public String Province;
    //市
    public String City;
    //区
    public String Area;
    public String Address;
    public Data ProvinceItems;
    //邮编
    public String ZipCode;
    public int OrderId;
    public int SellerId;
    //联系人
    public String RecipientName;

    //收货人手机号
    public String Mobile;

    /**
     * Data and ProvinceEntity are non-static inner classes, so creating one with new needs an
     * enclosing AddressDtailsEntity, and CityEntity or AreaEntity needs a ProvinceEntity.
     */
    public class Data
    {
        public List<ProvinceEntity> Province;
    }
    public class ProvinceEntity
    {
        public String Name;
        public List<CityEntity> City;
        public class CityEntity{
            public String Name;
            public List<AreaEntity> Area;

        }
        public class AreaEntity{
            public String Name;
        }
    }
}
