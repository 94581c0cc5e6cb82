// Stand-in for Realm's io.realm.RealmObject: Realm's native library cannot load on this JVM; here the base class of
// the models stored in the in-memory Realm, with nothing of its own.
package io.realm;

/**
 * Base class of the objects a {@link Realm} stores.
 */
public abstract class RealmObject {
}
