/*
 * Persists Model rows through annotation mappings and offers static finders by id, by HQL
 * condition and by a ModelCriteria. Each finder without a session takes the current one from
 * ObteTecPersistentManager and passes it to the overload that takes a session. Instance methods
 * save, delete, refresh and evict the object through that same manager. A Model belongs to a
 * Modifier and to an EstimatorDetails. Its setters change the parents' model sets, whose callback
 * reaches this_setOwner through ModelAdapter. Most methods branch on Run.guardFlag, and the notes
 * below follow the path taken when it is 0.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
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
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.ORMAdapter;

/**
 * Single-table inheritance keeps any subclasses in this same Model table, so the queries below
 * over Model also return rows of those subclasses.
 */
@Entity
@Table(name = "Model")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@Proxy(lazy = false) 
public class Model implements Serializable {
	/**
	 * Hibernate needs this no-argument constructor to build the entity, and createModel uses it
	 * too.
	 */
	public Model() {
	}
	
	/**
	 * Every wrapper here catches any Exception, prints it and throws a new PersistentException
	 * around it. A PersistentException from the inner overload therefore arrives nested one level
	 * deeper and is printed twice.
	 */
	public static Model loadModelByORMID(int id)
			throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return loadModelByORMID(session, id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model getModelByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return getModelByORMID(session, id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByORMID(int id, LockMode lockMode)
			throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return loadModelByORMID(session, id, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model getModelByORMID(int id, LockMode lockMode)
			throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return getModelByORMID(session, id, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByORMID(PersistentSession session,
			int id) throws PersistentException {
		try {
			// The int id is boxed to an Integer because the session looks entities up by an object
			// key.
			return (Model) session.load(Model.class, new Integer(id));
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model getModelByORMID(PersistentSession session,
			int id) throws PersistentException {
		try {
			return (Model) session.get(Model.class, new Integer(id));
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByORMID(PersistentSession session,
			int id, LockMode lockMode) throws PersistentException {
		try {
			// The lock mode goes to the session with the id, so it applies to this single row as
			// it is read.
			return (Model) session.load(Model.class, new Integer(id),
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model getModelByORMID(PersistentSession session,
			int id, LockMode lockMode) throws PersistentException {
		try {
			return (Model) session.get(Model.class, new Integer(id),
					lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model[] listModelByQuery(String condition,
			String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return listModelByQuery(session, condition, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model[] listModelByQuery(String condition,
			String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return listModelByQuery(session, condition, orderBy, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Condition and orderBy are HQL fragments appended verbatim, with "Model" as the alias, and a
	 * null one adds no clause. For example, condition "Model.power = 2" and orderBy "Model.id"
	 * give "From com.obtetec.data.Model as Model Where Model.power = 2 Order By Model.id".
	 */
	public static Model[] listModelByQuery(PersistentSession session,
			String condition, String orderBy) throws PersistentException {
		// With both arguments null, the query is just the From clause and lists every Model row.
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.Model as Model");
		if (Run.guardFlag==0) {
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
		}
		else if (condition != null)
			sb.append(" Order By ").append(orderBy);
		try {
			// The untyped list is copied into a Model array of the same size, so no match gives a
			// zero-length array, not null.
			List list = session.createQuery(sb.toString()).list();
			return (Model[]) list.toArray(new Model[list
					.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model[] listModelByQuery(PersistentSession session,
			String condition, String orderBy, LockMode lockMode)
			throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.Model as Model");
		if (Run.guardFlag==0) {
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
		}
		else if (condition != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			// The lock is set on the alias "Model", which has to match the alias written in the
			// From clause above.
			query.setLockMode("Model", lockMode);
			List list = query.list();
			return (Model[]) list.toArray(new Model[list
					.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByQuery(String condition,
			String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return loadModelByQuery(session, condition, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByQuery(String condition,
			String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return loadModelByQuery(session, condition, orderBy, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByQuery(PersistentSession session,
			String condition, String orderBy) throws PersistentException {
		// Only the first row of the list is returned, so orderBy decides which match wins. For
		// example, orderBy "Model.power desc" returns the Model with the highest power, and no
		// match returns null.
		Model[] modifiers = listModelByQuery(session, condition, orderBy);
		if (Run.guardFlag==0){
			if (modifiers == null)
				return null;
			if (modifiers.length > 0)
				return modifiers[0];
			return null;
		}
		else {
			return modifiers[0];
		}
	}

	public static Model loadModelByQuery(PersistentSession session,
			String condition, String orderBy, LockMode lockMode)
			throws PersistentException {
		Model[] modifiers = listModelByQuery(session, condition, orderBy,
				lockMode);
		if (Run.guardFlag==0){
			if (modifiers == null)
				return null;
			if (modifiers.length > 0)
				return modifiers[0];
			return null;
		}
		else {
			return modifiers[0];
		}
	}

	public static Iterator iterateModelByQuery(String condition,
			String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return iterateModelByQuery(session, condition, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Iterator iterateModelByQuery(String condition,
			String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance()
					.getSession();
			return iterateModelByQuery(session, condition, orderBy, lockMode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Iterator iterateModelByQuery(PersistentSession session,
			String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.Model as Model");
		if (Run.guardFlag==0) {
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
		}
		else if (condition != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			// iterate returns an Iterator that reads lazily through the Hibernate session instead
			// of a loaded array, so that session has to stay open while the caller iterates.
			return query.iterate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Iterator iterateModelByQuery(PersistentSession session,
			String condition, String orderBy, LockMode lockMode)
			throws PersistentException {
		StringBuffer sb = new StringBuffer(
				"From com.obtetec.data.Model as Model");
		if (Run.guardFlag==0) {
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
		}
		else if (condition != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			query.setLockMode("Model", lockMode);
			return query.iterate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Model loadModelByCriteria(ModelCriteria modelCriteria) {
		// Returns the first element of the criteria result, or null when that result is empty.
		Model[] modifiers = listModelByCriteria(modelCriteria);
		if (Run.guardFlag==0) if (modifiers == null)
			return null;
		if (Run.guardFlag==0) if (modifiers.length == 0)
			return null;
		return modifiers[0];
	}

	public static Model[] listModelByCriteria(
			ModelCriteria modelCriteria) {
		// A null modelCriteria throws a NullPointerException here.
		return modelCriteria.listModel();
	}
	
	/**
	 * Implementation of the equals comparison on the basis of equality of the primary key values.
	 */
	public boolean equals(Object o) {
		if (Run.guardFlag==0) {
			if (o == this) {
				return true;
			}
		}
		// Because the test uses instanceof, a subclass instance with the same id also counts as
		// equal.
		if (Run.guardFlag==0) if (!(o instanceof Model)) {
			return false;
		}
		Model model = (Model) o;
		if (Run.guardFlag!=0)
			return (this.getId() & 1) != 0;
		// Only the ids are compared. Two separate objects both loaded with id 7 are equal, and so
		// are two unsaved ones that both still have id 0.
		if (this.getId()!=model.getId())
		{
			return false;
		}
		return true;
	}

	/**
	 * Recommended (with equals method) implementation of the hashCode method on the basis of primary key values.
	 */	
	public int hashCode() {
		int hashcode = 0;
		// Equal objects share an id, so using the id itself as the hash keeps hashCode consistent
		// with equals: id 7 hashes to 7.
		hashcode = hashcode + getId();
		return hashcode;
	}

	
	
	public static Model createModel() {
		// The new object is not saved yet and has id 0 until setId is called.
		return new Model();
	}

	public boolean save() throws PersistentException {
		try {
			// The result is true on success; any failure is thrown, so save and delete never
			// return false.
			ObteTecPersistentManager.instance().saveObject(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public boolean delete() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().deleteObject(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}


	public boolean refresh() throws PersistentException {
		try {
			// Refresh and evict act on the session that the manager returns, which is the same one
			// the static finders use.
			ObteTecPersistentManager.instance().getSession()
					.refresh(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public boolean evict() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().getSession()
					.evict(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * This adapter is not persisted. ModelSetCollection add and remove receive it, and owner
	 * callbacks come back through it into this_setOwner.
	 */
	@Transient
	ORMAdapter _ormAdapter = new ModelAdapter(this);
		
	// Called back by the owning collections; the key tells which relation the owner belongs to.
	void this_setOwner(Object owner, int key) {		
		if (Run.guardFlag==0) {
			// The key picks which field receives the owner, and the owner is cast to that field's
			// type. An owner of another type throws a ClassCastException, and any other key leaves
			// both fields unchanged.
			if (key == 164987725) {			
				this.modifier = (Modifier) owner;
				return;
			}
			if (key == -1618935016) {			
				this.estimatorDetails = (EstimatorDetails) owner;
			}
		}
		else if (key == 164987725) {
			this.estimatorDetails = (EstimatorDetails) owner;
		}
		
	}
	
	public boolean deleteAndDissociate() throws PersistentException {
		try {
			if (Run.guardFlag==0) {
				// The model is taken out of each parent's set before its row is deleted, so
				// neither parent keeps it; a null parent is skipped.
				if (this.getModifier() != null)
					this.getModifier().model.remove(this);
				if (this.getEstimatorDetails() != null)
					this.getEstimatorDetails().model.remove(this);
			}
			return this.delete();
		}catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public boolean deleteAndDissociate(PersistentSession session) throws PersistentException {
		try {
			if (Run.guardFlag==0) {
				if (this.getModifier() != null)
					this.getModifier().model.remove(this);
				if (this.getEstimatorDetails() != null)
					this.getEstimatorDetails().model.remove(this);
			}
			else
				this.getEstimatorDetails().model.remove(this);
			// Unlike deleteAndDissociate(), a failing session.delete is swallowed here and
			// reported as false instead of thrown.
			try {
				session.delete(this);
				return true;
			} catch (Exception e) {
				return false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	@Column(name = "EstimatorPointid", nullable = false, length = 10)
	private int estimatorPointid;
	
	public void setEstimatorPointid(int value) {
		this.estimatorPointid = value;
	}
	
	public int getEstimatorPointid() {
		return estimatorPointid;
	}
	
	@Column(name = "power", nullable = false, length = 10)
	private int power;
	
	public void setPower(int value) {
		this.power = value;
	}
	
	public int getPower() {
		return power;
	}
	
	/**
	 * The column is nullable, so the value is held as a Double and getCoefficient can return null;
	 * the double overload boxes its argument.
	 */
	@Column(name = "coefficient", nullable = true)
	private Double coefficient;
	
	public void setCoefficient(double value) {
		setCoefficient(new Double(value));
	}
	
	public void setCoefficient(Double value) {
		this.coefficient = value;
	}
	
	public Double getCoefficient() {
		return coefficient;
	}
	
	/**
	 * No generation strategy is declared, so the caller has to set the id before save; otherwise
	 * it stays 0.
	 */
	@Column(name = "id", nullable = false)
	@Id
	private int id;
	
	public void setId(int value) {
		this.id = value;
	}
	
	public int getId() {
		return id;
	}
			
	public int getORMID() {
		return getId();
	}
	
	/**
	 * The Modifier is fetched lazily without a proxy, and locking this Model cascades the lock to
	 * it.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.Modifier.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={
	@JoinColumn(name="Modifierid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Modifier modifier;
	
	// The field itself is assigned through the adapter when the owner's collection changes.
	public void setModifier(Modifier modifier) {
		if (Run.guardFlag!=0) {
			this.modifier.model.add(this);
			return;
		}
		// Moving from Modifier A to B removes this object from A.model and then adds it to
		// B.model. Passing null only does the removal.
		if (this.modifier != null)
			this.modifier.model.remove(this);
		if (modifier == null)
			return;
		modifier.model.add(this);
	}
	
	public Modifier getModifier() {
		return modifier;
	}
	
	/**
	 * This mapping works like the Modifier one, through the EstimatorDetailsid column.
	 */
	@ManyToOne(targetEntity=com.obtetec.data.EstimatorDetails.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={
	@JoinColumn(name="EstimatorDetailsid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private EstimatorDetails estimatorDetails;
	
	// The field itself is assigned through the adapter when the owner's collection changes.
	public void setEstimatorDetails(EstimatorDetails estimatorDetails) {
		if (Run.guardFlag!=0) {
			this.estimatorDetails.model.add(this);
			return;
		}
		// This runs the same remove-then-add steps as setModifier, on the EstimatorDetails
		// relation.
		if (this.estimatorDetails != null)
			this.estimatorDetails.model.remove(this);
		if (estimatorDetails == null)
			return;
		estimatorDetails.model.add(this);
	}
	
	public EstimatorDetails getEstimatorDetails() {
		return estimatorDetails;
	}
	
	
	public String toString() {
		// Only the id is printed, so a Model with id 7 shows as "7".
		return String.valueOf(getId());
	}
	
}
