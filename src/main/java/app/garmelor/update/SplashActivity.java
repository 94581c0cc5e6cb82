/*
 * Queries the Firestore "Servers" collection once on creation. On success it writes each document
 * as a Server into Realm in one transaction, upserting by the Id primary key. On either outcome it
 * then starts RegistrationActivity and finishes itself. It sets no layout of its own while the
 * query runs.
 */
package app.garmelor.update;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import app.garmelor.update.base.BaseActivity;
import app.garmelor.update.models.Server;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import io.realm.Realm;

/**
 * The launcher: copies the backend's server documents into Realm, then opens RegistrationActivity.
 */
public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addOnCompleteListener without an executor calls back on the main thread, so the Realm
        // write and the activity start below run there.
        FirebaseFirestore.getInstance().collection("Servers").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Without the backend the app still opens, with the servers Realm already holds.
                if (task.isSuccessful()) {
                    saveServers(task.getResult());
                } else {
                    Log.e(TAG, "Loading servers failed", task.getException());
                }
                startActivity(new Intent(SplashActivity.this, RegistrationActivity.class));
                finish();
            }
        });
    }

    private void saveServers(QuerySnapshot snapshot) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (QueryDocumentSnapshot document : snapshot) {
            // Numeric fields arrive as Long and go through toInt, so a missing one becomes 0, and
            // a missing IsActive becomes false. CFId is the document's own id, not a field. Two
            // documents with the same "Id" leave one row, holding whichever copyToRealmOrUpdate
            // wrote last.
            Server server = new Server(toInt(document.getLong("Id")), document.getString("IP"), document.getString("Password"),
                    document.getString("ServerName"), document.getString("UserName"), document.getString("Flag"),
                    Boolean.TRUE.equals(document.getBoolean("IsActive")), toInt(document.getLong("Priority")),
                    document.getId(), toInt(document.getLong("FlagID")));
            server.setCountry(document.getString("Country"));
            realm.copyToRealmOrUpdate(server);
        }
        realm.commitTransaction();
        realm.close();
    }

    private static int toInt(Long value) {
        // intValue keeps the low 32 bits, so a stored 2147483648 becomes -2147483648.
        return value == null ? 0 : value.intValue();
    }
}
