package com.game.gp.model;

import org.json.JSONObject;

/**
 * A Facebook user's profile as the Graph API gives it, with the game's client id and secret that
 * go along when it is stored. A value the profile lacks is null.
 */
public class FacebookUser {
    private final String clientId;
    private final String clientSecret;
    private final JSONObject profile;

    /**
     * profile must not be null, since every getter reads it.
     */
    public FacebookUser(String clientId, String clientSecret, JSONObject profile) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.profile = profile;
    }

    /**
     * has() keeps absent fields null, where optString alone would give "". Other values come back
     * as text: a JSON null as "null", a boolean verified as "true".
     */
    private String get(String name) {
        return profile.has(name) ? profile.optString(name) : null;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getId() {
        return get("id");
    }

    public String getEmail() {
        return get("email");
    }

    public String getFirstName() {
        return get("first_name");
    }

    public String getGender() {
        return get("gender");
    }

    public String getLastName() {
        return get("last_name");
    }

    public String getLink() {
        return get("link");
    }

    public String getLocale() {
        return get("locale");
    }

    public String getName() {
        return get("name");
    }

    public String getTimezone() {
        return get("timezone");
    }

    public String getVerified() {
        return get("verified");
    }

    public String getUpdatedTime() {
        return get("updated_time");
    }
}
