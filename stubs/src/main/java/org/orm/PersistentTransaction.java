// Stand-in for the ORM runtime's transaction (org.orm), which no registry serves: called members only, handing on to Hibernate.
package org.orm;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class PersistentTransaction {
    private final Session _session;
    private final Transaction _transaction;

    PersistentTransaction(Session session, Transaction transaction) {
        _session = session;
        _transaction = transaction;
    }

    public void commit() throws PersistentException {
        try {
            _transaction.commit();
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }

    /**
     * The session is cleared too: the rolled-back objects are gone, and must not be flushed again.
     */
    public void rollback() throws PersistentException {
        try {
            _transaction.rollback();
            _session.clear();
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }
}
