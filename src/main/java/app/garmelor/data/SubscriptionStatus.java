package app.garmelor.data;

/**
 * The server's record of one subscription of the account.
 */
public class SubscriptionStatus {
    public String sku;
    public String purchaseToken;
    /**
     * The purchase is registered to a different account of the app.
     */
    public boolean subAlreadyOwned;
}
