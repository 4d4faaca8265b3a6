package io.github.ixbero.utils.auth.objects;

import java.util.Date;

/**
 * An issued token: its id (also the JWT's jti), the signed JWT and when it expires (null when it
 * never does).
 */
public class Token {

    private String uuid;
    private String token;
    /**
     * Held in milliseconds, while the exp claim keeps whole seconds, so compare the two in
     * seconds.
     */
    private Date expiresAt;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }
}
