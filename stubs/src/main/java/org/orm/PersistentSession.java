// Stand-in for the ORM runtime's session (org.orm), which no registry serves: called members only, handing on to a Hibernate session.
package org.orm;

import java.io.Serializable;

import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class PersistentSession {
    private final Session _session;

    PersistentSession(Session session) {
        _session = session;
    }

    /**
     * Begins a transaction, or hands back the one already running on this session.
     */
    public PersistentTransaction beginTransaction() throws PersistentException {
        try {
            return new PersistentTransaction(_session, _session.beginTransaction());
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }

    public PersistentTransaction getTransaction() {
        return new PersistentTransaction(_session, _session.getTransaction());
    }

    public Session getHibernateSession() {
        return _session;
    }

    public SessionFactory getSessionFactory() {
        return _session.getSessionFactory();
    }

    public Object load(Class c, Serializable id) {
        return _session.load(c, id);
    }

    public Object load(Class c, Serializable id, LockMode lockMode) {
        return _session.load(c, id, lockMode);
    }

    public Object get(Class c, Serializable id) {
        return _session.get(c, id);
    }

    public Object get(Class c, Serializable id, LockMode lockMode) {
        return _session.get(c, id, lockMode);
    }

    public Query createQuery(String hql) {
        return _session.createQuery(hql);
    }

    public Criteria createCriteria(Class c) {
        return _session.createCriteria(c);
    }

    public void delete(Object o) {
        _session.delete(o);
    }

    public void refresh(Object o) {
        _session.refresh(o);
    }

    public void evict(Object o) {
        _session.evict(o);
    }

    public void flush() {
        _session.flush();
    }

    public void clear() {
        _session.clear();
    }

    public void close() {
        _session.close();
    }
}
