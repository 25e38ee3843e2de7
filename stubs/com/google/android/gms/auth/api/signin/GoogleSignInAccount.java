package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's account: the id and email of the account the player chose. */
public class GoogleSignInAccount {
    private final String id;
    private final String email;

    public GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
