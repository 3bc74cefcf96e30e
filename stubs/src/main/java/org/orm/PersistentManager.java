// Stand-in for the ORM runtime's session manager (org.orm), which no registry serves: called members only, handing on to Hibernate 3.
package org.orm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.jdbc.Work;
import org.orm.cfg.JDBCConnectionSetting;

/**
 * Builds one SessionFactory from the subclass's configuration and the connection setting, and
 * hands each thread its own session.
 */
public abstract class PersistentManager {
    public enum SessionType { THREAD_BASE }

    private final SessionFactory _sessionFactory;
    private final ThreadLocal<PersistentSession> _threadSession = new ThreadLocal<PersistentSession>();
    private final List<Session> _openedSessions = new ArrayList<Session>();
    // Holds the database open while the manager lives, since Hibernate closes its own
    // connections after each use (pool size 0, so a connection a caller closed is never reused).
    private final Connection _keeper;
    private FlushMode _flushMode;

    protected PersistentManager(JDBCConnectionSetting setting, SessionType sessionType, int timeToAlive, String[] classes, Properties extraProperties) throws PersistentException {
        if (setting == null)
            throw new PersistentException("No connection setting");
        try {
            Configuration config = createConfiguration();
            config.setProperty(Environment.DRIVER, setting.getDriverClass());
            config.setProperty(Environment.URL, setting.getConnectionURL());
            if (setting.getUserName() != null)
                config.setProperty(Environment.USER, setting.getUserName());
            if (setting.getPassword() != null)
                config.setProperty(Environment.PASS, setting.getPassword());
            config.setProperty(Environment.DIALECT, setting.getDialect());
            config.setProperty(Environment.POOL_SIZE, "0");
            // Callers also save outside any transaction and expect the row to stay.
            config.setProperty(Environment.AUTOCOMMIT, "true");
            if (extraProperties != null)
                config.addProperties(extraProperties);
            _sessionFactory = config.buildSessionFactory();
            _keeper = DriverManager.getConnection(setting.getConnectionURL(), setting.getUserName(), setting.getPassword());
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }

    public abstract Configuration createConfiguration();

    public abstract String getProjectName();

    public void setFlushMode(FlushMode flushMode) {
        _flushMode = flushMode;
    }

    /**
     * The calling thread's session. A session that was closed, or whose JDBC connection was
     * closed, is replaced by a new one.
     */
    public PersistentSession getSession() throws PersistentException {
        PersistentSession session = _threadSession.get();
        if (session != null && isUsable(session.getHibernateSession()))
            return session;
        try {
            if (session != null) {
                closeQuietly(session.getHibernateSession());
                synchronized (_openedSessions) {
                    _openedSessions.remove(session.getHibernateSession());
                }
            }
            Session hibernateSession = _sessionFactory.openSession();
            if (_flushMode != null)
                hibernateSession.setFlushMode(_flushMode);
            synchronized (_openedSessions) {
                _openedSessions.add(hibernateSession);
            }
            session = new PersistentSession(hibernateSession);
            _threadSession.set(session);
            return session;
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }

    /**
     * Outside a transaction the session gives its connection back after each statement, so only a
     * transaction can still hold a connection that a caller closed.
     */
    private static boolean isUsable(Session session) {
        if (!session.isOpen())
            return false;
        if (!session.getTransaction().isActive())
            return true;
        final boolean[] closed = new boolean[1];
        try {
            session.doWork(new Work() {
                public void execute(Connection connection) throws SQLException {
                    closed[0] = connection.isClosed();
                }
            });
        }
        catch (Exception e) {
            return false;
        }
        return !closed[0];
    }

    private static void closeQuietly(Session session) {
        try {
            if (session.isOpen())
                session.close();
        }
        catch (Exception e) {
            // the session is dropped anyway
        }
    }

    public void saveObject(Object o) throws PersistentException {
        try {
            Session session = getSession().getHibernateSession();
            session.saveOrUpdate(o);
            // Outside a transaction nothing else flushes, so a change to a loaded object is written now.
            if (!session.getTransaction().isActive())
                session.flush();
        }
        catch (PersistentException e) {
            throw e;
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }

    public void deleteObject(Object o) throws PersistentException {
        try {
            getSession().getHibernateSession().delete(o);
        }
        catch (PersistentException e) {
            throw e;
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }

    /**
     * Closes every session this manager opened, its factory and its database connection.
     */
    public void disposePersistentManager() throws PersistentException {
        synchronized (_openedSessions) {
            for (Session session : _openedSessions)
                closeQuietly(session);
            _openedSessions.clear();
        }
        try {
            _sessionFactory.close();
            _keeper.close();
        }
        catch (Exception e) {
            throw new PersistentException(e);
        }
    }
}
