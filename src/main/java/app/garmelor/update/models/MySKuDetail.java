/*
 * A Realm-persisted record of one store product keyed by productId. It holds display strings such
 * as price, title, description and subscription period, plus the price in micros, a type, a token
 * and purchase flags. Realm builds managed instances through the public no-argument constructor.
 * The other constructors each fill one subset: listing details with micros, listing details with
 * purchaseproduct, or only the purchased flag. Fields are package-private and are read and written
 * through the accessors.
 */
package app.garmelor.update.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MySKuDetail extends RealmObject {






  /**
   * Realm enforces that productId is unique: copyToRealm with an id already stored throws, while
   * copyToRealmOrUpdate overwrites that row.
   */
  @PrimaryKey
    String productId;
      boolean isPurchased;


    String type;

    /**
     * Micros are millionths of the currency unit; for example, 990000 is 0.99 in
     * price_currency_code.
     */
    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public boolean isPurchased() {
        return isPurchased;
    }
    long price_amount_micros;
    String skuDetailsToken,price,price_currency_code,subscriptionPeriod,title,description;
    boolean autoRenewing,acknowledged;

    String purchaseTime;

    public String getPurchaseproduct() {
        return purchaseproduct;
    }

    public void setPurchaseproduct(String purchaseproduct) {
        this.purchaseproduct = purchaseproduct;
    }

    String purchaseproduct;

    /**
     * isPurchased stays false, and type, the token and purchaseproduct stay null.
     */
    public MySKuDetail(String productId, String price, String title,String description,String subscriptionPeriod,long price_amount_micros) {
        this.productId = productId;
        this.price = price;
        this.title = title;
        this.description = description;
        this.subscriptionPeriod = subscriptionPeriod;
        this.price_amount_micros = price_amount_micros;
    }

    /**
     * price_amount_micros stays 0, because this overload takes purchaseproduct in its place.
     */
    public MySKuDetail(String productId, String price, String title,String description,String subscriptionPeriod,String purchaseproduct) {
        this.productId = productId;
        this.price = price;
        this.title = title;
        this.description = description;
        this.subscriptionPeriod = subscriptionPeriod;
        this.purchaseproduct = purchaseproduct;
    }

    public MySKuDetail() {
    }

    /**
     * Only the purchase flag is set; productId stays null.
     */
    public MySKuDetail( boolean isPurchased) {

        this.isPurchased = isPurchased;

    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }


    public String getSkuDetailsToken() {
        return skuDetailsToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setSkuDetailsToken(String skuDetailsToken) {
        this.skuDetailsToken = skuDetailsToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
