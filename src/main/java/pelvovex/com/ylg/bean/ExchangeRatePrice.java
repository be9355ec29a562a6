/*
 * Holds one price quote for a contract as private fields behind plain getters and setters with no
 * checks. The latest, opening, previous-close, high and low prices are floats, and the id,
 * contract and quote time are strings.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :T+0汇率价格
 */

public class ExchangeRatePrice {
    private String id;
    /**
     * A float keeps about seven significant digits, so a quote such as 4523.17 is stored as the
     * nearest float rather than exactly, and two equal-looking prices may differ under ==.
     */
    private float latestPrice;//最新交易价
    private float priceAtBeginning;//今日开盘价
    private float priceAtEndLastday;//昨日收盘价
    private float highestPrice;//最高价
    private float lowwestPrice;//最低价
    private String productContract;//金属交约
    /**
     * Kept as an unparsed string, and nothing here checks its format.
     */
    private String latestTime;//最新行情时间

    public float getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(float latestPrice) {
        this.latestPrice = latestPrice;
    }

    public float getPriceAtBeginning() {
        return priceAtBeginning;
    }

    public void setPriceAtBeginning(float priceAtBeginning) {
        this.priceAtBeginning = priceAtBeginning;
    }

    public float getPriceAtEndLastday() {
        return priceAtEndLastday;
    }

    public void setPriceAtEndLastday(float priceAtEndLastday) {
        this.priceAtEndLastday = priceAtEndLastday;
    }

    public float getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(float highestPrice) {
        this.highestPrice = highestPrice;
    }

    public float getLowwestPrice() {
        return lowwestPrice;
    }

    public void setLowwestPrice(float lowwestPrice) {
        this.lowwestPrice = lowwestPrice;
    }

    public String getProductContract() {
        return productContract;
    }

    public void setProductContract(String productContract) {
        this.productContract = productContract;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
