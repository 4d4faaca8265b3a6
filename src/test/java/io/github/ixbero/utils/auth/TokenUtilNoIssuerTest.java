package io.github.ixbero.utils.auth;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.kumuluz.ee.configuration.utils.ConfigurationImpl;
import com.kumuluz.ee.configuration.utils.ConfigurationUtil;

import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM of its own (surefire does not reuse forks), with a configuration that has no
 * jwt.issuer.
 */
class TokenUtilNoIssuerTest {

    @Test
    void getFailsWithoutIssuer() {
        // The property must be set before initialize, which loads the file it names.
        System.setProperty("com.kumuluz.ee.configuration.file", "no-issuer.yaml");
        ConfigurationUtil.initialize(new ConfigurationImpl());
        // The exception is the one getOrThrow raises for the missing jwt.issuer, before anything
        // is signed.
        assertThrows(NoSuchElementException.class, () -> TokenUtil.get("alice", Map.of(), "access"));
    }
}
