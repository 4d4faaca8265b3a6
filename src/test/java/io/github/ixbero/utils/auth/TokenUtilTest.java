/*
 * Exercises TokenUtil against the test configuration, loaded once before all tests: an issued
 * token verifies with its subject, claims, id, issuer, audience and expiry, while a wrong key, an
 * unlisted issuer or an expiry past the leeway is refused. The token types passed to get (access,
 * grace, foreign, expired) select entries of that configuration; foreign is refused with
 * IncorrectClaimException, so its claims differ from what verify accepts.
 */
package io.github.ixbero.utils.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.IncorrectClaimException;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.kumuluz.ee.configuration.utils.ConfigurationImpl;
import com.kumuluz.ee.configuration.utils.ConfigurationUtil;

import io.github.ixbero.utils.auth.objects.Token;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TokenUtilTest {

    private static final String ISSUER = "https://issuer.test";

    @BeforeAll
    static void initConfig() {
        ConfigurationUtil.initialize(new ConfigurationImpl());
    }

    @Test
    void issuedTokenVerifiesWithItsContent() {
        // Taken in whole seconds before issuing, so the access expiry must land 3600 or 3601
        // seconds later; the extra second covers a clock tick in between.
        long before = System.currentTimeMillis() / 1000;
        Token token = TokenUtil.get("alice", Map.of("role", "admin"), "access");

        DecodedJWT jwt = TokenUtil.verify(token.getToken());
        assertEquals("alice", jwt.getSubject());
        assertEquals("admin", jwt.getClaim("role").asString());
        assertEquals(token.getUuid(), jwt.getId());
        assertEquals(ISSUER, jwt.getIssuer());
        // The audience is the issuer itself, held as a one-element list.
        assertEquals(List.of(ISSUER), jwt.getAudience());
        long expiresAt = jwt.getExpiresAt().getTime() / 1000;
        assertEquals(token.getExpiresAt().getTime() / 1000, expiresAt);
        assertTrue(expiresAt >= before + 3600 && expiresAt <= before + 3601, "exp " + expiresAt);
    }

    @Test
    void verifyAcceptsListedIssuersAndLeeway() {
        // partner and stranger below are signed with the same key and differ only in issuer, so
        // one passing and the other failing shows that verify checks issuers against a list.
        String partner = JWT.create().withIssuer("https://partner.test").withAudience(ISSUER)
                .sign(Algorithm.HMAC256("test-secret"));
        assertEquals("https://partner.test", TokenUtil.verify(partner).getIssuer());
        // Expired two seconds ago, within the five seconds of leeway
        TokenUtil.verify(TokenUtil.get("alice", Map.of(), "grace").getToken());
    }

    @Test
    void verifyRefusesForeignAndExpiredTokens() {
        // Right issuer but another key, so the signature check fails before any claim is examined.
        String forged = JWT.create().withIssuer(ISSUER).withAudience(ISSUER)
                .sign(Algorithm.HMAC256("another-secret"));
        String stranger = JWT.create().withIssuer("https://stranger.test").withAudience(ISSUER)
                .sign(Algorithm.HMAC256("test-secret"));
        assertThrows(SignatureVerificationException.class, () -> TokenUtil.verify(forged));
        assertThrows(IncorrectClaimException.class, () -> TokenUtil.verify(stranger));
        assertThrows(IncorrectClaimException.class,
                () -> TokenUtil.verify(TokenUtil.get("alice", Map.of(), "foreign").getToken()));
        assertThrows(TokenExpiredException.class,
                () -> TokenUtil.verify(TokenUtil.get("alice", Map.of(), "expired").getToken()));
    }
}
