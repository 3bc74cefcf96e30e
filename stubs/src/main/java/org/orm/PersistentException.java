// Stand-in for the ORM runtime's exception (org.orm), which no registry serves: called members only.
package org.orm;

/**
 * Unchecked, so callers may catch and rethrow it from methods without a throws clause.
 */
public class PersistentException extends RuntimeException {
    public PersistentException(String message) {
        super(message);
    }

    public PersistentException(Throwable cause) {
        super(cause);
    }
}
