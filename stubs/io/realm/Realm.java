// Stand-in for Realm's io.realm.Realm: Realm's native library is built for Android's own C library and cannot load
// on this JVM; an in-memory object store with the members the app calls.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

/**
 * One shared in-memory store, emptied by {@link #init(Context)}. Rows are the stored objects themselves, so a setter
 * on a row a query found changes the stored row.
 */
public class Realm {

    private static Realm sDefault;

    private final List<RealmObject> mRows = new ArrayList<>();
    private boolean mInTransaction;

    /**
     * Starts an empty store; called once when the app starts.
     */
    public static void init(Context context) {
        sDefault = new Realm();
    }

    public static Realm getDefaultInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Call Realm.init(Context) before Realm.getDefaultInstance()");
        }
        return sDefault;
    }

    /**
     * Releases this instance; the in-memory store itself stays for the app's process.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : mRows) {
            if (row.getClass() == clazz) {
                rows.add(clazz.cast(row));
            }
        }
        return new RealmQuery<>(clazz, rows);
    }

    public void beginTransaction() {
        if (mInTransaction) {
            throw new IllegalStateException("A write transaction is already open");
        }
        mInTransaction = true;
    }

    public void commitTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("No write transaction is open");
        }
        mInTransaction = false;
    }

    /**
     * Stores obj as a new row; a stored row of its class with the same primary key is an error.
     */
    public <E extends RealmObject> E copyToRealm(E obj) {
        if (indexOfSameKey(obj) >= 0) {
            throw new IllegalArgumentException("Primary key value already exists in " + obj.getClass().getSimpleName());
        }
        mRows.add(obj);
        return obj;
    }

    /**
     * Stores obj, in place of the stored row of its class with the same primary key if there is one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E obj) {
        int index = indexOfSameKey(obj);
        if (index >= 0) {
            mRows.set(index, obj);
        } else {
            mRows.add(obj);
        }
        return obj;
    }

    /**
     * Position of the stored row that obj would replace, or -1 (always -1 for a class without a primary key).
     * Writes happen only inside a transaction, so this checks that one is open.
     */
    private int indexOfSameKey(RealmObject obj) {
        if (!mInTransaction) {
            throw new IllegalStateException("Cannot write to Realm outside a write transaction");
        }
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Field key : c.getDeclaredFields()) {
                if (key.isAnnotationPresent(PrimaryKey.class)) {
                    Object value = RealmQuery.read(obj, key);
                    for (int i = 0; i < mRows.size(); i++) {
                        RealmObject row = mRows.get(i);
                        if (row.getClass() == obj.getClass() && Objects.equals(RealmQuery.read(row, key), value)) {
                            return i;
                        }
                    }
                    return -1;
                }
            }
        }
        return -1;
    }
}
