/*
 * Holds string constants used as keys for the user name and password, access and refresh tokens,
 * their expiry and the access token time.
 */
package pelvovex.com.ylg.kit;

public class Config {
    public final static String PASSWORD="password";
    public final static String USER_NAME="userName";
    public final static String ACCESS_TOKEN="user_access_token";
    public final static String REFRESH_TOKEN="user_refresh_token";
    public final static String EXPIRES_IN="user_expires_in";
    public final static String PRICE_ACCESS_TOKEN="price_access_token";
    public final static String ACCESS_TOKEN_TIME="access_token_time";

}
