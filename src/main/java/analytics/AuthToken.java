/*
 * Holds an access token string with its expiry time, built through a nested fluent Builder that
 * copies both values into a new token.
 */
package analytics;

public class AuthToken {
    public long expiry;
    public String token;
    /**
     * build() never sets this flag, so it stays false unless changed directly.
     */
    public boolean expired = false;

    public static class Builder {
        public long expiry;
        public String token;

        /**
         * Each call creates a separate AuthToken from the builder's current values.
         */
        public AuthToken build() {
            AuthToken token = new AuthToken();
            token.expiry = this.expiry;
            token.token = this.token;
            return token;
        }

        public Builder setExpiry(long expiry) {
            this.expiry = expiry;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
    }
}
