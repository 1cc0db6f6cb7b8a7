/*
 * Holds one stock quote as display-ready strings (change, change rate, price) plus currency,
 * market, name, symbol, a numeric id and a halted flag. The public constants list key names such
 * as changeRate and latestPrice. Several accessors are named after those keys while storing into
 * differently named fields, so callers use getChange or getLatestPrice rather than the field
 * names. toString renders every value as a quoted string in a JSON-like form.
 */
package com.miui.home.launcher.assistant.module.model;

/** The bean of stock info. */
public class StockInfo {
  /**
   * Key names as plain strings; some, such as createTime, exchange, timestamp and updateTime, have
   * no matching field in this bean.
   */
  public static final String ID = "id";
  public static final String CHANGE = "change";
  public static final String CHANGERATE = "changeRate";
  public static final String CREATETIME = "createTime";
  public static final String CURRENCY = "currency";
  public static final String EXCHANGE = "exchange";
  public static final String LATESTPRICE = "latestPrice";
  public static final String MARKET = "market";
  public static final String NAMECN = "nameCN";
  public static final String SYMBOL = "symbol";
  public static final String HALTED = "halted";
  public static final String TIMESTAMP = "timestamp";
  public static final String UPDATETIME = "updateTime";

  private long id; // item id

  /**
   * Kept as already formatted text, so no arithmetic is done on it here.
   */
  private String formatChange; // change
  private String formatChangeRate; // change rate
  private String currency; // currency
  private String formatPrice; // latest price
  private String market; // market
  private String nameCN; // name cn
  private String symbol; // stock symbol
  /**
   * Stored as an int, not a boolean; no setter limits it to particular values.
   */
  private int halted; // whether trading is halted

  public String getChange() {
    return formatChange;
  }

  /**
   * Writes the formatChange field; the accessor pair is named after the change key, not the field.
   */
  public void setChange(String change) {
    this.formatChange = change;
  }

  public String getChangeRate() {
    return formatChangeRate;
  }

  public void setChangeRate(String changeRate) {
    this.formatChangeRate = changeRate;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getLatestPrice() {
    return formatPrice;
  }

  /**
   * Stores into formatPrice, matching the latestPrice key.
   */
  public void setLatestPrice(String latestPrice) {
    this.formatPrice = latestPrice;
  }

  public String getMarket() {
    return market;
  }

  public void setMarket(String market) {
    this.market = market;
  }

  public String getNameCN() {
    return nameCN;
  }

  public void setNameCN(String nameCN) {
    this.nameCN = nameCN;
  }

  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public int getHalted() {
    return halted;
  }

  public void setHalted(int halted) {
    this.halted = halted;
  }

  @Override
  public String toString() {
    // Every value, including the numeric id and halted, is wrapped in quotes and inserted as-is;
    // example: id 7, halted 0 gives "id":"7" and "halted":"0", and a null string prints as "null"
    // in quotes.
    StringBuilder sb = new StringBuilder();
    sb.append("{")
        .append("\"change\":\"")
        .append(formatChange)
        .append("\", \"changeRate\":\"")
        .append(formatChangeRate)
        .append("\", \"currency\":\"")
        .append(currency)
        .append("\", \"id\":\"")
        .append(id)
        .append("\", \"latestPrice\":\"")
        .append(formatPrice)
        .append("\", \"market\":\"")
        .append(market)
        .append("\", \"nameCN\":\"")
        .append(nameCN)
        .append("\", \"symbol\":\"")
        .append(symbol)
        .append("\", \"halted\":\"")
        .append(halted)
        .append("\"}");
    return sb.toString();
  }
}
