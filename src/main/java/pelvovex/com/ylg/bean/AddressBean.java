/*
 * Serializable shipping address, so it can travel in an Intent or Bundle between screens. id has
 * no setter, so code outside can read it but not change it. Every other field has a setter for
 * editing.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;

/**
 *    @des :收货地址
 */

public class AddressBean implements Serializable {
    private String id;
    private String name;//收货人
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * Kept as a string, so leading zeros and letters in the number survive.
     */
    private String identityCard;
    /**
     * Only 1 marks the default address; a new bean starts at 0.
     */
    private int isDefault;//1默认地址

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
