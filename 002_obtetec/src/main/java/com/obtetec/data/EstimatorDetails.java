/*
 * Persists one estimator-details record as a Hibernate entity linked to at most one estimator
 * point and one scenario, and owning sets of models and point-property links. Static finders
 * either take the shared session from ObteTecPersistentManager or accept a caller's session, build
 * HQL from raw condition and ordering strings, and turn any failure into a PersistentException
 * after printing its stack trace. The two set fields are exposed through wrapper objects that
 * reach back into this instance by an integer-keyed adapter, whose setOwner path is the only code
 * here that writes the owner fields. The owner setters only move this object between the owners'
 * estimatorDetails collections, and deleteAndDissociate clears every link before deleting.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.util.HashSet;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * SINGLE_TABLE keeps any subclasses in the same EstimatorDetails table, and Proxy(lazy = false)
 * makes Hibernate hand out real instances instead of lazy proxies when loading by id.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "EstimatorDetails")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class EstimatorDetails implements Serializable {
	/**
	 * Transient so Hibernate leaves it unmapped. It must be declared above the two wrapper fields,
	 * because field initializers run in textual order and a later declaration would pass them
	 * null.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
	// Returns the backing Hibernate set for a wrapper key through selectSet; an unrecognized key
	// yields null.
	public Set getSet(int key) {
		return EstimatorDetails.this.selectSet(key);
		}

	// Forwards to assignOwner, which acts on only two keys and silently ignores any other.
	public void setOwner(Object theNewOwner, int key) {
		EstimatorDetails.this.assignOwner(theNewOwner, key);
		}
	};

	/**
	 * The native strategy lets the database dialect choose identity or sequence generation; before
	 * the first save the field holds the int default 0.
	 */
	@Column(name = "id", nullable = false)
	@Id
	@GeneratedValue(generator = "VC0A8020B12EE715A32F0DB7D")
	@GenericGenerator(name = "VC0A8020B12EE715A32F0DB7D", strategy = "native")
	private int id;

	/**
	 * Loaded lazily without a proxy. The LOCK cascade only carries lock requests to the point, so
	 * saving this object does not save the point.
	 */
	@ManyToOne(targetEntity = EstimatorPoint.class, fetch = FetchType.LAZY)
	@Cascade( { CascadeType.LOCK })
	@JoinColumns( { @JoinColumn(name = "EstimatorPointid", referencedColumnName = "id") })
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private EstimatorPoint estimatorPoint;

	/**
	 * Mapped the same way as estimatorPoint, through the Scenarioid column.
	 */
	@ManyToOne(targetEntity = Scenario.class, fetch = FetchType.LAZY)
	@Cascade( { CascadeType.LOCK })
	@JoinColumns( { @JoinColumn(name = "Scenarioid", referencedColumnName = "id") })
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Scenario scenario;
	
	/**
	 * Inverse side: mappedBy means each Model's estimatorDetails field writes the foreign key, not
	 * this set. SAVE_UPDATE cascades a save of this object to every model in the set, and the set
	 * loads only when first touched.
	 */
	@OneToMany(mappedBy = "estimatorDetails", targetEntity = Model.class)
	@Cascade( { CascadeType.SAVE_UPDATE, CascadeType.LOCK })
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_model = new HashSet();

	/**
	 * Mapped like ORM_model, but over the EstimatorPoint_EstimatorProperty rows that point back
	 * here.
	 */
	@OneToMany(mappedBy = "estimatorDetails", targetEntity = EstimatorPoint_EstimatorProperty.class)
	@Cascade( { CascadeType.SAVE_UPDATE, CascadeType.LOCK })
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_estimatorPoint_EstimatorProperty = new HashSet();

	/**
	 * The first key passed is the one selectSet recognizes for ORM_model, so the two numbers have
	 * to stay equal.
	 */
	@Transient
	public final ModelSetCollection model = new ModelSetCollection(this,
			_ormAdapter, -1197940372, -1618935016, 1);

	/**
	 * Likewise, 878931107 is the key selectSet maps to ORM_estimatorPoint_EstimatorProperty.
	 */
	@Transient
	public final EstimatorPoint_EstimatorPropertySetCollection estimatorPoint_EstimatorProperty = new EstimatorPoint_EstimatorPropertySetCollection(
			this, _ormAdapter, 878931107, 332708571, 1);

	/**
	 * Hibernate needs this no-argument constructor to build instances from rows, and
	 * createEstimatorDetails uses it too.
	 */
	public EstimatorDetails() {
	}

	/**
	 * Uses the shared session from ObteTecPersistentManager; the session overloads below do the
	 * work.
	 */
	public static EstimatorDetails loadEstimatorDetailsByORMID(int id)
			throws PersistentException {
		// A PersistentException thrown by the delegate is caught here as well, printed and wrapped
		// again, so callers can see nested causes.
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return loadEstimatorDetailsByORMID(session, id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails getEstimatorDetailsByORMID(int id)
			throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return getEstimatorDetailsByORMID(session, id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails loadEstimatorDetailsByORMID(int id,
			LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return loadEstimatorDetailsByORMID(session, id, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails getEstimatorDetailsByORMID(int id,
			LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return getEstimatorDetailsByORMID(session, id, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails loadEstimatorDetailsByORMID(
			PersistentSession session, int id) throws PersistentException {
		try {
			// The int id is boxed to Integer because the session looks entities up by an object
			// key. This path uses session.load, while the get overloads use session.get.
			return (EstimatorDetails) session.load(
					com.obtetec.data.EstimatorDetails.class, new Integer(id));
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails getEstimatorDetailsByORMID(
			PersistentSession session, int id) throws PersistentException {
		try {
			return (EstimatorDetails) session.get(
					com.obtetec.data.EstimatorDetails.class, new Integer(id));
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails loadEstimatorDetailsByORMID(
			PersistentSession session, int id, LockMode lockMode)
			throws PersistentException {
		try {
			// lockMode goes to the session together with the lookup.
			return (EstimatorDetails) session.load(
					com.obtetec.data.EstimatorDetails.class, new Integer(id),
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails getEstimatorDetailsByORMID(
			PersistentSession session, int id, LockMode lockMode)
			throws PersistentException {
		try {
			return (EstimatorDetails) session.get(
					com.obtetec.data.EstimatorDetails.class, new Integer(id),
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails[] listEstimatorDetailsByQuery(String condition,
			String ordering) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return listEstimatorDetailsByQuery(session, condition, ordering);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails[] listEstimatorDetailsByQuery(String condition,
			String ordering, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return listEstimatorDetailsByQuery(session, condition, ordering,
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * condition and ordering are appended verbatim to HQL, where the entity alias is
	 * EstimatorDetails; null omits the clause. For example, condition "id > 5" with ordering "id"
	 * gives "From com.obtetec.data.EstimatorDetails as EstimatorDetails Where id > 5 Order By id".
	 */
	public static EstimatorDetails[] listEstimatorDetailsByQuery(
			PersistentSession session, String condition, String ordering)
			throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.EstimatorDetails as EstimatorDetails");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (ordering != null)
			sb.append(" Order By ").append(ordering);
		// Every matching row is read at once. An empty result gives an empty array, not null.
		try {
			Query query = session.createQuery(sb.toString());
			List list = query.list();
			return (EstimatorDetails[]) list
					.toArray(new EstimatorDetails[list.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails[] listEstimatorDetailsByQuery(
			PersistentSession session, String condition, String ordering,
			LockMode lockMode) throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.EstimatorDetails as EstimatorDetails");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (ordering != null)
			sb.append(" Order By ").append(ordering);
		try {
			Query query = session.createQuery(sb.toString());
			// The alias string has to match the "as EstimatorDetails" alias in the HQL above, or
			// the lock mode is not tied to this entity.
			query.setLockMode("EstimatorDetails", lockMode);
			List list = query.list();
			return (EstimatorDetails[]) list
					.toArray(new EstimatorDetails[list.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails loadEstimatorDetailsByQuery(String condition,
			String ordering) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return loadEstimatorDetailsByQuery(session, condition, ordering);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails loadEstimatorDetailsByQuery(String condition,
			String ordering, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return loadEstimatorDetailsByQuery(session, condition, ordering,
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static EstimatorDetails loadEstimatorDetailsByQuery(
			PersistentSession session, String condition, String ordering)
			throws PersistentException {
		// Runs the full list query and keeps only the first element, so without an ordering the
		// database decides which row is returned. An empty result gives null.
		EstimatorDetails[] estimatorDetailss = listEstimatorDetailsByQuery(session,
				condition, ordering);
		if (estimatorDetailss != null && estimatorDetailss.length > 0)
			return estimatorDetailss[0];
		else
			return null;
	}

	public static EstimatorDetails loadEstimatorDetailsByQuery(
			PersistentSession session, String condition, String ordering,
			LockMode lockMode) throws PersistentException {
		EstimatorDetails[] estimatorDetailss = listEstimatorDetailsByQuery(session,
				condition, ordering, lockMode);
		if (estimatorDetailss != null && estimatorDetailss.length > 0)
			return estimatorDetailss[0];
		else
			return null;
	}

	public static java.util.Iterator iterateEstimatorDetailsByQuery(
			String condition, String ordering) throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return iterateEstimatorDetailsByQuery(session, condition, ordering);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static java.util.Iterator iterateEstimatorDetailsByQuery(
			String condition, String ordering, LockMode lockMode)
			throws PersistentException {
		try {
			PersistentSession session = com.obtetec.data.ObteTecPersistentManager
					.instance().getSession();
			return iterateEstimatorDetailsByQuery(session, condition, ordering,
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static java.util.Iterator iterateEstimatorDetailsByQuery(
			PersistentSession session, String condition, String ordering)
			throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.EstimatorDetails as EstimatorDetails");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (ordering != null)
			sb.append(" Order By ").append(ordering);
		try {
			Query query = session.createQuery(sb.toString());
			// Hibernate's iterate reads only ids up front and loads each entity as the iterator
			// reaches it, so the session has to stay open until iteration ends.
			return query.iterate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static java.util.Iterator iterateEstimatorDetailsByQuery(
			PersistentSession session, String condition, String ordering,
			LockMode lockMode) throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.EstimatorDetails as EstimatorDetails");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (ordering != null)
			sb.append(" Order By ").append(ordering);
		try {
			Query query = session.createQuery(sb.toString());
			// The lock alias follows the same rule as in the list overload.
			query.setLockMode("EstimatorDetails", lockMode);
			return query.iterate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	

	public static EstimatorDetails loadEstimatorDetailsByCriteria(
			EstimatorDetailsCriteria estimatorDetailsCriteria) {
		// Like the query variant, returns the first criteria result, or null when there is none.
		EstimatorDetails[] estimatorDetailss = listEstimatorDetailsByCriteria(estimatorDetailsCriteria);
		if (estimatorDetailss == null || estimatorDetailss.length == 0) {
			return null;
		}
		return estimatorDetailss[0];
	}

	public static EstimatorDetails[] listEstimatorDetailsByCriteria(
			EstimatorDetailsCriteria estimatorDetailsCriteria) {
		// There is no try block, so a null criteria throws NullPointerException unwrapped.
		return estimatorDetailsCriteria.listEstimatorDetails();
	}

	public static EstimatorDetails createEstimatorDetails() {
		// The new instance is transient, with id 0 and empty sets, and nothing is stored until
		// save.
		return new EstimatorDetails();
	}

	public boolean save() throws PersistentException {
		try {
			// Returns true only on success; every failure reaches the caller as
			// PersistentException, never as false.
			com.obtetec.data.ObteTecPersistentManager.instance()
					.saveObject(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public boolean delete() throws PersistentException {
		try {
			// Removes only this row and leaves in-memory links to owners and children unchanged.
			com.obtetec.data.ObteTecPersistentManager.instance().deleteObject(
					this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public boolean refresh() throws PersistentException {
		try {
			// Reloads the fields from the database, which discards changes made in memory.
			com.obtetec.data.ObteTecPersistentManager.instance().getSession()
					.refresh(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public boolean evict() throws PersistentException {
		try {
			// Drops this object from the session cache, so later changes are no longer tracked.
			com.obtetec.data.ObteTecPersistentManager.instance().getSession()
					.evict(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Deletes this object from persistence and also disconnect all related
	 * objects.
	 * 
	 * @return boolean
	 * @throws PersistentException
	 */
	public boolean deleteAndDissociate() throws PersistentException {
		try {
			// Each owner is unlinked by removing this object from the owner's estimatorDetails
			// collection, as the setters do.
			if (this.getEstimatorPoint() != null) {
				this.getEstimatorPoint().estimatorDetails.remove(this);
			}

			if (this.getScenario() != null) {
				this.getScenario().estimatorDetails.remove(this);
			}
			// toArray gives a snapshot, so each child can be detached without looping over the
			// live set that the setter call may change.
			Model[] lModel = model.toArray();
			for (int i = 0; i < lModel.length; i++) {
				lModel[i].setEstimatorDetails(null);
			}

			EstimatorPoint_EstimatorProperty[] lEstimatorPoint_EstimatorProperty = estimatorPoint_EstimatorProperty
					.toArray();
			for (int i = 0; i < lEstimatorPoint_EstimatorProperty.length; i++) {
				lEstimatorPoint_EstimatorProperty[i].setEstimatorDetails(null);
			}
			// Dissociation is done in memory first. The delete then goes through delete(), and its
			// exceptions are wrapped again here.
			return this.delete();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Deletes this object from persistence and also disconnect all related
	 * objects.
	 * 
	 * @param	aPersistentSession	Persistent session object used to delete a persistent object.
	 * @return boolean
	 * @throws PersistentException
	 */
	public boolean deleteAndDissociate(
			org.orm.PersistentSession aPersistentSession)
			throws PersistentException {
		try {
			// break association between this object, its estimator point and its scenario
			if (this.getEstimatorPoint() != null) {
				this.getEstimatorPoint().estimatorDetails.remove(this);
			}

			if (this.getScenario() != null) {
				this.getScenario().estimatorDetails.remove(this);
			}
			Model[] lModel = model.toArray();
			for (int i = 0; i < lModel.length; i++) {
				lModel[i].setEstimatorDetails(null);
			}
			// break association between this object and its estimator point properties
			EstimatorPoint_EstimatorProperty[] lEstimatorPoint_EstimatorProperty = estimatorPoint_EstimatorProperty
					.toArray();
			for (int i = 0; i < lEstimatorPoint_EstimatorProperty.length; i++) {
				lEstimatorPoint_EstimatorProperty[i].setEstimatorDetails(null);
			}
			// Unlike the no-argument version, a failing delete returns false without printing,
			// while failures during unlinking still throw.
			try {
				aPersistentSession.delete(this);
				return true;
			} catch (Exception e) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Maps a wrapper key to its backing set: -1197940372 gives ORM_model, 878931107 gives
	 * ORM_estimatorPoint_EstimatorProperty, and any other key gives null.
	 */
	private Set selectSet(int key) {
		switch (key) {
		case -1197940372:
			return ORM_model;
		case 878931107:
			return ORM_estimatorPoint_EstimatorProperty;
		}
		return null;
	}

	/**
	 * Key 1926383885 writes estimatorPoint and -1114815891 writes scenario. The owner is cast
	 * unchecked, so a wrong type for a key throws ClassCastException.
	 */
	private void assignOwner(Object owner, int key) {
		switch (key) {
		case 1926383885:
			this.estimatorPoint = (EstimatorPoint) owner;
			break;
		case -1114815891:
			this.scenario = (Scenario) owner;
			break;
		}
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Return the UNIQUE reference to this object.
	 */
	public int getORMID() {
		// The ORM identity is simply the generated id.
		return getId();
	}

	/**
	 * The field is not written here: this object leaves the old point's collection and joins the
	 * new one, and only assignOwner sets the field. Passing null just removes it from the current
	 * point.
	 */
	public void setEstimatorPoint(EstimatorPoint value) {
		if (this.estimatorPoint != null) {
			this.estimatorPoint.estimatorDetails.remove(this);
		}
		if (value != null) {
			value.estimatorDetails.add(this);
		}
	}

	public EstimatorPoint getEstimatorPoint() {
		return estimatorPoint;
	}

	/**
	 * Takes the same collection-only steps as setEstimatorPoint, using the scenario's
	 * estimatorDetails collection.
	 */
	public void setScenario(Scenario value) {
		if (this.scenario != null) {
			this.scenario.estimatorDetails.remove(this);
		}
		if (value != null) {
			value.estimatorDetails.add(this);
		}
	}

	public Scenario getScenario() {
		return scenario;
	}

	@Override
	public String toString() {
		// Gives the id in decimal, for example "42" for id 42, or "0" before the first save.
		return String.valueOf(getId());
	}

}
