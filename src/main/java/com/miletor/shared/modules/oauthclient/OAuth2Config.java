/*
 * Holds the values of one OAuth 2 token request, built once through OAuth2ConfigBuilder. All
 * fields are final and have only getters, so a config does not change afterwards. The builder
 * takes the credentials and token URL in its constructor and can change the grant type; build then
 * copies everything into the private constructor.
 */
package com.miletor.shared.modules.oauthclient;

/**
 * What a token request sends: the grant type, the user's credentials (password grant), the client
 * credentials and the token URL (site).
 */
public class OAuth2Config {
    private final String username;
    private final String password;
    private final String clientId;
    private final String clientSecret;
    private final String site;
    private final String grantType;

    /**
     * Private, so build is the only way to create a config.
     */
    private OAuth2Config(OAuth2ConfigBuilder builder) {
        this.username = builder.username;
        this.password = builder.password;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.site = builder.site;
        this.grantType = builder.grantType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getSite() {
        return site;
    }

    public String getGrantType() {
        return grantType;
    }

    public static class OAuth2ConfigBuilder {
        private final String username;
        private final String password;
        private final String clientId;
        private final String clientSecret;
        private final String site;
        /**
         * Stays the password grant when grantType is never called.
         */
        private String grantType = "password";

        public OAuth2ConfigBuilder(String username, String password, String clientId, String clientSecret, String site) {
            this.username = username;
            this.password = password;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.site = site;
        }

        /**
         * Returns the builder itself so calls can be chained before build.
         */
        public OAuth2ConfigBuilder grantType(String grantType) {
            this.grantType = grantType;
            return this;
        }

        public OAuth2Config build() {
            return new OAuth2Config(this);
        }
    }
}
