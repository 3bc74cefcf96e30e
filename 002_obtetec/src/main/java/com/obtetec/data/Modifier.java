/*
 * Maps a modifier row (a named numeric range with minimum, maximum, most-likely value, optional
 * focus bounds, transform, shape and number type) to the database through Hibernate, and converts
 * between a unit coordinate and a value in that range. Static finders without a session fetch the
 * shared session from ObteTecPersistentManager and delegate to overloads that take one; query
 * finders build HQL from an optional condition and ordering. Five one-to-many sets link related
 * values, models, correlations and shapes, and typed collection wrappers reach them by role key
 * through an adapter. transformFromX and transformToX map x in [-0.5, 0.5] to and from the range.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * All subclasses share the Modifier table under single-table inheritance, and because proxies are
 * disabled a load returns a populated instance rather than a lazy proxy.
 */
@Entity
@Proxy(lazy=false)
@Table(name="Modifier")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class Modifier implements Serializable {
	/**
	 * Hibernate needs this no-argument constructor to build instances when reading rows.
	 */
	public Modifier() {
	}

	/**
	 * Overloads without a session take the current one from the ObteTecPersistentManager singleton
	 * and delegate to the session overload. Any exception, even a PersistentException from the
	 * delegate, is printed and wrapped again, so callers may see nested PersistentExceptions.
	 */
	public static Modifier loadModifierByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.loadModifierByORMID(session, id);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Differs from loadModifierByORMID in the missing-row case: session.get returns null when no
	 * row has this id, while session.load fails and that failure reaches the caller as a
	 * PersistentException.
	 */
	public static Modifier getModifierByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.getModifierByORMID(session, id);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * The lock mode is passed straight to the session, so the row is read under that lock, for
	 * example an upgrade lock for a later update.
	 */
	public static Modifier loadModifierByORMID(int id, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.loadModifierByORMID(session, id, lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier getModifierByORMID(int id, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.getModifierByORMID(session, id, lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier loadModifierByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			// The int id is boxed because the session looks entities up by a Serializable
			// identifier.
			return (Modifier) session.load(com.obtetec.data.Modifier.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier getModifierByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (Modifier) session.get(com.obtetec.data.Modifier.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier loadModifierByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
		try {
			return (Modifier) session.load(com.obtetec.data.Modifier.class, new Integer(id), lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier getModifierByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
		try {
			return (Modifier) session.get(com.obtetec.data.Modifier.class, new Integer(id), lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier[] listModifierByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.listModifierByQuery(session, condition, orderBy);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier[] listModifierByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.listModifierByQuery(session, condition, orderBy, lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Builds the HQL text by concatenation; a null condition or orderBy leaves that clause out.
	 * For example condition "Modifier.active = true" and orderBy "Modifier.name" give "From
	 * com.obtetec.data.Modifier as Modifier Where Modifier.active = true Order By Modifier.name".
	 * Condition text must refer to the alias Modifier.
	 */
	public static Modifier[] listModifierByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer();
		sb.append("From com.obtetec.data.Modifier as Modifier");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			List list = session.createQuery(sb.toString()).list();
			return (com.obtetec.data.Modifier[]) list.toArray(new Modifier[list.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier[] listModifierByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
		StringBuffer sb = new StringBuffer();
		sb.append("From com.obtetec.data.Modifier as Modifier");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			// The lock is set on the alias "Modifier", which must match the alias written into the
			// From clause above; renaming one without the other breaks the query.
			query.setLockMode("Modifier", lockMode);
			List list = query.list();
			return (com.obtetec.data.Modifier[]) list.toArray(new Modifier[list.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier loadModifierByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.loadModifierByQuery(session, condition, orderBy);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static Modifier loadModifierByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.loadModifierByQuery(session, condition, orderBy, lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Runs the full list query and keeps only the first element, so orderBy decides which match is
	 * returned; no match gives null.
	 */
	public static Modifier loadModifierByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		com.obtetec.data.Modifier[] modifiers = listModifierByQuery(session, condition, orderBy);
		if (modifiers != null && modifiers.length > 0)
			return modifiers[0];
		else
			return null;
	}
	
	public static Modifier loadModifierByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
		com.obtetec.data.Modifier[] modifiers = listModifierByQuery(session, condition, orderBy, lockMode);
		if (modifiers != null && modifiers.length > 0)
			return modifiers[0];
		else
			return null;
	}
	
	public static java.util.Iterator iterateModifierByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.iterateModifierByQuery(session, condition, orderBy);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static java.util.Iterator iterateModifierByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return Modifier.iterateModifierByQuery(session, condition, orderBy, lockMode);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Returns a Hibernate iterator rather than a list, so entities are read through the session as
	 * the iterator advances and the session must stay open until iteration ends.
	 */
	public static java.util.Iterator iterateModifierByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer();
		sb.append("From com.obtetec.data.Modifier as Modifier");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			return query.iterate();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static java.util.Iterator iterateModifierByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
		StringBuffer sb = new StringBuffer();
		sb.append("From com.obtetec.data.Modifier as Modifier");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			query.setLockMode("Modifier", lockMode);
			return query.iterate();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Has no try block, so failures inside the criteria object reach the caller unwrapped; an
	 * empty result gives null, otherwise the first element.
	 */
	public static Modifier loadModifierByCriteria(ModifierCriteria modifierCriteria) {
		com.obtetec.data.Modifier[] modifiers = listModifierByCriteria(modifierCriteria);
		if (modifiers == null || modifiers.length == 0) {
			return null;
		}
		return modifiers[0];
	}
	
	public static Modifier[] listModifierByCriteria(ModifierCriteria modifierCriteria) {
		return modifierCriteria.listModifier();
	}
	
	/**
	 * Returns a new, unsaved instance whose id stays 0 until save lets the native generator assign
	 * one.
	 */
	public static Modifier createModifier() {
		return new com.obtetec.data.Modifier();
	}
	
	/**
	 * Returns true or throws; it never returns false.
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
	 * Reloads every mapped field from the database through the current session, discarding unsaved
	 * changes on this instance.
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
	 * Detaches this instance from the current session, so later changes to it are no longer
	 * tracked or flushed.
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
	 * Before deleting, clears the back-reference to this modifier on every related value, model,
	 * shape and correlation, so those rows no longer point at the deleted row. Correlations are
	 * reached from both sides: those whose modifierid1 and those whose modifierid3 is this
	 * modifier. Each loop walks an array taken from the collection.
	 */
	public boolean deleteAndDissociate()
		throws PersistentException {
		try {
			com.obtetec.data.ModifierValue[] lModifierValue = modifierValue.toArray();
			for(int i = 0; i < lModifierValue.length; i++) {
				lModifierValue[i].setModifier(null);
			}
			com.obtetec.data.Model[] lModel = model.toArray();
			for(int i = 0; i < lModel.length; i++) {
				lModel[i].setModifier(null);
			}
			com.obtetec.data.ModifierCorrelation[] lModifierCorrelation = modifierCorrelation.toArray();
			for(int i = 0; i < lModifierCorrelation.length; i++) {
				lModifierCorrelation[i].setModifierid1(null);
			}
			lModifierCorrelation = modifierCorrelation1.toArray();
			for(int i = 0; i < lModifierCorrelation.length; i++) {
				lModifierCorrelation[i].setModifierid3(null);
			}
			com.obtetec.data.ModifierShape[] lModifierShape = modifierShape.toArray();
			for(int i = 0; i < lModifierShape.length; i++) {
				lModifierShape[i].setModifier(null);
			}
			return this.delete();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Same dissociation as the session-less overload, but deletes through the given session
	 * instead of the persistent manager.
	 */
	public boolean deleteAndDissociate(PersistentSession session)
		throws PersistentException {
		try {
			com.obtetec.data.ModifierValue[] lModifierValue = modifierValue.toArray();
			for(int i = 0; i < lModifierValue.length; i++) {
				lModifierValue[i].setModifier(null);
			}
			com.obtetec.data.Model[] lModel = model.toArray();
			for(int i = 0; i < lModel.length; i++) {
				lModel[i].setModifier(null);
			}
			com.obtetec.data.ModifierCorrelation[] lModifierCorrelation = modifierCorrelation.toArray();
			for(int i = 0; i < lModifierCorrelation.length; i++) {
				lModifierCorrelation[i].setModifierid1(null);
			}
			lModifierCorrelation = modifierCorrelation1.toArray();
			for(int i = 0; i < lModifierCorrelation.length; i++) {
				lModifierCorrelation[i].setModifierid3(null);
			}
			com.obtetec.data.ModifierShape[] lModifierShape = modifierShape.toArray();
			for(int i = 0; i < lModifierShape.length; i++) {
				lModifierShape[i].setModifier(null);
			}
			// A failure of the delete itself yields false rather than an exception; failures while
			// dissociating are still wrapped in a PersistentException.
			try {
				session.delete(this);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	/**
	 * Marked transient so it is never mapped. It must stay declared before the collection wrappers
	 * below: field initializers run in textual order, and the wrappers receive this adapter in
	 * their constructors. The adapter forwards getSet calls to this_getSet.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public java.util.Set getSet(int roleId) {
			return this_getSet(roleId);
		}
	};
	
	/**
	 * Primary key generated by the database's native strategy on first save; it stays 0 before
	 * that.
	 */
	@Column(name="id", nullable=false)
	@Id
	@GenericGenerator(name="VC0A8020B12EE715A2830DB73", strategy="native")
	@GeneratedValue(generator="VC0A8020B12EE715A2830DB73")
	private int id;
	
	@Column(name="name", nullable=false, length=255)
	private String name;
	
	/**
	 * rangemin and rangemax bound the values produced by transformFromX; both are rounded in place
	 * when the number type is not Real.
	 */
	@Column(name="rangemin", nullable=false)
	private double rangemin;
	
	@Column(name="rangemax", nullable=false)
	private double rangemax;
	
	/**
	 * Most-likely value of the range; the transforms also use its magnitude as a scale when the
	 * range is narrower than about 1e-9 of it.
	 */
	@Column(name="rangemost", nullable=false)
	private double rangemost;
	
	/**
	 * Nullable wrapper types, so null means no focus bound is set; the primitive setter overloads
	 * box into these.
	 */
	@Column(name="focusmin", nullable=true)
	private Double focusmin;
	
	@Column(name="focusmax", nullable=true)
	private Double focusmax;
	
	/**
	 * Selects the mapping in transformFromX and transformToX; only "Linear", "Log" and "Sqrt" are
	 * handled there.
	 */
	@Column(name="transform", nullable=false, length=255)
	private String transform="Linear";
	
	@Column(name="shape", nullable=false, length=255)
	private String shape="Uniform";
	
	@Column(name="type", nullable=false, length=255)
	private String type;
	
	@Column(name="discrete", nullable=false)
	private boolean discrete;
	
	@Column(name="active", nullable=false)
	private boolean active;
	
	@Column(name="string_list", nullable=true)
	private String string_list;
	
	/**
	 * Nullable column; new instances start at 0 rather than null.
	 */
	@Column(name="period", nullable=true)
	private Integer period=0;
	/**
	 * "Real" selects the continuous branch of the transforms; any other value takes the integer
	 * branch.
	 */
	@Column(name="number_type", nullable=true)
	private String number_type="Real";
	
	
	
	/**
	 * Mapped set of values whose modifier property points here. Saves and updates cascade to its
	 * members, and it is loaded only on first access.
	 */
	@OneToMany(mappedBy="modifier", targetEntity=com.obtetec.data.ModifierValue.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private java.util.Set ORM_modifierValue = new java.util.HashSet();
	
	@OneToMany(mappedBy="modifier", targetEntity=com.obtetec.data.Model.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private java.util.Set ORM_model = new java.util.HashSet();
	
	/**
	 * This set and the one below both hold ModifierCorrelation rows, one for correlations whose
	 * modifierid1 is this modifier and one for those whose modifierid3 is.
	 */
	@OneToMany(mappedBy="modifierid1", targetEntity=com.obtetec.data.ModifierCorrelation.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private java.util.Set ORM_modifierCorrelation = new java.util.HashSet();
	
	@OneToMany(mappedBy="modifierid3", targetEntity=com.obtetec.data.ModifierCorrelation.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private java.util.Set ORM_modifierCorrelation1 = new java.util.HashSet();
	
	@OneToMany(mappedBy="modifier", targetEntity=com.obtetec.data.ModifierShape.class)
	@Cascade( {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private java.util.Set ORM_modifierShape = new java.util.HashSet();
	
	// The numeric arguments are the association role keys; the owner-side keys match those in this_getSet
	@Transient
	public final com.obtetec.data.ModifierValueSetCollection modifierValue = new com.obtetec.data.ModifierValueSetCollection(this, _ormAdapter, -1842476654, -100603716, 1);
	
	/**
	 * Like the other wrappers, resolves its backing set by passing its first role key to
	 * _ormAdapter, which must match a case in this_getSet.
	 */
	@Transient
	public final com.obtetec.data.ModelSetCollection model = new com.obtetec.data.ModelSetCollection(this, _ormAdapter, -977702943, 164987725, 1);
	
	@Transient
	public final com.obtetec.data.ModifierCorrelationSetCollection modifierCorrelation = new com.obtetec.data.ModifierCorrelationSetCollection(this, _ormAdapter, 1240183011, -1799267317, 1);
	
	@Transient
	public final com.obtetec.data.ModifierCorrelationSetCollection modifierCorrelation1 = new com.obtetec.data.ModifierCorrelationSetCollection(this, _ormAdapter, -209032274, -1799267315, 1);
	
	@Transient
	public final com.obtetec.data.ModifierShapeSetCollection modifierShape = new com.obtetec.data.ModifierShapeSetCollection(this, _ormAdapter, -1845049406, -1662836596, 1);
	
	/**
	 * Resolves a wrapper's role key to the mapped set behind it; an unknown key gives null.
	 */
	private java.util.Set this_getSet(int roleId) {
		switch (roleId) {
			case -1842476654:
				return ORM_modifierValue;
			
			case -977702943:
				return ORM_model;
			
			case 1240183011:
				return ORM_modifierCorrelation;
			
			case -209032274:
				return ORM_modifierCorrelation1;
			
			case -1845049406:
				return ORM_modifierShape;
			
		}
		
		return null;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Same value as getId, exposed under the name the finders and wrappers use.
	 */
	public int getORMID() {
		return getId();
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setRangemin(double rangemin) {
		this.rangemin = rangemin;
	}
	
	public double getRangemin() {
		return rangemin;
	}
	
	public void setRangemax(double rangemax) {
		this.rangemax = rangemax;
	}
	
	public double getRangemax() {
		return rangemax;
	}
	
	public void setRangemost(double rangemost) {
		this.rangemost = rangemost;
	}
	
	public double getRangemost() {
		return rangemost;
	}
	
	public void setFocusmin(double focusmin) {
		setFocusmin(new java.lang.Double(focusmin));
	}
	
	public void setFocusmin(Double focusmin) {
		this.focusmin = focusmin;
	}
	
	public Double getFocusmin() {
		return focusmin;
	}
	
	public void setFocusmax(double focusmax) {
		setFocusmax(new java.lang.Double(focusmax));
	}
	
	public void setFocusmax(Double focusmax) {
		this.focusmax = focusmax;
	}
	
	public Double getFocusmax() {
		return focusmax;
	}
	
	public void setTransform(String transform) {
		this.transform = transform;
	}
	
	public String getTransform() {
		return transform;
	}
	
	public void setShape(String shape) {
		this.shape = shape;
	}
	
	public String getShape() {
		return shape;
	}
	
	public void setNumber_type(String number_type) {
		this.number_type = number_type;
	}
	
	public String getNumber_type() {
		return number_type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void setDiscrete(boolean discrete) {
		this.discrete = discrete;
	}
	
	public boolean getDiscrete() {
		return discrete;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean getActive() {
		return active;
	}
	
	public void setString_list(String string_list) {
		this.string_list = string_list;
	}
	
	public String getString_list() {
		return string_list;
	}
	
	public Integer getPeriod() {
		return period;
	}
	
	public void setPeriod(Integer x) {
		period = x;
	}
	
	/**
	 * Returns only the id, so every unsaved instance prints "0".
	 */
	@Override
	public String toString() {
		return String.valueOf(getId());
	}
	
	// Maps x in [-0.5, 0.5] onto the modifier's range using its transform
	public double transformFromX( double x ) {
		// Stays null unless a branch below assigns it.
		Double result = null;
		if ( getNumber_type().equals("Real") ) {
			double aux = rangemax - rangemin;
			double min = rangemin;
			// A range narrower than 1e-9 of |rangemost| is widened to exactly that width and
			// centred on rangemost, so the mapping still spreads. Example: rangemin = rangemax =
			// 5, rangemost = 5 gives width 5e-9 starting at 5 - 2.5e-9, and x = 0 yields 5. If
			// rangemost is 0 the width stays as it was.
			if ( rangemax - rangemin < Math.abs(rangemost)*1.e-9 ) {
				aux = Math.abs(rangemost)*1.e-9;
				min = rangemost - 0.5*Math.abs(rangemost)*1.e-9;
			}
			// Linear: x = -0.5 gives min, x = 0.5 gives min + width. Example: range 10 to 20 and x
			// = 0 gives 10 + 0.5*10 = 15.
			if ( getTransform().equals("Linear") ) {
				result = new Double( min + (x + 0.5)*aux );
			}
			else if ( getTransform().equals("Log") ) {
				// Log needs a positive lower end, so a range starting at or below zero starts
				// instead at 1e-9*|rangemost|. Example with rangemin 1, rangemax 100, x = 0 (the
				// else branch): exp(0.5*ln 100) = 10.
				if ( min <= 0 ) {
					double low = 1.e-9*Math.abs(rangemost);
					result = Math.exp(new Double(Math.log(low) + (x + 0.5)*(Math.log(rangemax) - Math.log(low))));
					// Values below 1e-8*rangemax are snapped to 0. Example: rangemost 10, rangemax
					// 100, x = -0.5 gives 1e-8, below 1e-6, so 0.
					if ( result < 1.e-8*rangemax ) {
						result = 0.0;
					}
				}
				else {
					result = Math.exp(new Double(Math.log(min) + (x + 0.5)*(Math.log(rangemax) - Math.log(min))));
				}
			}
			else if ( getTransform().equals("Sqrt") ) {
				// Interpolates linearly between square roots, then squares. Example: range 0 to
				// 100 and x = 0 gives root 5, so 25.
				Double root = new Double(Math.sqrt(min) + (x + 0.5)*(Math.sqrt(rangemax) - Math.sqrt(min)));
				result = root*root;
			}
		}
		else {
			// Integer numbers
			this.rangemax = Math.round(this.rangemax);
			// Writes the rounded bounds back into the entity's fields, so calling this changes the
			// stored rangemin and rangemax.
			this.rangemin = Math.round(this.rangemin);

			// Splits [-0.5, 0.5] into rangemax - rangemin + 1 equal bins, one per integer.
			// Example: bounds 1 and 3: x = -0.5 gives floor(1) = 1, x = 0 gives floor(2.5) = 2, x
			// = 0.5 gives floor(4) = 4.
			result = Math.floor( (x + 0.5)*(this.rangemax - this.rangemin + 1.0) + this.rangemin - 0.5 + 0.5 );
			
			// Only x = 0.5 exactly (or beyond) lands past the last bin; the clamp turns the
			// example's 4 back into 3.
			if ( result > this.rangemax ) {
				result = this.rangemax;
			}
			if ( result < this.rangemin ) {
				result = this.rangemin;
			}
							
		}	
		
		return result;
	 }
	
	// Inverse of transformFromX: maps a value of the range back to x
	public double transformToX( double v ) {
		Double result = null;
		if ( getNumber_type().equals("Real") ) {
			double aux = rangemax - rangemin;
			double min = rangemin;
			// Unlike transformFromX, also widens any range under 1e-9 in absolute terms, so the
			// width is at least 1e-9 and the Linear division never divides by zero, even when
			// rangemost is 0.
			if ( rangemax - rangemin < Math.abs(rangemost)*1.e-9 || rangemax - rangemin < 1.e-9 ) {
				aux = Math.max(Math.abs(rangemost)*1.e-9, 1.e-9);
				min = rangemost - 0.5*Math.abs(rangemost)*1.e-9;
			}
			if ( getTransform().equals("Linear") ) {
				// Inverse of the linear mapping. Example: range 10 to 20 and v = 15 gives 5/10 -
				// 0.5 = 0.
				result = (v - min)/aux - 0.5;
			}
			else if ( getTransform().equals("Log") ) {
				// The plain log formula needs both min and v positive; otherwise the branch below
				// raises them to 1e-9*rangemax first.
				if ( !(min <= 0.0) && !(v <= 0.0) ) {
					result = (Math.log(v) - Math.log(min))/(Math.log(rangemax) - Math.log(min)) - 0.5;
				}
				else {
					if ( v < 1.e-9*rangemax ) {
						v = 1.e-9*rangemax;
					}
					if ( min <= 0.0 ) {
						min = 1.e-9*rangemax;
					}
					// Measures from ln(1e-9*rangemax) rather than from ln(min), so a zero v maps
					// to x = -0.5.
					result = (Math.log(v) - Math.log(1.e-9*rangemax))/(Math.log(rangemax) - Math.log(min)) - 0.5;
				}
			}
			else if ( getTransform().equals("Sqrt") ) {
				// Example: range 0 to 100 and v = 25 gives (5 - 0)/10 - 0.5 = 0, matching
				// transformFromX.
				result = (Math.sqrt(v) - Math.sqrt(min))/(Math.sqrt(rangemax) - Math.sqrt(min)) - 0.5;
			}
		}
		else {
			// This is a discrete case
			this.rangemax = Math.round(this.rangemax);
			// Rounds and stores the bounds in place, as transformFromX does, so both methods see
			// the same bins.
			this.rangemin = Math.round(this.rangemin);
			// Returns the centre of v's bin. Example: bounds 1 and 3 and v = 2 give 1.5/3 - 0.5 =
			// 0, which transformFromX maps back to 2; v = 1 gives about -0.333, also inside its
			// bin.
			result = (0.5 + v - this.rangemin)/(this.rangemax - this.rangemin + 1.0) - 0.5;
		}
		return result;
	}

}
