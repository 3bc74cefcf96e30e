/*
 * Persists an estimator point as a Hibernate entity in the EstimatorPoint table. Each point can
 * link to a Well, WellGroup, WellVariable and RFT, and it owns sets of EstimatorRunValue,
 * Prediction and EstimatorDetails rows. Static finders either take a session or get one from
 * ObteTecPersistentManager, then build HQL or delegate to a criteria object, and most failures are
 * wrapped in a PersistentException after the stack trace is printed. The child sets live in raw
 * ORM_ fields, and public collection wrappers reach them through a shared ORMAdapter keyed by
 * integers. The reference setters never write their fields; those fields change only in
 * this_setOwner, which the adapter's setOwner calls with a matching key.
 */
package com.obtetec.data;

import java.io.Serializable;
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

import org.hibernate.Query;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * Class-level lazy=false stops Hibernate from handing out proxies of EstimatorPoint itself.
 * Single-table inheritance keeps any subclasses in this same table.
 */
@Entity
@Proxy(lazy=false)
@Table(name="EstimatorPoint"    )
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class EstimatorPoint implements Serializable {
	

	/**
	 * Public no-argument constructor, which Hibernate needs to instantiate loaded rows and which
	 * createEstimatorPoint uses.
	 */
	public EstimatorPoint() {
	}
	/**
	 * Built per instance and marked transient so it is not mapped; it routes the collection
	 * wrappers to this object's private this_getSet and this_setOwner. It must stay declared above
	 * the wrapper fields, because field initializers run in textual order and the wrappers receive
	 * it while being built.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		// Yields null for any key that this_getSet does not list.
		public Set getSet(int key) {
			return this_getSet(key);			
		}
		// An unknown key leaves every reference field unchanged.
		public void setOwner(Object owner, int key) {
			this_setOwner(owner, key);
		}
	};
		
	
	
	/**
	 * Filled by the database's native generator on the first save; until then it holds the int
	 * default 0.
	 */
	@Column(name="id", nullable=false )						
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB78")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB78", strategy = "native")
	private int id;		
	
	/**
	 * Lazy many-to-one to Well through the Wellid column. LOCK cascade reattaches the Well with
	 * the same lock mode when this entity is locked, and NO_PROXY asks Hibernate to fetch the Well
	 * on first access instead of returning a proxy.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.Well.class, fetch=FetchType.LAZY)
	@Cascade(value=org.hibernate.annotations.CascadeType.LOCK)
	@JoinColumns(value={@JoinColumn(name="Wellid", referencedColumnName="id"  )
	})
    @LazyToOne(LazyToOneOption.NO_PROXY)
	private Well well;

	/**
	 * Same mapping pattern as well, through the WellGroupid column.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.WellGroup.class, fetch=FetchType.LAZY)
	@Cascade(value=org.hibernate.annotations.CascadeType.LOCK)
	@JoinColumns(value={@JoinColumn(name="WellGroupid", referencedColumnName="id"  )
	})
    @LazyToOne(LazyToOneOption.NO_PROXY)
	private WellGroup wellGroup;

	/**
	 * Same mapping pattern as well, through the WellVariableid column; the getter and setter are
	 * named Variable.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.WellVariable.class, fetch=FetchType.LAZY)
	@Cascade(value=org.hibernate.annotations.CascadeType.LOCK)
	@JoinColumns(value={@JoinColumn(name="WellVariableid", referencedColumnName="id"  )
	})
    @LazyToOne(LazyToOneOption.NO_PROXY)
	private WellVariable variable;

	/**
	 * Same mapping pattern as well, through the RFTid column; accessed through getRFT and setRFT.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.RFT.class, fetch=FetchType.LAZY)
	@Cascade(value=org.hibernate.annotations.CascadeType.LOCK)
	@JoinColumns(value={@JoinColumn(name="RFTid", referencedColumnName="id"  )
	})
    @LazyToOne(LazyToOneOption.NO_PROXY)
	private RFT rft;
	
	/**
	 * Nullable column, so a missing time stays null; the double setter overload boxes its value.
	 */
	@Column(name="time", nullable=true )						
	private Double time;		
	
	
	@Column(name="depth", nullable=true )						
	private Double depth;		
	
	
	@Column(name="tolerance", nullable=true )						
	private Double tolerance;		
	
	
	/**
	 * Declared non-null, so type must be set before the entity is saved.
	 */
	@Column(name="type", nullable=false , length=255)						
	private String type;		
	
	
	@Column(name="bounds", nullable=true , length=255)						
	private String bounds;		
	
	
	@Column(name="historyValue", nullable=true )						
	private Double historyValue;		
	
	/**
	 * New instances start at 0 even though the column is nullable, so a row stored with null still
	 * reads back as null.
	 */
	@Column(name="period", nullable=true )						
	private Integer period = 0;
	

	/**
	 * Inverse side: mappedBy puts the foreign key in EstimatorRunValue's estimatorPoint property,
	 * so changing this set alone writes no column. SAVE_UPDATE cascades a save of this entity to
	 * the members, and the set loads on first access.
	 */
	@OneToMany(mappedBy="estimatorPoint", targetEntity=EstimatorRunValue.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(value=org.hibernate.annotations.LazyCollectionOption.TRUE)
	private java.util.Set ORM_estimatorRunValue = new java.util.HashSet();

	/**
	 * Inverse, lazily loaded set of Prediction rows, with the same cascade as
	 * ORM_estimatorRunValue.
	 */
	@OneToMany(mappedBy="estimatorPoint", targetEntity=Prediction.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(value=org.hibernate.annotations.LazyCollectionOption.TRUE)
	private java.util.Set ORM_prediction = new java.util.HashSet();

	/**
	 * Inverse, lazily loaded set of EstimatorDetails rows, with the same cascade as
	 * ORM_estimatorRunValue.
	 */
	@OneToMany(mappedBy="estimatorPoint", targetEntity=EstimatorDetails.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(value=org.hibernate.annotations.LazyCollectionOption.TRUE)
	private java.util.Set ORM_estimatorDetails = new java.util.HashSet();	
	
	/**
	 * Public wrapper over ORM_estimatorRunValue. Its first key, -327757609, must equal the
	 * matching case in this_getSet, or the adapter's getSet returns null for it.
	 */
	@Transient
	public final EstimatorRunValueSetCollection estimatorRunValue = new EstimatorRunValueSetCollection(this, _ormAdapter, -327757609, 1293182505, 1);
	
	/**
	 * Wrapper over ORM_prediction, tied by the key -1322707938 to its case in this_getSet.
	 */
	@Transient
	public final PredictionSetCollection prediction = new PredictionSetCollection(this, _ormAdapter, -1322707938, -242120320, 1);
	
	/**
	 * Wrapper over ORM_estimatorDetails, tied by the key -695649039 to its case in this_getSet.
	 */
	@Transient
	public final EstimatorDetailsSetCollection estimatorDetails = new EstimatorDetailsSetCollection(this, _ormAdapter, -695649039, 1926383885, 1);
	
	/**
	 * Takes the manager's current session and delegates to the session overload. Any failure,
	 * including getting the session, comes back as a PersistentException.
	 */
	public static EstimatorPoint loadEstimatorPointByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.loadEstimatorPointByORMID(session, id);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same as the loader above, but delegates to the session's get instead of load.
	 */
	public static EstimatorPoint getEstimatorPointByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.getEstimatorPointByORMID(session, id);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same as loadEstimatorPointByORMID(int), passing lockMode through to the session overload.
	 */
	public static EstimatorPoint loadEstimatorPointByORMID(int id, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.loadEstimatorPointByORMID(session, id, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same as getEstimatorPointByORMID(int), passing lockMode through to the session overload.
	 */
	public static EstimatorPoint getEstimatorPointByORMID(int id, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.getEstimatorPointByORMID(session, id, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Boxes the id as Integer to match the entity's identifier type before calling the session's
	 * load.
	 */
	public static EstimatorPoint loadEstimatorPointByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (EstimatorPoint) session.load(com.obtetec.data.EstimatorPoint.class, new Integer(id));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Uses the session's get rather than load; otherwise the same as the overload above.
	 */
	public static EstimatorPoint getEstimatorPointByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (EstimatorPoint) session.get(com.obtetec.data.EstimatorPoint.class, new Integer(id));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Loads by id with the given lock mode applied by the session.
	 */
	public static EstimatorPoint loadEstimatorPointByORMID(PersistentSession session, int id, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			return (EstimatorPoint) session.load(com.obtetec.data.EstimatorPoint.class, new Integer(id), lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Gets by id with the given lock mode applied by the session.
	 */
	public static EstimatorPoint getEstimatorPointByORMID(PersistentSession session, int id, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			return (EstimatorPoint) session.get(com.obtetec.data.EstimatorPoint.class, new Integer(id), lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Convenience overload that uses the manager's current session.
	 */
	public static EstimatorPoint[] listEstimatorPointByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.listEstimatorPointByQuery(session, condition, orderBy);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorPoint[] listEstimatorPointByQuery(String condition, String orderBy, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.listEstimatorPointByQuery(session, condition, orderBy, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Builds HQL by pasting condition and orderBy verbatim after Where and Order By, and a null
	 * skips its clause. For example, condition "EstimatorPoint.period = 2" with orderBy
	 * "EstimatorPoint.id" gives From com.obtetec.data.EstimatorPoint as EstimatorPoint Where
	 * EstimatorPoint.period = 2 Order By EstimatorPoint.id. Conditions must therefore refer to the
	 * alias EstimatorPoint.
	 */
	public static EstimatorPoint[] listEstimatorPointByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorPoint as EstimatorPoint");
		if(condition != null) sb.append(" Where ").append(condition);
		if(orderBy != null) sb.append(" Order By ").append(orderBy);
		try {
			java.util.List list = session.createQuery(sb.toString()).list();
			// The presized array makes toArray return an EstimatorPoint[] of exactly list.size()
			// entries, so no matches gives an empty array, not null.
			return (EstimatorPoint[]) list.toArray(new EstimatorPoint[list.size()]);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorPoint[] listEstimatorPointByQuery(PersistentSession session, String condition, String orderBy, org.hibernate.LockMode lockMode) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorPoint as EstimatorPoint");
		if(condition != null) sb.append(" Where ").append(condition);
		if(orderBy != null) sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			// The lock mode is bound by alias name, so the string must match the alias in the From
			// clause built above.
			query.setLockMode("EstimatorPoint", lockMode);
			java.util.List list = query.list();
			return (EstimatorPoint[]) list.toArray(new EstimatorPoint[list.size()]);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Convenience overload that uses the manager's current session.
	 */
	public static EstimatorPoint loadEstimatorPointByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.loadEstimatorPointByQuery(session, condition, orderBy);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static EstimatorPoint loadEstimatorPointByQuery(String condition, String orderBy, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.loadEstimatorPointByQuery(session, condition, orderBy, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Fetches the whole matching list and returns its first element, or null when nothing matches.
	 * With orderBy set, this is the first row in that order.
	 */
	public static EstimatorPoint loadEstimatorPointByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		EstimatorPoint[] estimatorPoints = listEstimatorPointByQuery(session, condition, orderBy);
		if(estimatorPoints != null && estimatorPoints.length > 0) return estimatorPoints[0];
		else return null;
	}
	
	/**
	 * Same first-or-null rule, applied to the locked query.
	 */
	public static EstimatorPoint loadEstimatorPointByQuery(PersistentSession session, String condition, String orderBy, org.hibernate.LockMode lockMode) throws PersistentException {
		EstimatorPoint[] estimatorPoints = listEstimatorPointByQuery(session, condition, orderBy, lockMode);
		if(estimatorPoints != null && estimatorPoints.length > 0) return estimatorPoints[0];
		else return null;
	}
	
	/**
	 * Convenience overload that uses the manager's current session.
	 */
	public static java.util.Iterator iterateEstimatorPointByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.iterateEstimatorPointByQuery(session, condition, orderBy);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static java.util.Iterator iterateEstimatorPointByQuery(String condition, String orderBy, org.hibernate.LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return EstimatorPoint.iterateEstimatorPointByQuery(session, condition, orderBy, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Builds the same HQL as listEstimatorPointByQuery but returns Query.iterate, which selects
	 * identifiers first and loads each entity as the iterator reaches it. The session must
	 * therefore stay open while the iterator is consumed.
	 */
	public static java.util.Iterator iterateEstimatorPointByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorPoint as EstimatorPoint");
		if(condition != null) sb.append(" Where ").append(condition);
		if(orderBy != null) sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			return query.iterate();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Iterating variant with the lock mode bound to the EstimatorPoint alias.
	 */
	public static java.util.Iterator iterateEstimatorPointByQuery(PersistentSession session, String condition, String orderBy, org.hibernate.LockMode lockMode) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.EstimatorPoint as EstimatorPoint");
		if(condition != null) sb.append(" Where ").append(condition);
		if(orderBy != null) sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			query.setLockMode("EstimatorPoint", lockMode);
			return query.iterate();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Returns the first criteria result or null. Unlike the query methods, nothing here wraps
	 * exceptions, so failures from the criteria pass through unchanged.
	 */
	public static EstimatorPoint loadEstimatorPointByCriteria(EstimatorPointCriteria estimatorPointCriteria) {
		EstimatorPoint[] estimatorPoints = listEstimatorPointByCriteria(estimatorPointCriteria);
		if(estimatorPoints == null || estimatorPoints.length == 0) {
			return null;
		}
		return estimatorPoints[0];
	}
	
	/**
	 * Delegates entirely to the criteria object's listEstimatorPoint.
	 */
	public static EstimatorPoint[] listEstimatorPointByCriteria(EstimatorPointCriteria estimatorPointCriteria) {
		return estimatorPointCriteria.listEstimatorPoint();
	}
	
	/**
	 * Returns a new unsaved instance; it is stored only when save is called.
	 */
	public static EstimatorPoint createEstimatorPoint() {
		return new EstimatorPoint();
	}
	
	/**
	 * Returns true or throws; it never returns false.
	 */
	public boolean save() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().saveObject(this);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Deletes through the manager without touching the links from Well, WellGroup, WellVariable,
	 * RFT or child rows. deleteAndDissociate clears those first.
	 */
	public boolean delete() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().deleteObject(this);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Reloads field values from the database, overwriting any unsaved changes on this instance.
	 */
	public boolean refresh() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().getSession().refresh(this);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Detaches this instance from the current session, so later changes to it are no longer
	 * flushed by that session.
	 */
	public boolean evict() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().getSession().evict(this);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Unlinks this point from all four owners' estimatorPoint collections and clears each child's
	 * back-reference before deleting, so no remaining link points at the deleted row.
	 */
	public boolean deleteAndDissociate() throws PersistentException {
		try {
			if(this.getWell() != null) {
				this.getWell().estimatorPoint.remove(this);
			}
			if(this.getWellGroup() != null) {
				this.getWellGroup().estimatorPoint.remove(this);
			}
			if(this.getVariable() != null) {
				this.getVariable().estimatorPoint.remove(this);
			}
			if(this.getRFT() != null) {
				this.getRFT().estimatorPoint.remove(this);
			}
			// Each child's estimatorPoint is set to null, so the child rows stay in place but no
			// longer reference this point.
			EstimatorRunValue[] lEstimatorRunValue = estimatorRunValue.toArray();
			for(int i = 0; i < lEstimatorRunValue.length; i++) {
				lEstimatorRunValue[i].setEstimatorPoint(null);
			}
			Prediction[] lPrediction = prediction.toArray();
			for(int i = 0; i < lPrediction.length; i++) {
				lPrediction[i].setEstimatorPoint(null);
			}
			EstimatorDetails[] lEstimatorDetails = estimatorDetails.toArray();
			for(int i = 0; i < lEstimatorDetails.length; i++) {
				lEstimatorDetails[i].setEstimatorPoint(null);
			}
			// The final delete goes through delete(), so its failures are wrapped like any other.
			return this.delete();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same unlinking as the no-argument version, but deletes through the given session instead of
	 * the manager.
	 */
	public boolean deleteAndDissociate(PersistentSession session) throws PersistentException {
		try {
			if(this.getWell() != null) {
				this.getWell().estimatorPoint.remove(this);
			}
			if(this.getWellGroup() != null) {
				this.getWellGroup().estimatorPoint.remove(this);
			}
			if(this.getVariable() != null) {
				this.getVariable().estimatorPoint.remove(this);
			}
			if(this.getRFT() != null) {
				this.getRFT().estimatorPoint.remove(this);
			}
			EstimatorRunValue[] lEstimatorRunValue = estimatorRunValue.toArray();
			for(int i = 0; i < lEstimatorRunValue.length; i++) {
				lEstimatorRunValue[i].setEstimatorPoint(null);
			}
			Prediction[] lPrediction = prediction.toArray();
			for(int i = 0; i < lPrediction.length; i++) {
				lPrediction[i].setEstimatorPoint(null);
			}
			EstimatorDetails[] lEstimatorDetails = estimatorDetails.toArray();
			for(int i = 0; i < lEstimatorDetails.length; i++) {
				lEstimatorDetails[i].setEstimatorPoint(null);
			}
			// A failure inside session.delete is swallowed and reported as false, without a stack
			// trace; only earlier failures are wrapped and thrown.
			try {
				session.delete(this);
				return true;
			}
			catch(Exception e) {
				return false;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Maps wrapper keys to backing sets. The three cases equal the first key given to each wrapper
	 * at its declaration, and any other key yields null.
	 */
	private java.util.Set this_getSet(int key) {
		switch(key) {
			case -327757609:
				return ORM_estimatorRunValue;
				
			case -1322707938:
				return ORM_prediction;
				
			case -695649039:
				return ORM_estimatorDetails;

		}
		return null;
	}
	
	/**
	 * The only place the four reference fields are written. owner is cast to the type that goes
	 * with the key; an unknown key changes nothing, and an owner of the wrong type for a known key
	 * throws ClassCastException.
	 */
	private void this_setOwner(Object owner, int key) {
		switch(key) {
			case 524370845:
				this.well = (Well) owner;
				break;
			case 508720587:
				this.variable = (WellVariable) owner;
				break;
			case 249354976:
				this.rft = (RFT) owner;
				break;
			case -1508410142:
				this.wellGroup = (WellGroup) owner;
				break;

		}
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Alias of getId, used under the ORM's naming.
	 */
	public int getORMID() {
		return getId();
	}
	
	/**
	 * Boxes the primitive and delegates to the Double overload.
	 */
	public void setTime(double value) {
		setTime(new Double(value));
	}
	
	/**
	 * Passing null stores null in the nullable time column.
	 */
	public void setTime(Double value) {
		this.time = value;
	}
	
	public Double getTime() {
		return time;
	}
	
	/**
	 * Boxes the primitive and delegates to the Double overload.
	 */
	public void setDepth(double value) {
		setDepth(new Double(value));
	}
	
	public void setDepth(Double value) {
		this.depth = value;
	}
	
	public Double getDepth() {
		return depth;
	}
	
	/**
	 * Boxes the primitive and delegates to the Double overload.
	 */
	public void setTolerance(double value) {
		setTolerance(new Double(value));
	}
	
	public void setTolerance(Double value) {
		this.tolerance = value;
	}
	
	public Double getTolerance() {
		return tolerance;
	}
	
	public void setType(String value) {
		this.type = value;
	}
	
	public String getType() {
		return type;
	}
	
	public void setBounds(String value) {
		this.bounds = value;
	}
	
	public String getBounds() {
		return bounds;
	}
	
	/**
	 * Boxes the primitive and delegates to the Double overload.
	 */
	public void setHistoryValue(double value) {
		setHistoryValue(new Double(value));
	}
	
	public void setHistoryValue(Double value) {
		this.historyValue = value;
	}
	
	public Double getHistoryValue() {
		return historyValue;
	}
	
	/**
	 * Removes this point from the current Well's estimatorPoint collection, then adds it to the
	 * new Well's collection. The well field is not assigned here, only in this_setOwner. Passing
	 * null just detaches this point from its current Well.
	 */
	public void setWell(Well value) {
		if (well != null) {
			well.estimatorPoint.remove(this);
		}
		if (value != null) {
			value.estimatorPoint.add(this);
		}
	}
	
	public Well getWell() {
		return well;
	}
	
	
	/**
	 * May return null for a loaded row whose period column is null, despite the 0 default on new
	 * instances.
	 */
	public Integer getPeriod() {
		return period;
	}
	
	public void setPeriod(Integer value) {
		this.period = value;
	}
	
	/**
	 * Same remove-then-add pattern as setWell, applied to the WellVariable's estimatorPoint
	 * collection; variable itself is written only in this_setOwner.
	 */
	public void setVariable(WellVariable value) {
		if (variable != null) {
			variable.estimatorPoint.remove(this);
		}
		if (value != null) {
			value.estimatorPoint.add(this);
		}
	}
	
	public WellVariable getVariable() {
		return variable;
	}
	
	/**
	 * Same remove-then-add pattern as setWell, applied to the RFT's estimatorPoint collection.
	 */
	public void setRFT(RFT value) {
		if (rft != null) {
			rft.estimatorPoint.remove(this);
		}
		if (value != null) {
			value.estimatorPoint.add(this);
		}
	}
	
	public RFT getRFT() {
		return rft;
	}
	
	/**
	 * Same remove-then-add pattern as setWell, applied to the WellGroup's estimatorPoint
	 * collection.
	 */
	public void setWellGroup(WellGroup value) {
		if (wellGroup != null) {
			wellGroup.estimatorPoint.remove(this);
		}
		if (value != null) {
			value.estimatorPoint.add(this);
		}
	}
	
	public WellGroup getWellGroup() {
		return wellGroup;
	}
	
	/**
	 * Declared native, so a call needs a native implementation linked at runtime, or Java throws
	 * UnsatisfiedLinkError.
	 */
	public native void initstats();
	
	@Override
	public String toString() {
		// Shows only the id, which is 0 for an instance that has not been saved yet.
		return String.valueOf(getId());
	}
	
}
