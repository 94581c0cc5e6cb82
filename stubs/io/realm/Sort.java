// Stand-in for Realm's io.realm.Sort: Realm's native library cannot load on this JVM; the order RealmQuery.sort takes.
package io.realm;

/**
 * Sort order of a {@link RealmQuery}.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
