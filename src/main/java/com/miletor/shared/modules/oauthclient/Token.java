package com.miletor.shared.modules.oauthclient;

/**
 * OAuth 2 token.
 * 
 * This contains methods to refresh the session and do generic requests to a resource protected by the OAuth2 authorization.
 */
public class Token {
    private final Long expiresAt;
    private final String tokenType;
    private final String refreshToken;
    private final String accessToken;

    public Token(Long expiresIn, Long expiresAt, String tokenType, String refreshToken, String accessToken) {
        if (expiresIn == null) {
            if (expiresAt == null) {
                throw new IllegalArgumentException("Both expiresAt and expiresIn can't be null");
            }
            this.expiresAt = expiresAt;
        } else {
            this.expiresAt = expiresIn * 1000 + System.currentTimeMillis();
        }
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @return Returns true if the date of the expires_at field has passed, false otherwise.
     */
    public boolean isExpired() {
        return System.currentTimeMillis()>=getExpiresAt();
    }

    /**
     * Gets a protected resource using this Token as authentication.
     */
    public String getResource(OAuth2Client client, Token token, String resourceURL) {
        return OAuthUtils.getProtectedResource(client, token, resourceURL);
    }

    public Token refresh(String username, String clientId, String clientSecret, String url) {
        final OAuth2Config oauthConfig = new OAuth2Config.OAuth2ConfigBuilder(username, null, clientId, clientSecret, url)
                .grantType("refresh_token")
                .build();
        return OAuthUtils.refreshAccessToken(this, oauthConfig);
    }
}
