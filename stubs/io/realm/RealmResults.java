// Stand-in for Realm's io.realm.RealmResults: Realm's native library cannot load on this JVM; here a fixed list of
// the stored rows a query found (not updated when the store changes later).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The rows a {@link RealmQuery} found, in the query's order; they are the stored objects themselves.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> mRows;

    RealmResults(List<E> rows) {
        mRows = rows;
    }

    @Override
    public E get(int index) {
        return mRows.get(index);
    }

    @Override
    public int size() {
        return mRows.size();
    }
}
