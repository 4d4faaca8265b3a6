/*
 * Turns an Authorization header into a SecurityContext for JAX-RS requests, running at
 * authentication priority. Requests without the header pass through unchanged. A header with
 * another scheme, or a token that TokenUtil.verify rejects, ends the request with 401. Otherwise
 * the installed context reports the JWT subject as the principal and reads roles from configurable
 * claims.
 */
package io.github.ixbero.utils.auth.filters;

import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import io.github.ixbero.utils.auth.TokenUtil;
import io.github.ixbero.utils.config.Config;

import java.security.Principal;
import java.util.List;
import java.util.Optional;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

@Provider
@Priority(Priorities.AUTHENTICATION)
public class AuthenticationFilter implements ContainerRequestFilter {

    /**
     * Read once when the class loads; with the default, a header "Bearer abc" yields the token
     * "abc".
     */
    public final static String AUTHENTICATION_SCHEME = Config.get("jwt.authentication.scheme", "Bearer");

    @Override
    public void filter(ContainerRequestContext requestContext) {
        // Captured here because the anonymous SecurityContext later reports it from isSecure.
        boolean secure = "https".equals(requestContext.getUriInfo().getRequestUri().getScheme());

        //Get the HTTP Authorization header from the request
        String header = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);

        //If there is no Authorization header return unmodified context
        if (header == null)
            return;

        //Check that requests have valid header
        if(!isTokenAuthentication(header)) {
            requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
            return;
        }
        
        //Extract the header to get the token
        String token = header.substring(AUTHENTICATION_SCHEME.length() + 1);

        //Validate the token
        DecodedJWT jwt = null;
        try {
            // Throws for a bad signature, an unaccepted issuer, a missing audience or an expired
            // token.
            jwt = TokenUtil.verify(token);
        } catch (JWTVerificationException e) {
            requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED).entity("Invalid JWT token.").build());
            return;
        }
        
        //Add security context from token
        requestContext.setSecurityContext(createSecurityContext(jwt, secure));
    }
    
    private SecurityContext createSecurityContext(DecodedJWT jwt, boolean secure) {
        return new SecurityContext() {
            @Override
            public Principal getUserPrincipal() {
                // The method reference implements Principal.getName, so the name is the JWT "sub"
                // claim.
                return jwt::getSubject;
            }

            @Override
            public boolean isUserInRole(String role) {
                String roleField = Config.get("jwt.fields.role", "role");
                String rolesField = Config.get("jwt.fields.roles", "roles");
                // A list claim ("roles" by default) wins over the single-value claim ("role"). If
                // neither exists, the list holds one empty string, so only a role of "" would
                // match.
                List<String> jwtRoles = Optional.ofNullable(jwt.getClaim(rolesField).asList(String.class))
                        .orElse(List.of(Optional.ofNullable(jwt.getClaim(roleField).asString()).orElse("")));

                if(role == null || jwtRoles.isEmpty())
                    return false;

                return jwtRoles.stream().anyMatch(role::equals);
            }

            @Override
            public boolean isSecure() {
                return secure;
            }

            @Override
            public String getAuthenticationScheme() {
                return AUTHENTICATION_SCHEME;
            }
        };
    }

    private boolean isTokenAuthentication(String header) {
        // Case-sensitive, and needs exactly one space after the scheme: "bearer x" and "Bearerx"
        // are rejected.
        return header != null && header.startsWith(AUTHENTICATION_SCHEME + " ");
    }
}
