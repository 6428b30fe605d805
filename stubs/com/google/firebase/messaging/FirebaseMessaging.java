// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (a platform service). The registration
// token is made on this device: a random one per process, as no Firebase backend can be reached.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        // Works without any Firebase setup here, whereas the library's getInstance throws
        // IllegalStateException when the default FirebaseApp is not initialized.
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
