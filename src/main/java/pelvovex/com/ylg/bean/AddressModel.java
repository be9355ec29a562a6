/*
 * Wraps one address result with Status, Msg and ServerTime as public fields and no logic.
 */
package pelvovex.com.ylg.bean;

import java.io.Serializable;

public class AddressModel implements Serializable{

    public int Status;
    public String Msg;
    public String ServerTime;
    public AddressDtailsEntity Result;
}
