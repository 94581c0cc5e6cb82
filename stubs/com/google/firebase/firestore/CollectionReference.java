// Stand-in for Firebase's com.google.firebase.firestore.CollectionReference: Firebase is not served here; one
// collection of the in-memory document store, its tasks from the served play-services-tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents by id in the order they were added. Whole numbers are kept as Long and fractions as Double, as the
 * backend stores them.
 */
public class CollectionReference {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Map<String, Object>> mDocuments = new LinkedHashMap<>();

    CollectionReference() {
    }

    /**
     * Stores a copy of data as a new document with a generated 20-character id.
     */
    public synchronized Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        while (id.length() < 20 || mDocuments.containsKey(id.toString())) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                value = ((Number) value).longValue();
            } else if (value instanceof Float) {
                value = ((Float) value).doubleValue();
            }
            stored.put(entry.getKey(), value);
        }
        mDocuments.put(id.toString(), stored);
        return Tasks.forResult(new DocumentReference(id.toString()));
    }

    /**
     * All documents of the collection, in the order they were added.
     */
    public synchronized Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : mDocuments.entrySet()) {
            documents.add(new QueryDocumentSnapshot(entry.getKey(), new LinkedHashMap<>(entry.getValue())));
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    synchronized void clear() {
        mDocuments.clear();
    }
}
