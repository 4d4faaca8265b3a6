/*
 * Boots the example server once for all tests on a free port, polls until it answers, and destroys
 * the process afterwards. Bearer tokens are minted in-process with TokenUtil, so the test and the
 * server must read the same signing configuration. send builds each request and defaults to the
 * admin token; expect checks both status and exact body. The CRUD test needs an empty store, since
 * it asserts ids 1 and 2 and whole lists; the other test creates nothing, so their order does not
 * matter.
 */
package io.github.ixbero.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.kumuluz.ee.configuration.utils.ConfigurationImpl;
import com.kumuluz.ee.configuration.utils.ConfigurationUtil;

import io.github.ixbero.utils.auth.TokenUtil;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the packaged example in its own JVM, as the README does, and calls it over HTTP.
 */
class ExampleIT {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static Process server;
    private static String base;
    private static String admin;

    @BeforeAll
    static void start() throws Exception {
        // Tokens come from the library itself, with the example's config.yaml
        ConfigurationUtil.initialize(new ConfigurationImpl());
        // Issued before the server starts because the readiness probe below already needs an admin
        // token.
        admin = bearer("alice", "admin");
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the child
        // JVM can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        base = "http://localhost:" + port + "/v1/items";
        // The classpath is target/classes plus every jar in target/dependency, so the module must
        // be compiled and its dependencies copied there first; all server output lands in
        // target/example.log.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-cp", "target/classes" + File.pathSeparator + "target/dependency/*", "com.kumuluz.ee.EeApplication")
                .redirectErrorStream(true).redirectOutput(new File("target/example.log"));
        builder.environment().put("KUMULUZEE_SERVER_HTTP_PORT", String.valueOf(port));
        server = builder.start();
        // Up to 120 tries with 500 ms pauses, so roughly a minute plus request time before giving
        // up.
        for (int i = 0; i < 120; i++) {
            try {
                // GET /new needs no stored data, so a 200 means the server is up and accepts the
                // admin token; IOException means the port is not yet listening.
                if (send("GET", "/new", null, admin).statusCode() == 200)
                    return;
            } catch (java.io.IOException e) {
                // not listening yet
            }
            Thread.sleep(500);
        }
        throw new IllegalStateException("the example did not answer; see target/example.log");
    }

    @AfterAll
    static void stop() {
        server.destroy();
    }

    private static String bearer(String subject, String role) {
        return "Bearer " + TokenUtil.get(subject, Map.of("role", role), "access").getToken();
    }

    private static HttpResponse<String> send(String method, String path, String json) throws Exception {
        return send(method, path, json, admin);
    }

    private static HttpResponse<String> send(String method, String path, String json, String authorization)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30))
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .header("Content-Type", "application/json");
        // A null authorization sends no header at all, which the access test uses to check the
        // no-credentials case.
        if (authorization != null)
            request.header("Authorization", authorization);
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static void expect(int status, String body, HttpResponse<String> response) {
        // The body is the failure message, so a wrong status shows what the server answered.
        assertEquals(status, response.statusCode(), response.body());
        assertEquals(body, response.body());
    }

    @Test
    void onlyAnAdminTokenReachesTheResource() throws Exception {
        // foreign differs from forged only in issuer and signing key, so each isolates one check;
        // both must yield 401.
        String foreign = JWT.create().withIssuer("https://stranger.test").withAudience("https://example.test")
                .sign(Algorithm.HMAC256("change-this-secret"));
        String forged = JWT.create().withIssuer("https://example.test").withAudience("https://example.test")
                .sign(Algorithm.HMAC256("another-secret"));
        // With no header at all the answer is 403, not 401; only a malformed or unverifiable token
        // gives 401.
        assertEquals(403, send("GET", "", null, null).statusCode());
        assertEquals(401, send("GET", "", null, "Basic x").statusCode());
        assertEquals(401, send("GET", "", null, "Bearer " + forged).statusCode());
        assertEquals(401, send("GET", "", null, "Bearer " + foreign).statusCode());
        assertEquals(403, send("GET", "", null, bearer("bob", "user")).statusCode());
        assertEquals(200, send("GET", "/new", null, admin).statusCode());
    }

    @Test
    void crudThroughTheResource() throws Exception {
        expect(200, "{}", send("GET", "/new", null));
        expect(200, "{\"id\":1,\"name\":\"apple\"}", send("POST", "", "{\"name\":\"apple\"}"));
        expect(200, "{\"id\":2,\"name\":\"pear\"}", send("POST", "", "{\"name\":\"pear\"}"));
        String both = "[{\"id\":1,\"name\":\"apple\"},{\"id\":2,\"name\":\"pear\"}]";
        expect(200, both, send("GET", "", null));
        // The space in the order clause is sent as %20; the server decodes the query string before
        // parsing it.
        expect(200, "[{\"id\":2,\"name\":\"pear\"},{\"id\":1,\"name\":\"apple\"}]", send("GET", "?order=name%20DESC", null));
        // Under the default order shown above, offset 1 skips apple and limit 1 keeps only pear.
        expect(200, "[{\"id\":2,\"name\":\"pear\"}]", send("GET", "?limit=1&offset=1", null));
        expect(200, "[{\"id\":1,\"name\":\"apple\"}]", send("GET", "?filter=name:eq:apple", null));
        expect(200, "{\"id\":2,\"name\":\"pear\"}", send("GET", "/2", null));
        expect(200, "{\"id\":2,\"name\":\"quince\"}", send("PUT", "/2", "{\"id\":2,\"name\":\"quince\"}"));
        expect(200, "{\"id\":2,\"name\":\"quince\"}", send("GET", "/2", null));
        // A delete answers 204 with an empty body, which expect compares against the empty string.
        expect(204, "", send("DELETE", "/2", null));
        expect(200, "[{\"id\":1,\"name\":\"apple\"}]", send("GET", "", null));
    }
}
