// Stand-in for Realm's io.realm.annotations.PrimaryKey: Realm's native library cannot load on this JVM, so its
// annotations come with the in-memory store; read at run time by Realm.copyToRealmOrUpdate.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that identifies a row: one row per class and key value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
