/*
 * Maps EstimatorRunValue rows, each holding a nullable double value linked to one EstimatorPoint
 * and one Run, and provides static finders plus instance save, delete, refresh and evict. Every
 * finder has a form without a session: it fetches the current session from
 * ObteTecPersistentManager and hands off to the form that takes one. Failures are printed and
 * rethrown as PersistentException. The two links are kept in step with the parents'
 * estimatorRunValue sets: the setters and deleteAndDissociate change those sets, and the sets call
 * back through _ormAdapter into this_setOwner, which writes the fields.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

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
@Proxy(lazy=false)
@Table(name="EstimatorRunValue")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class EstimatorRunValue implements Serializable {
	/**
	 * Not persisted. The parent sets receive this adapter with each add or remove and use it to
	 * reach the private this_setOwner, the only code here that assigns the two link fields.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public void setOwner(Object owner, int role) {
			this_setOwner(owner, role);
		}
	};

	/**
	 * The inner overload already wraps its own failures, so an error from it arrives here as a
	 * PersistentException that is wrapped a second time.
	 */
	public static EstimatorRunValue loadEstimatorRunValueByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.loadEstimatorRunValueByORMID(session, id);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same lookup through session.get, so an id with no row yields null instead of an error.
	 */
	public static EstimatorRunValue getEstimatorRunValueByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.getEstimatorRunValueByORMID(session, id);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue loadEstimatorRunValueByORMID(int id, LockMode lock) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.loadEstimatorRunValueByORMID(session, id, lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue getEstimatorRunValueByORMID(int id, LockMode lock) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.getEstimatorRunValueByORMID(session, id, lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Uses session.load, which under Hibernate's contract reports a missing row as an error, while
	 * the get variants use session.get. The int id is boxed because the session looks entities up
	 * by object key.
	 */
	public static EstimatorRunValue loadEstimatorRunValueByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (EstimatorRunValue) session.load(com.obtetec.data.EstimatorRunValue.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue getEstimatorRunValueByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (EstimatorRunValue) session.get(com.obtetec.data.EstimatorRunValue.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same load, with the given lock mode applied to the row as it is read.
	 */
	public static EstimatorRunValue loadEstimatorRunValueByORMID(PersistentSession session, int id, LockMode lock) throws PersistentException {
		try {
			return (EstimatorRunValue) session.load(com.obtetec.data.EstimatorRunValue.class, new Integer(id), lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue getEstimatorRunValueByORMID(PersistentSession session, int id, LockMode lock) throws PersistentException {
		try {
			return (EstimatorRunValue) session.get(com.obtetec.data.EstimatorRunValue.class, new Integer(id), lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Builds nothing itself; the query text is assembled by the session overload below.
	 */
	public static EstimatorRunValue[] listEstimatorRunValueByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.listEstimatorRunValueByQuery(session, condition, orderBy);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue[] listEstimatorRunValueByQuery(String condition, String orderBy, LockMode lock) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.listEstimatorRunValueByQuery(session, condition, orderBy, lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Builds HQL from the fixed From clause and appends condition and orderBy verbatim, skipping
	 * either clause when it is null. For condition "value > 1" and orderBy "id" the text becomes
	 * "From com.obtetec.data.EstimatorRunValue as EstimatorRunValue Where value > 1 Order By id".
	 * Both strings must therefore be valid HQL fragments. An empty result gives a zero-length
	 * array, not null.
	 */
	public static EstimatorRunValue[] listEstimatorRunValueByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorRunValue as EstimatorRunValue");
		
		try {
			if (condition != null) {
				sb.append(" Where ").append(condition);
			}
			if (orderBy != null) {
				sb.append(" Order By ").append(orderBy);
			}
			
			Query query = session.createQuery(sb.toString());
			List list = query.list();
			return ((EstimatorRunValue[]) list.toArray(new EstimatorRunValue[list.size()]));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue[] listEstimatorRunValueByQuery(PersistentSession session, String condition, String orderBy, LockMode lock) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorRunValue as EstimatorRunValue");
		
		try {
			if (condition != null) {
				sb.append(" Where ").append(condition);
			}
			if (orderBy != null) {
				sb.append(" Order By ").append(orderBy);
			}
			
			Query query = session.createQuery(sb.toString());
			// The lock is keyed on the alias "EstimatorRunValue", so it must match the alias
			// written in the From clause above. Renaming one without the other breaks the query.
			query.setLockMode("EstimatorRunValue", lock);
			List list = query.list();
			return ((EstimatorRunValue[]) list.toArray(new EstimatorRunValue[list.size()]));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue loadEstimatorRunValueByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.loadEstimatorRunValueByQuery(session, condition, orderBy);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorRunValue loadEstimatorRunValueByQuery(String condition, String orderBy, LockMode lock) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.loadEstimatorRunValueByQuery(session, condition, orderBy, lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Runs the full list query and keeps only its first element, or null when nothing matches. The
	 * orderBy argument decides which row counts as first; with null ordering the pick is whatever
	 * the database returns first.
	 */
	public static EstimatorRunValue loadEstimatorRunValueByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		EstimatorRunValue[] estimatorRunValues = listEstimatorRunValueByQuery(session, condition, orderBy);
		if (estimatorRunValues != null && estimatorRunValues.length > 0)
			return estimatorRunValues[0];
		else
			return null;
	}
	
	public static EstimatorRunValue loadEstimatorRunValueByQuery(PersistentSession session, String condition, String orderBy, LockMode lock) throws PersistentException {
		EstimatorRunValue[] estimatorRunValues = listEstimatorRunValueByQuery(session, condition, orderBy, lock);
		if (estimatorRunValues != null && estimatorRunValues.length > 0)
			return estimatorRunValues[0];
		else
			return null;
	}
	
	/**
	 * Delegates to the session overload; the returned iterator depends on that current session
	 * staying open.
	 */
	public static Iterator iterateEstimatorRunValueByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.iterateEstimatorRunValueByQuery(session, condition, orderBy);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Iterator iterateEstimatorRunValueByQuery(String condition, String orderBy, LockMode lock) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorRunValue.iterateEstimatorRunValueByQuery(session, condition, orderBy, lock);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Returns the query's iterator instead of a filled array. It reads results through the given
	 * session, so that session must stay open until iteration ends.
	 */
	public static Iterator iterateEstimatorRunValueByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorRunValue as EstimatorRunValue");
		
		try {
			if (condition != null) {
				sb.append(" Where ").append(condition);
			}
			if (orderBy != null) {
				sb.append(" Order By ").append(orderBy);
			}
			
			Query query = session.createQuery(sb.toString());
			return query.iterate();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Iterator iterateEstimatorRunValueByQuery(PersistentSession session, String condition, String orderBy, LockMode lock) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorRunValue as EstimatorRunValue");
		
		try {
			if (condition != null) {
				sb.append(" Where ").append(condition);
			}
			if (orderBy != null) {
				sb.append(" Order By ").append(orderBy);
			}
			
			Query query = session.createQuery(sb.toString());
			query.setLockMode("EstimatorRunValue", lock);
			return query.iterate();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Returns the first match of the criteria, or null when there is none. Unlike the other
	 * finders it declares no PersistentException.
	 */
	public static EstimatorRunValue loadEstimatorRunValueByCriteria(EstimatorRunValueCriteria estimatorRunValueCriteria) {
		EstimatorRunValue[] estimatorRunValues = listEstimatorRunValueByCriteria(estimatorRunValueCriteria);
		if(estimatorRunValues == null || estimatorRunValues.length == 0) {
			return null;
		}
		return estimatorRunValues[0];
	}
	
	/**
	 * Delegates wholly to the criteria object, which already carries the session and any
	 * restrictions.
	 */
	public static EstimatorRunValue[] listEstimatorRunValueByCriteria(EstimatorRunValueCriteria estimatorRunValueCriteria) {
		return estimatorRunValueCriteria.listEstimatorRunValue();
	}
	
	/**
	 * Only constructs the object. It gets an id and a row only after save.
	 */
	public static EstimatorRunValue createEstimatorRunValue() {
		return new EstimatorRunValue();
	}
	
	/**
	 * Saving and deleting go through ObteTecPersistentManager, while refresh and evict act on its
	 * current session, so the object is expected to belong to that session. Each of these four
	 * methods returns true or throws; none returns false.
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
	 * Detaches the object from the current session, so that session no longer tracks later changes
	 * to it.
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
	 * Assigned by the database's native generator on save. Until then it stays at the int default
	 * of 0.
	 */
	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A3000DB7A")
	@GenericGenerator(name="VC0A8020B12EE715A3000DB7A", strategy="native")
	private int id;
	
	/**
	 * Boxed so that a SQL NULL can be held; getValue may therefore return null.
	 */
	@Column(name="value", nullable=true)
	private Double value;
	
	/**
	 * Fetched lazily without a proxy. The LOCK cascade passes a lock taken on this object on to
	 * its point. The join column EstimatorPointid refers to EstimatorPoint.id.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.EstimatorPoint.class, fetch=FetchType.LAZY)
	@Cascade(CascadeType.LOCK)
	@JoinColumns(value={ @JoinColumn(name="EstimatorPointid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private EstimatorPoint estimatorPoint;
	
	
	/**
	 * Same mapping for the owning run, joined through Runid to Run.id.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.Run.class, fetch=FetchType.LAZY)
	@Cascade(CascadeType.LOCK)
	@JoinColumns(value={ @JoinColumn(name="Runid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Run run;
	
	/**
	 * Takes this value out of both parents' in-memory sets before deleting it, so neither parent
	 * keeps holding a deleted row. A null link is skipped. The delete itself goes through the
	 * manager, as in delete().
	 */
	public boolean deleteAndDissociate()
			throws PersistentException {
		
		try {
			
			if(this.getEstimatorPoint() != null) {
				getEstimatorPoint().estimatorRunValue.remove(this);
			}
			
			if(this.getRun() != null) {
				getRun().estimatorRunValue.remove(this);
			}
			
			return this.delete();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
		
	}
	
	/**
	 * Same dissociation, but deletes through the given session. A failing delete returns false
	 * instead of throwing, while a failure during detaching is still rethrown as
	 * PersistentException.
	 */
	public boolean deleteAndDissociate(PersistentSession session)
			throws PersistentException {
		
		try {
			
			EstimatorRunValue theEstimatorRunValue = this;
			
			if (getEstimatorPoint() != null) {
				theEstimatorRunValue.getEstimatorPoint().estimatorRunValue.remove(theEstimatorRunValue);
			}
			
			if ((getRun() != null)) {
				theEstimatorRunValue.getRun().estimatorRunValue.remove(theEstimatorRunValue);
			}
			
			try {
				session.delete(theEstimatorRunValue);
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
		
	}
	
	// Called by the ORM collections to set the owning side of an association; unknown roles are ignored.
	private void this_setOwner(Object owner, int role) {
		switch(role) {
			case 1293182505:
				this.estimatorPoint = (EstimatorPoint) owner;
				break;
			case -1236381198:
				this.run = (Run) owner;
				break;
		}
	}
	
	public EstimatorRunValue() {
		super();
	}
	
	/**
	 * Boxes the primitive so both overloads share the one assignment below.
	 */
	public void setValue(double aValue) {
		setValue(new Double(aValue));
	}
	
	public void setValue(Double aValue) {
		value = aValue;
	}
	
	public Double getValue() {
		return value;
	}
	
	public int getId() {
		return id;
	}
	
	public int getORMID() {
		return getId();
	}
	
	// The field itself is updated through the collection's ORM adapter.
	public void setEstimatorPoint(EstimatorPoint aEstimatorPoint) {
		// First leaves the old point's set, then joins the new one. Passing null only detaches,
		// and passing the current point removes and then re-adds this value.
		if (this.estimatorPoint != null) {
			estimatorPoint.estimatorRunValue.remove(this);
		}
		if (aEstimatorPoint != null) {
			aEstimatorPoint.estimatorRunValue.add(this);
		}
	}
	
	public EstimatorPoint getEstimatorPoint() {
		return estimatorPoint;
	}
	
	// The field itself is updated through the collection's ORM adapter.
	public void setRun(Run aRun) {
		// Same order as for the point: leave the old run's set first, then join the new one.
		// Passing null only detaches.
		if (this.run != null) {
			run.estimatorRunValue.remove(this);
		}
		if (aRun != null) {
			aRun.estimatorRunValue.add(this);
		}
	}
	
	public Run getRun() {
		return run;
	}
	
	/**
	 * Prints only the id, so every unsaved instance shows "0".
	 */
	public String toString() {
		return String.valueOf(getId());
	}
	
}
