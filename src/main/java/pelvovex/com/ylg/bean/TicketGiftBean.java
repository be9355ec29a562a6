/*
 * Plain data holder for one gift entry: its id, name, spec id, type, count in sum, days of
 * validity, the integral amount needed to exchange it, and a flag for whether that amount is met.
 * It only has getters and setters with no checks, so until set the int fields read 0, the flag
 * false and the strings null.
 */
package pelvovex.com.ylg.bean;

public class TicketGiftBean {
    private int dayOfValidity;
    private int exchangeIntegralAmount;
    private String giftId;
    private String giftName;
    /**
     * The field is named isEnough, but its accessors are isEnough() and setEnough(), so
     * JavaBeans-style tools see a property named enough while field-based mappers see isEnough.
     */
    private boolean isEnough;
    private String specId;
    private int sum;
    private int type;

    public int getExchangeIntegralAmount() {
        return exchangeIntegralAmount;
    }

    public void setExchangeIntegralAmount(int exchangeIntegralAmount) {
        this.exchangeIntegralAmount = exchangeIntegralAmount;
    }

    public boolean isEnough() {
        return isEnough;
    }

    public void setEnough(boolean enough) {
        isEnough = enough;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDayOfValidity() {
        return dayOfValidity;
    }

    public void setDayOfValidity(int dayOfValidity) {
        this.dayOfValidity = dayOfValidity;
    }
}
