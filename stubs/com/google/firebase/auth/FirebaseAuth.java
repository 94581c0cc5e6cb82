// Stand-in for Firebase's com.google.firebase.auth.FirebaseAuth: Firebase is not served here and its sign-in is not
// rebuilt; nobody is signed in unless a test signs a user in.
package com.google.firebase.auth;

/**
 * The app's sign-in state: the current user, or null.
 */
public class FirebaseAuth {

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Stand-in only (the real library has no such call): signs user in, or signs out when user is null.
     */
    public static void signInForTest(FirebaseUser user) {
        sInstance.mCurrentUser = user;
    }
}
