/*
 * Checks that PwdUtil writes bcrypt hashes with prefix $2a$ at cost 12 by default or at a given
 * cost, and that checkpw accepts only the exact, case-sensitive password.
 */
package io.github.ixbero.utils.auth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PwdUtilTest {

    @Test
    void hashChecksAgainstItsOwnPasswordOnly() {
        String hash = PwdUtil.hashpw("s3cret");
        assertTrue(hash.startsWith("$2a$12$"), hash);
        assertTrue(PwdUtil.checkpw("s3cret", hash));
        assertFalse(PwdUtil.checkpw("S3cret", hash));

        String quick = PwdUtil.hashpw("s3cret", 4);
        assertTrue(quick.startsWith("$2a$04$"), quick);
        assertTrue(PwdUtil.checkpw("s3cret", quick));
    }
}
