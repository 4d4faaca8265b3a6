/*
 * Reads the test configuration through Config's typed getters and checks what each returns when a
 * key is missing. Missing keys give null or the given default, getOrThrow throws, a missing list
 * gives an empty list, but a missing map gives null. Maps come back keyed by full dotted paths,
 * with nested sections as nested maps and numbers as Integer.
 */
package io.github.ixbero.utils.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kumuluz.ee.configuration.enums.ConfigurationValueType;
import com.kumuluz.ee.configuration.utils.ConfigurationImpl;
import com.kumuluz.ee.configuration.utils.ConfigurationUtil;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest {

    @BeforeAll
    static void initConfig() {
        ConfigurationUtil.initialize(new ConfigurationImpl());
    }

    @Test
    void typedGettersFallBackToTheirDefaults() {
        assertEquals(8080, Config.getInteger("settings.port"));
        assertEquals(0.5, Config.getDouble("settings.ratio"));
        // Without a default a missing key yields null rather than throwing.
        assertNull(Config.getInteger("settings.missing"));
        assertEquals(7, Config.getInteger("settings.missing", 7));
        assertEquals("fallback", Config.get("settings.missing", "fallback"));
    }

    @Test
    void getOrThrowFailsOnMissingKeys() throws Exception {
        assertEquals("security", Config.getOrThrow("settings.name"));
        assertEquals("security", Config.getOrThrow("settings.name", "unused"));
        // The one-argument form throws NoSuchElementException; with a message only the message
        // text is asserted, not the exception type.
        assertThrows(NoSuchElementException.class, () -> Config.getOrThrow("settings.missing"));
        Exception e = assertThrows(Exception.class, () -> Config.getOrThrow("settings.missing", "no such setting"));
        assertEquals("no such setting", e.getMessage());
    }

    @Test
    void listsAndMapsAreReadWithTheirTypes() {
        assertEquals(List.of("alpha", "beta"), Config.getList("settings.hosts"));
        assertTrue(Config.getList("settings.missing").isEmpty());
        // Nested keys keep their full prefix, so pool's size appears as settings.db.pool.size with
        // the Integer 4.
        assertEquals(Map.of("settings.db.url", "jdbc:h2:mem:test",
                "settings.db.pool", Map.of("settings.db.pool.size", 4)), Config.getMap("settings.db"));
        assertNull(Config.getMap("settings.missing"));
        assertEquals(ConfigurationValueType.LIST, Config.getType("settings.hosts"));
        assertEquals(ConfigurationValueType.MAP, Config.getType("settings.db"));
    }
}
