// Stand-in for the ORM runtime's transaction (org.orm), which no registry serves: called members only, handing on to Hibernate.
package org.orm;

import org.hibernate.Transaction;

public class PersistentTransaction {
    private final Transaction _transaction;

    PersistentTransaction(Transaction transaction) {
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

    public void rollback() throws PersistentException {
        try {
            _transaction.rollback();
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }
}
