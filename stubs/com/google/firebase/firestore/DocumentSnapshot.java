// Stand-in for Firebase's com.google.firebase.firestore.DocumentSnapshot: Firebase is not served here; a document
// of the in-memory document store as read at one moment.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * A document's id and fields, with typed getters.
 */
public class DocumentSnapshot {

    private final String mId;
    private final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data;
    }

    public String getId() {
        return mId;
    }

    public String getString(String field) {
        return (String) mData.get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) mData.get(field);
        return value == null ? null : value.longValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) mData.get(field);
    }
}
