package com.twitter.sdk.android.core;

/** Stand-in for Twitter's core kit: the active login, which logOut drops. */
public class TwitterCore {
    private static TwitterCore instance;
    /**
     * Held in memory only; the library keeps sessions in storage across app restarts.
     */
    private TwitterSession activeSession;

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public void logOut() {
        activeSession = null;
    }
}
