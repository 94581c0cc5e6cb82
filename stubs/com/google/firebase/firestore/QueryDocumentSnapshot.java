// Stand-in for Firebase's com.google.firebase.firestore.QueryDocumentSnapshot: Firebase is not served here; a
// document that a collection read returned, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * A document of a {@link QuerySnapshot}.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
