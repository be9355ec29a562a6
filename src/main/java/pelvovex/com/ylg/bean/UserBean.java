/*
 * Holds the user profile, balances and login tokens as strings. Nickname, photo and both balance
 * fields have setters, so the in-memory user can be updated. XMGTools.getUserMoney rewrites the
 * two balances after a balance query.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :用户信息, 登录时也装token
 */

public class UserBean {
    private String id;
    private String nickname;
    private String userPhoto;
    private String orgName;
    private String sex;//1男 2女
    private String userSource;
    /**
     * getUserMoney fills these with optString, so a key missing from the reply leaves an empty
     * string, not null.
     */
    private String totalMoney;//余额
    private String frozenMoney;//冻结金额
    private String accountIntegral;//积分
    private String yingkuiMoney;//盈亏
    /**
     * The token fields have no setters, so they hold only what was parsed in.
     */
    private String access_token;
    private String refresh_token;
    private String expires_in;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getSex() {
        return sex;
    }

    public String getUserSource() {
        return userSource;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getFrozenMoney() {
        return frozenMoney;
    }

    public void setFrozenMoney(String frozenMoney) {
        this.frozenMoney = frozenMoney;
    }

    public String getAccountIntegral() {
        return accountIntegral;
    }

    public String getYingkuiMoney() {
        return yingkuiMoney;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
