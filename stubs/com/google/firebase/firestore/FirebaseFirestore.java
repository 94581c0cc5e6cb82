// Stand-in for Firebase's com.google.firebase.firestore.FirebaseFirestore: Firebase is not served here; an
// in-memory document store that lives for the JVM, as the backend outlives the app.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend's collections of documents, by name; a collection exists once named.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore sInstance = new FirebaseFirestore();

    private final Map<String, CollectionReference> mCollections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return sInstance;
    }

    public synchronized CollectionReference collection(String collectionPath) {
        return mCollections.computeIfAbsent(collectionPath, path -> new CollectionReference());
    }

    /**
     * Stand-in only (the real library has no such call): drops every document, so each test starts from an
     * empty backend.
     */
    public static void resetForTest() {
        synchronized (sInstance) {
            for (CollectionReference collection : sInstance.mCollections.values()) {
                collection.clear();
            }
        }
    }
}
