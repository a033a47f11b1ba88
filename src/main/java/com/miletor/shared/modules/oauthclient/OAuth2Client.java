package com.miletor.shared.modules.oauthclient;

/**
 * Logs a user in with the OAuth 2 password grant.
 */
public class OAuth2Client {
    private final OAuth2Config config;

    public OAuth2Client(String username, String password, String clientId, String clientSecret, String site) {
        this.config = new OAuth2Config.OAuth2ConfigBuilder(username, password, clientId, clientSecret, site)
                .grantType("password")
                .build();
    }

    /**
     * @return the token the server grants, or null when the request fails.
     */
    public Token getAccessToken() {
        return OAuthUtils.getAccessToken(config);
    }
}
