package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for Facebook's login manager: logging out drops the current access token. */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
