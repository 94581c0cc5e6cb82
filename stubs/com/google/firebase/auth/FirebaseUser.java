// Stand-in for Firebase's com.google.firebase.auth.FirebaseUser: Firebase is not served here; a signed-in user with
// the one member the app reads.
package com.google.firebase.auth;

/**
 * A signed-in user, identified by its uid; a test builds one and signs it in through FirebaseAuth.
 */
public class FirebaseUser {

    private final String mUid;

    public FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
