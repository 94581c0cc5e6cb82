// Stand-in for Firebase's com.google.firebase.firestore.DocumentReference: Firebase is not served here; names a
// document of the in-memory document store.
package com.google.firebase.firestore;

/**
 * The id of a stored document.
 */
public class DocumentReference {

    private final String mId;

    DocumentReference(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
