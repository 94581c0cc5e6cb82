/*
 * A Realm-persisted object wrapping one purchaseMark string. It has no primary key, so every
 * stored instance is a separate row.
 */
package app.garmelor.update.models;

import io.realm.RealmObject;

public class PurchaseList extends RealmObject {


    public String getPurchaseMark() {
        return purchaseMark;
    }

    public void setPurchaseMark(String purchaseMark) {
        this.purchaseMark = purchaseMark;
    }

    String purchaseMark;

    public PurchaseList(String purchaseMark) {

        this.purchaseMark = purchaseMark;
    }

    /**
     * Realm needs this public no-argument constructor to create managed instances.
     */
    public PurchaseList() {
    }
}
