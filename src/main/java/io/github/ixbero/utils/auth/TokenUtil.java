/*
 * Issues and checks HMAC256-signed JWTs, with all signing and checking settings read from Config.
 * get builds a token under a per-name config prefix "jwt.tokens.<name>.", and verify rebuilds the
 * matching rules from "jwt.verify.*" and "jwt.issuer". Both methods sign or check with the same
 * "jwt.secret", so a token only verifies where that secret matches.
 */
package io.github.ixbero.utils.auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import io.github.ixbero.utils.auth.objects.Token;
import io.github.ixbero.utils.config.Config;
import io.github.ixbero.utils.date.DateUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TokenUtil {

    public static Token get(String subject, Map<String, String> claims, String tokenName) {
        Token token = new Token();
        // The random UUID is both the Token's id and the JWT "jti" claim, so the returned object
        // can be tied to the signed string.
        token.setUuid(UUID.randomUUID().toString());

        JWTCreator.Builder builder = JWT.create()
                .withSubject(subject)
                .withIssuedAt(DateUtil.now());

        builder.withJWTId(token.getUuid());
        for (Map.Entry<String, String> entry : claims.entrySet()) {
            builder.withClaim(entry.getKey(), entry.getValue());
        }

        Long expiresAtOffset = Config.getLong(String.format("jwt.tokens.%s.expires", tokenName));
        // When no expiry is configured for this token name, the JWT gets no "exp" claim and the
        // Token's expiresAt stays unset.
        if (expiresAtOffset != null) {
            token.setExpiresAt(DateUtil.fromNow(expiresAtOffset));
            builder.withExpiresAt(token.getExpiresAt());
        }

        List<Object> audience = Config.getList(String.format("jwt.tokens.%s.audience", tokenName));
        // An empty audience list leaves out the "aud" claim entirely.
        if (!audience.isEmpty()) {
            builder.withAudience(audience.stream().map(String::valueOf).toArray(String[]::new));
        }

        builder.withIssuer(Config.getOrThrow("jwt.issuer"));

        String secret = Config.getOrThrow("jwt.secret");
        token.setToken(builder.sign(Algorithm.HMAC256(secret)));
        return token;
    }

    public static DecodedJWT verify(String token) throws JWTVerificationException {

        List<Object> issuers = Config.getList("jwt.verify.issuers");
        // The main issuer is always accepted, alongside any extra issuers listed under
        // "jwt.verify.issuers".
        issuers.add(Config.getOrThrow("jwt.issuer"));
        String[] acceptedIssuers = issuers.stream().map(String::valueOf).toArray(String[]::new);

        // The leeway is given to the library in seconds and defaults to 0. The audience must
        // contain the issuer value.
        JWTVerifier verifier = JWT.require(Algorithm.HMAC256(Config.getOrThrow("jwt.secret")))
                .acceptExpiresAt(Config.getLong("jwt.verify.leeway", 0L))
                .withIssuer(acceptedIssuers)
                .withAudience(Config.get("jwt.issuer"))
                .build();
        return verifier.verify(token);
    }


}
