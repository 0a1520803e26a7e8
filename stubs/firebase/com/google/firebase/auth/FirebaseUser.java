/*
 * Stand-in for the sign-in provider's user class: not the real library. It only holds the phone
 * number that the stand-in sign-in screen (com.firebase.ui.auth.PhoneSignInActivity) accepted.
 */
package com.google.firebase.auth;

/** A signed-in user of the stand-in, known only by the phone number typed at sign-in. */
public final class FirebaseUser {

    private final String phoneNumber;

    /** Made by {@link FirebaseAuth#signInWithPhoneNumber(String)}. */
    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The phone number the user signed in with. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
