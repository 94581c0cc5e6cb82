/*
 * Tracks the signed-in Firebase user in LiveData and fires a one-shot event when the current
 * user's ID differs from the one already held.
 */
package app.garmelor.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseUserViewModel extends ViewModel {
    public MutableLiveData<FirebaseUser> firebaseUser = new MutableLiveData<>();
    public SingleLiveEvent<Void> userChangeEvent = new SingleLiveEvent<>();

    public FirebaseUserViewModel() {
        updateFirebaseUser();
    }

    public void updateFirebaseUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The event fires only when the held user and the current user are both present and their
        // UIDs differ, so signing in from no user or signing out never triggers it.
        if (user != null && firebaseUser.getValue() != null && !user.getUid().equals(firebaseUser.getValue().getUid())) {
            // It's a new user.
            userChangeEvent.call();
        }

        firebaseUser.postValue(user);
    }

    public boolean isSignedIn() {
        // Reads the last value set, and updateFirebaseUser posts asynchronously, so right after
        // that call this can still reflect the previous user.
        return firebaseUser.getValue() != null;
    }
}
