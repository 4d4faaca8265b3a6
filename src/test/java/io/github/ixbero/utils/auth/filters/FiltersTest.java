/*
 * Runs both filters inside an in-memory Jersey ApplicationHandler against small resource classes
 * that stack security annotations in different ways, then checks the status each request gets.
 * status builds a GET for a path with an optional Authorization header and waits for the response.
 * The expected codes fix the precedence: a method's annotations replace its class's, DenyAll beats
 * RolesAllowed, and RolesAllowed beats PermitAll. A class with none of them is open without a
 * token, and Secured alone refuses even an admin.
 */
package io.github.ixbero.utils.auth.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.kumuluz.ee.configuration.utils.ConfigurationImpl;
import com.kumuluz.ee.configuration.utils.ConfigurationUtil;

import io.github.ixbero.utils.auth.TokenUtil;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.annotation.security.DenyAll;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both filters in Jersey, the JAX-RS runtime that KumuluzEE uses, called in memory.
 */
class FiltersTest {

    @Path("open")
    public static class Open {
        @GET
        public String get() { return "ok"; }
    }

    /**
     * The class carries both RolesAllowed and PermitAll; a user token still gets 403, so the role
     * check wins.
     */
    @Path("guarded")
    @RolesAllowed("admin")
    @PermitAll
    public static class Guarded {
        @GET
        public String classRoles() { return "ok"; }

        @GET
        @Path("permit")
        @PermitAll
        public String permit() { return "ok"; }

        /**
         * A method-level role of user replaces the class's admin role, yet a request without a
         * token is still refused.
         */
        @GET
        @Path("roles")
        @RolesAllowed("user")
        @PermitAll
        public String roles() { return "ok"; }

        /**
         * DenyAll beside RolesAllowed and PermitAll refuses even the admin.
         */
        @GET
        @Path("deny")
        @DenyAll
        @RolesAllowed("admin")
        @PermitAll
        public String deny() { return "ok"; }
    }

    /**
     * Secured without any role annotation answers 403 even to a valid admin token.
     */
    @Path("secured")
    @Secured
    public static class SecuredOnly {
        @GET
        public String get() { return "ok"; }
    }

    @Path("denied")
    @DenyAll
    @RolesAllowed("admin")
    public static class Denied {
        @GET
        public String get() { return "ok"; }
    }

    private static ApplicationHandler handler;
    private static String admin;
    private static String user;

    @BeforeAll
    static void start() {
        ConfigurationUtil.initialize(new ConfigurationImpl());
        handler = new ApplicationHandler(new ResourceConfig(AuthenticationFilter.class, AuthorizationFilter.class,
                Open.class, Guarded.class, SecuredOnly.class, Denied.class));
        admin = "Bearer " + TokenUtil.get("alice", Map.of("role", "admin"), "access").getToken();
        user = "Bearer " + TokenUtil.get("bob", Map.of("role", "user"), "access").getToken();
    }

    private static int status(String path, String authorization) throws Exception {
        ContainerRequest request = new ContainerRequest(URI.create("http://localhost/"),
                URI.create("http://localhost/" + path), "GET", null, new MapPropertiesDelegate());
        if (authorization != null)
            request.header("Authorization", authorization);
        // apply returns a future; get blocks until Jersey has produced the response.
        return handler.apply(request).get().getStatus();
    }

    @Test
    void rolesComeFromTheRolesListClaimFirst() throws Exception {
        // The roles list holds admin while the single role claim says user; the 200 shows the list
        // is read first.
        assertEquals(200, status("guarded", "Bearer " + JWT.create().withIssuer("https://issuer.test")
                .withAudience("https://issuer.test").withClaim("roles", List.of("user", "admin"))
                .withClaim("role", "user").sign(Algorithm.HMAC256("test-secret"))));
    }

    @Test
    void authorizationFollowsThePrecedenceOfItsAnnotations() throws Exception {
        assertEquals(200, status("open", null));
        assertEquals(200, status("guarded", admin));
        assertEquals(403, status("guarded", user));
        assertEquals(403, status("guarded/deny", admin));
        assertEquals(200, status("guarded/roles", user));
        // A missing token on a role-guarded method gives 403 rather than 401.
        assertEquals(403, status("guarded/roles", null));
        assertEquals(200, status("guarded/permit", null));
        assertEquals(403, status("secured", admin));
        assertEquals(403, status("denied", admin));
    }
}
