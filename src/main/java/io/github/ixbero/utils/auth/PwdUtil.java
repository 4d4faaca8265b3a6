package io.github.ixbero.utils.auth;

import org.mindrot.jbcrypt.BCrypt;

/**
 * Password Hashing & Validation Utility
 * See {@link BCrypt} for more information on details about Bcrypt Algorithm
 *
 */
public class PwdUtil {

    /**
     * Hash's the password with default round count using Bcrypt.
     *
     * @param password string you want to hash
     * @return string of hash for database storage
     */
    public static String hashpw(final String password) {
        // Default cost is 12, so bcrypt runs 2^12 = 4096 key-expansion rounds; each step up
        // doubles hashing time.
        return hashpw(password, 12);
    }

    /**
     * Hash's the password with the given round count using Bcrypt.
     *
     * @param password string you want to hash
     * @param logRounds increase the exponential count of rounds
     * @return string of hash for database storage
     */
    public static String hashpw(final String password, final int logRounds) {
        // A fresh random salt is generated per call, so hashing the same password twice gives
        // different strings; only checkpw can compare them.
        return BCrypt.hashpw(password, BCrypt.gensalt(logRounds));
    }

    /**
     * Validate given password against hashed password from a database.
     *
     * @param password password you want to validate
     * @param hash hashed password from database
     * @return boolean value if password matches the hashed password
     */
    public static boolean checkpw(final String password, final String hash) {
        // The salt and cost are read from the stored hash itself, so hashes made with any round
        // count still verify.
        return BCrypt.checkpw(password, hash);
    }
}
