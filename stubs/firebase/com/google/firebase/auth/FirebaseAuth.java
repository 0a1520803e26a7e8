/*
 * Stand-in for the sign-in provider's auth entry point: not the real library. It keeps the
 * signed-in user in memory for the life of the process and calls the registered listeners on the
 * main thread whenever that user changes. Users are signed in only by the stand-in sign-in screen
 * com.firebase.ui.auth.PhoneSignInActivity; nothing is sent anywhere.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Process-wide sign-in state with change listeners. */
public final class FirebaseAuth {

    /** Called on the main thread when registered and each time the signed-in user changes. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** The single instance of this process. */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Registers a listener and, like the real one, calls it once with the current state. A
     * listener already registered is not added twice.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        notifyOne(listener);
    }

    /** Signs the current user out; listeners are told only if someone was signed in. */
    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    /**
     * Stand-in only (the real library has no such call): signs in a user with the given phone
     * number and tells the listeners. Used by the stand-in sign-in screen.
     */
    public void signInWithPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            throw new IllegalArgumentException("phoneNumber is empty");
        }
        currentUser = new FirebaseUser(phoneNumber);
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            notifyOne(listener);
        }
    }

    /** Calls the listener at once on the main thread, or posts the call there from other threads. */
    private void notifyOne(final AuthStateListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onAuthStateChanged(this);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            });
        }
    }
}
