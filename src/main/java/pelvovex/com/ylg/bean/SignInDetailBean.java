/*
 * Holds the date of one sign-in record as a string, exposed only through a getter.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :签到记录
 */

public class SignInDetailBean {
    private String createDate;//yyyy-MM-dd

    public String getCreateDate() {
        return createDate;
    }
}
