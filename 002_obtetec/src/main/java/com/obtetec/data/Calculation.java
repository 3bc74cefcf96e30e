/*
 * Maps a Calculation row, with an id, a visible flag and a lazy link to a Scenario, and provides
 * static finders plus instance save, delete, refresh and evict operations. Each static finder has
 * a session-less form that takes the current session from the ObteTecPersistentManager singleton
 * and forwards to the overload that accepts a PersistentSession. That overload does the actual
 * load, get, HQL query or iteration. The query methods build HQL from an optional condition and
 * ordering, and the load-by-query and load-by-criteria methods reuse the list methods and keep
 * only the first element. Links to a Scenario are kept through that scenario's calculation
 * collection, which calls back into this object through _ormAdapter.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

@Entity
@Proxy(lazy = false)
@Table(name="Calculation")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public  class Calculation  implements Serializable {
    
    /**
     * Any exception is printed and wrapped in a new PersistentException, including a
     * PersistentException already thrown by the inner call.
     */
    public static Calculation loadCalculationByORMID(int id) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.loadCalculationByORMID(session, id);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Session-less form of the get lookup, which returns null for a missing row instead of
     * failing.
     */
    public static Calculation getCalculationByORMID(int id) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.getCalculationByORMID(session, id);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Lock-mode variant of the session-less load; the LockMode is passed on unchanged to the
     * session overload.
     */
    public static Calculation loadCalculationByORMID(int id, LockMode lockMode) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.loadCalculationByORMID(session, id, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    public static Calculation getCalculationByORMID(int id, LockMode lockMode) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.getCalculationByORMID(session, id, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Goes through session.load, which in Hibernate expects the row to exist and fails rather than
     * returning null; the int key is boxed because the session takes the identifier as an object.
     */
    public static Calculation loadCalculationByORMID(PersistentSession session, int id) throws PersistentException {
        try {
            return (Calculation) session.load(Calculation.class, new Integer(id));
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Goes through session.get, so it returns null when no Calculation has this id instead of
     * throwing.
     */
    public static Calculation getCalculationByORMID(PersistentSession session, int id) throws PersistentException {
        try {
            return (Calculation) session.get(Calculation.class, new Integer(id));
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Same lookup as the two-argument load, but asks the session to take the row under the given
     * lock mode.
     */
    public static Calculation loadCalculationByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
        try {
            return (Calculation) session.load(Calculation.class, new Integer(id), lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    public static Calculation getCalculationByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
        try {
            return (Calculation) session.get(Calculation.class, new Integer(id), lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    

    /**
     * Session-less form; the returned objects belong to the singleton's current session.
     */
    public static Calculation[] listCalculationByQuery(String condition, String orderBy) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.listCalculationByQuery(session, condition, orderBy);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public static Calculation[] listCalculationByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.listCalculationByQuery(session, condition, orderBy, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Builds HQL around the fixed alias Calculation. With condition "Calculation.visible = true"
     * and orderBy "Calculation.id", the query is "From com.obtetec.data.Calculation as Calculation
     * Where Calculation.visible = true Order By Calculation.id". A null part is dropped, and two
     * nulls select every row. Both parts are appended as HQL text, so they must use that alias.
     */
    public static Calculation[] listCalculationByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
        try {
            StringBuffer sb = new StringBuffer("From com.obtetec.data.Calculation as Calculation");
            if (condition != null)
                sb.append(" Where ").append(condition);
            if (orderBy != null)
                sb.append(" Order By ").append(orderBy);
            List list = session.createQuery(sb.toString()).list();
            // Sizing the array to the list lets toArray fill and return this same Calculation[];
            // an empty result gives a zero-length array, not null.
            Calculation[] result = new Calculation[list.size()];
            return (Calculation[]) list.toArray(result);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public static Calculation[] listCalculationByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            StringBuffer sb = new StringBuffer("From com.obtetec.data.Calculation as Calculation");
            if (condition != null)
                sb.append(" Where ").append(condition);
            if (orderBy != null)
                sb.append(" Order By ").append(orderBy);
            Query query = session.createQuery(sb.toString());
            // The alias string must match the "as Calculation" in the HQL above for the lock mode
            // to reach the queried entity.
            query.setLockMode("Calculation", lockMode);
            List list = query.list();
            Calculation[] result = new Calculation[list.size()];
            return (Calculation[]) list.toArray(result);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public static Calculation loadCalculationByQuery(String condition, String orderBy) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.loadCalculationByQuery(session, condition, orderBy);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public static Calculation loadCalculationByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.loadCalculationByQuery(session, condition, orderBy, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Returns the first row of the list, or null when nothing matches; every matching row is still
     * fetched by listCalculationByQuery.
     */
    public static Calculation loadCalculationByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
        Calculation[] calculations = listCalculationByQuery(session, condition, orderBy);
        if (calculations != null && calculations.length > 0)
            return calculations[0];
        else
            return null;
    }
    
    public static Calculation loadCalculationByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
        Calculation[] calculations = listCalculationByQuery(session, condition, orderBy, lockMode);
        if (calculations != null && calculations.length > 0)
            return calculations[0];
        else
            return null;
    }

    /**
     * Session-less form of the iterator query; the iterator stays tied to the singleton's current
     * session.
     */
    public static Iterator iterateCalculationByQuery(String condition, String orderBy) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.iterateCalculationByQuery(session, condition, orderBy);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public static Iterator iterateCalculationByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            return Calculation.iterateCalculationByQuery(session, condition, orderBy, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Returns the iterator from query.iterate instead of a loaded array, so results are read from
     * the session as the caller advances.
     */
    public static Iterator iterateCalculationByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
        try {
            StringBuffer sb = new StringBuffer("From com.obtetec.data.Calculation as Calculation");
            if (condition != null)
                sb.append(" Where ").append(condition);
            if (orderBy != null)
                sb.append(" Order By ").append(orderBy);
            Query query = session.createQuery(sb.toString());
            return query.iterate();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public static Iterator iterateCalculationByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            StringBuffer sb = new StringBuffer("From com.obtetec.data.Calculation as Calculation");
            if (condition != null)
                sb.append(" Where ").append(condition);
            if (orderBy != null)
                sb.append(" Order By ").append(orderBy);
            Query query = session.createQuery(sb.toString());
            query.setLockMode("Calculation", lockMode);
            return query.iterate();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Keeps the first hit of listCalculationByCriteria and returns null when that list is null or
     * empty.
     */
    public static Calculation loadCalculationByCriteria(CalculationCriteria calculationCriteria) {
        Calculation[] calculations = listCalculationByCriteria(calculationCriteria);
        if(calculations == null || calculations.length == 0) {
            return null;
        }
        return calculations[0];
    }
    
    /**
     * The criteria already carries the session it was built with, so no session is fetched here.
     */
    public static Calculation[] listCalculationByCriteria(CalculationCriteria calculationCriteria) {
        return calculationCriteria.listCalculation();
    }
    
    /**
     * Only creates a transient object; nothing reaches the database until save is called.
     */
    public static Calculation createCalculation() {
        return new Calculation();
    }
    
    /**
     * Success is reported only by true; a failure is never a false return but always a wrapped
     * PersistentException.
     */
    public boolean save() throws PersistentException {
        try {
            ObteTecPersistentManager.instance().saveObject(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    public boolean delete() throws PersistentException {
        try {
            ObteTecPersistentManager.instance().deleteObject(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Reloads the fields from the database through the current session, overwriting any unsaved
     * changes on this object.
     */
    public boolean refresh() throws PersistentException {
        try {
            ObteTecPersistentManager.instance().getSession().refresh(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Detaches this object from the current session, so the session stops tracking its later
     * changes.
     */
    public boolean evict() throws PersistentException {
        try {
            ObteTecPersistentManager.instance().getSession().evict(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Removes this object from its scenario's calculation collection before deleting, so the
     * scenario in memory no longer lists a deleted row.
     */
    public boolean deleteAndDissociate() throws PersistentException {
        try {
            if (getScenario() != null) {
                getScenario().calculation.remove(this);
            }
            
            return this.delete();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Uses the given session instead of the singleton's. A failure inside s.delete is reported by
     * returning false, while a failure in the dissociation step still becomes a
     * PersistentException.
     */
    public boolean deleteAndDissociate(PersistentSession s) throws PersistentException {
        try {
            if (getScenario() != null) {
                getScenario().calculation.remove(this);
            }
            
            try {
                s.delete(this);
            }
            catch (Exception e) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    @Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public Set getSet(int index) {
			return Calculation.this.this_getSet(index);
		}
		
		public void setOwner(Object owner, int index) {
			Calculation.this.this_setOwner(owner, index);
		}
	};
    
    /**
     * Every index yields null because Calculation owns no collection of its own.
     */
    private Set this_getSet(int index) {
        switch(index) {
            default:
                return null;
        }
    }
    
    /**
     * In this class the scenario field is written only here; any other index is ignored.
     */
    private void this_setOwner(Object owner, int index) {
        switch(index) {
            // relation key of the owning scenario
            case 843486846:
                this.scenario = (Scenario) owner;
                break;
        }
    }	

    /**
     * Hibernate's increment strategy hands out ids by counting up from the highest id it has read,
     * within this process.
     */
    @Column(name = "id", nullable = false)
	@Id
    @GeneratedValue(generator="VC0A8020B12EE715A2450DB72")
    @GenericGenerator(name="VC0A8020B12EE715A2450DB72", strategy="increment")
    private int id;

    @Column(name = "visible", nullable = false)
    private boolean visible;

    /**
     * Many-to-one on column Scenarioid, fetched lazily. NO_PROXY gives the real Scenario on first
     * access instead of a proxy, and CascadeType.LOCK carries lock requests on this object over to
     * its scenario.
     */
    @ManyToOne(targetEntity = Scenario.class, fetch = FetchType.LAZY)
	@JoinColumns(value = { @JoinColumn(name = "Scenarioid", referencedColumnName = "id") })
    @Cascade( { CascadeType.LOCK })
    @LazyToOne(LazyToOneOption.NO_PROXY)
    private Scenario scenario;

    public int getId() {
        return id;
    }

    /**
     * Same value as getId, under the name used by the ORMID finders.
     */
    public int getORMID() {
        return getId();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * Moves this object between scenario collections rather than writing the field. With old
     * scenario A and new B, it removes itself from A.calculation and then adds itself to
     * B.calculation; passing null only removes it, and two nulls return at once. The field itself
     * is written only by this_setOwner, reached through _ormAdapter.
     */
    public void setScenario(Scenario scenario) {
        if (this.scenario == null && scenario == null) {
            return;
        }
        else if (this.scenario != null) {
            this.scenario.calculation.remove(this);
        }
        if (scenario != null) {
            scenario.calculation.add(this);
        }
    }

    public Scenario getScenario() {
        return scenario;
    }
	
}
