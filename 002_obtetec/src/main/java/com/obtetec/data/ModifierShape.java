/*
 * Persists one weighted value of a Modifier: each row carries a modifierValue, a probability and a
 * link to its owning Modifier. Static finders either take the persistent manager's session or a
 * caller's session, then load by id, run an HQL string built from a condition and an order, or run
 * a ModifierShapeCriteria. The owner link is kept in step with the Modifier's modifierShape set,
 * because setModifier and the dissociating deletes edit that set rather than the field. Instance
 * methods save, delete, refresh and evict the row through the same manager.
 */
package com.obtetec.data;

import java.io.Serializable;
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
@Table(name = "ModifierShape")
@Proxy(lazy = false)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class ModifierShape implements Serializable {
	public ModifierShape() {
	}

	/**
	 * Native generation lets the database assign the key on save, so a new instance reads 0 until
	 * then.
	 */
	@Column(name = "id", nullable = false, unique = true)
	@GeneratedValue(generator = "VC0A8020B12EE715A33E0DB7F")
	@GenericGenerator(name = "VC0A8020B12EE715A33E0DB7F", strategy = "native")
	@Id()
	private int id;

	/**
	 * Loaded lazily from the Modifierid column without a proxy; the cascade only passes lock
	 * requests on to the owner.
	 */
	@ManyToOne(targetEntity = Modifier.class, fetch = FetchType.LAZY)
	@JoinColumns(value = { @JoinColumn(name = "Modifierid", referencedColumnName = "id") })
	@LazyToOne(value = LazyToOneOption.NO_PROXY)
	@Cascade(value = { CascadeType.LOCK })
	private Modifier modifier;

	/**
	 * Convenience overload that fetches the manager's session; any failure, including a
	 * PersistentException from the session overload, is printed and wrapped in a new
	 * PersistentException. The other session-less finders below follow the same pattern.
	 */
	public static ModifierShape loadModifierShapeByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.loadModifierShapeByORMID(session, id);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Same as the load overload above, but backed by session.get.
	 */
	public static ModifierShape getModifierShapeByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.getModifierShapeByORMID(session, id);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape loadModifierShapeByORMID(int id, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.loadModifierShapeByORMID(session, id, lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape getModifierShapeByORMID(int id, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.getModifierShapeByORMID(session, id, lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Uses session.load; the get variants below use session.get, which returns null for an id with
	 * no row.
	 */
	public static ModifierShape loadModifierShapeByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (ModifierShape) session.load(com.obtetec.data.ModifierShape.class, new Integer(id));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape getModifierShapeByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (ModifierShape) session.get(com.obtetec.data.ModifierShape.class, new Integer(id));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * The lock mode is passed through to the session so the row is read under that lock.
	 */
	public static ModifierShape loadModifierShapeByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
		try {
			return (ModifierShape) session.load(com.obtetec.data.ModifierShape.class, new Integer(id), lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape getModifierShapeByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
		try {
			return (ModifierShape) session.get(com.obtetec.data.ModifierShape.class, new Integer(id), lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape[] listModifierShapeByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.listModifierShapeByQuery(session, condition, orderBy);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape[] listModifierShapeByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.listModifierShapeByQuery(session, condition, orderBy, lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * condition and orderBy are appended verbatim to the HQL and must refer to the alias
	 * ModifierShape. For example, condition "ModifierShape.probability > 0.5" gives "From
	 * com.obtetec.data.ModifierShape as ModifierShape Where ModifierShape.probability > 0.5". Null
	 * omits a clause; any other value, even empty, adds the keyword.
	 */
	public static ModifierShape[] listModifierShapeByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		// The alias ModifierShape given here is what condition, orderBy and the lock-mode
		// overloads refer to, so it must not be renamed alone.
		StringBuffer sb = new StringBuffer("From com.obtetec.data.ModifierShape as ModifierShape");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			List<?> list = query.list();
			// An empty result yields an empty array, never null.
			return list.toArray(new ModifierShape[list.size()]);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape[] listModifierShapeByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode)
			throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.ModifierShape as ModifierShape");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			// The lock is set on the alias from the HQL string above, so the two names must match.
			query.setLockMode("ModifierShape", lockMode);
			List<?> list = query.list();
			return list.toArray(new ModifierShape[list.size()]);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape loadModifierShapeByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.loadModifierShapeByQuery(session, condition, orderBy);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static ModifierShape loadModifierShapeByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.loadModifierShapeByQuery(session, condition, orderBy, lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Returns the first row of the full list, so orderBy decides which match wins, or null when
	 * nothing matches; every matching row is still fetched.
	 */
	public static ModifierShape loadModifierShapeByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		ModifierShape[] modifierShapes = listModifierShapeByQuery(session, condition, orderBy);
		if (modifierShapes != null && modifierShapes.length > 0)
			return modifierShapes[0];
		else
			return null;
	}

	public static ModifierShape loadModifierShapeByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode)
			throws PersistentException {
		ModifierShape[] modifierShapes = listModifierShapeByQuery(session, condition, orderBy, lockMode);
		if (modifierShapes != null && modifierShapes.length > 0)
			return modifierShapes[0];
		else
			return null;
	}

	public static java.util.Iterator iterateModifierShapeByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.iterateModifierShapeByQuery(session, condition, orderBy);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static java.util.Iterator iterateModifierShapeByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return ModifierShape.iterateModifierShapeByQuery(session, condition, orderBy, lockMode);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Same HQL as listModifierShapeByQuery, but Query.iterate hands back an iterator over the
	 * results instead of a filled array.
	 */
	public static java.util.Iterator iterateModifierShapeByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.ModifierShape as ModifierShape");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			// Hibernate's iterate fetches identifiers first and loads each entity as it is
			// reached, so the session must stay open while the caller iterates.
			java.util.Iterator iterate = query.iterate();
			return iterate;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public static java.util.Iterator iterateModifierShapeByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode)
			throws PersistentException {
		StringBuffer sb = new StringBuffer("From com.obtetec.data.ModifierShape as ModifierShape");
		if (condition != null)
			sb.append(" Where ").append(condition);
		if (orderBy != null)
			sb.append(" Order By ").append(orderBy);
		try {
			Query query = session.createQuery(sb.toString());
			query.setLockMode("ModifierShape", lockMode);
			java.util.Iterator iterate = query.iterate();
			return iterate;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Picks the first row the criteria returns, or null when the array is null or empty.
	 */
	public static ModifierShape loadModifierShapeByCriteria(ModifierShapeCriteria modifierShapeCriteria) {
		ModifierShape[] modifierShapes = listModifierShapeByCriteria(modifierShapeCriteria);
		if (modifierShapes == null || modifierShapes.length == 0) {
			return null;
		}
		return modifierShapes[0];
	}

	public static ModifierShape[] listModifierShapeByCriteria(ModifierShapeCriteria modifierShapeCriteria) {
		return modifierShapeCriteria.listModifierShape();
	}

	/**
	 * Returns a new transient instance; nothing is stored until save is called.
	 */
	public static ModifierShape createModifierShape() {
		return new com.obtetec.data.ModifierShape();
	}

	/**
	 * Saves through the manager; the method returns true or throws, never false.
	 */
	public boolean save() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().saveObject(this);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	public boolean delete() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().deleteObject(this);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Reloads every mapped field from the database, overwriting unsaved changes on this object.
	 */
	public boolean refresh() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().getSession().refresh(this);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Detaches the object from the current session so later changes to it are not tracked there.
	 */
	public boolean evict() throws PersistentException {
		try {
			ObteTecPersistentManager.instance().getSession().evict(this);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Removing this shape from the owner's modifierShape set first keeps the owner's in-memory set
	 * from holding a deleted row; the delete then runs through the manager.
	 */
	public boolean deleteAndDissociate() throws PersistentException {
		try {
			if (this.getModifier() != null) {
				this.getModifier().modifierShape.remove(this);
			}

			return this.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Same dissociation, then deletes through the given session; unlike the other delete paths, a
	 * failure of session.delete is swallowed and reported as false, while a failure during
	 * dissociation is still wrapped and thrown.
	 */
	public boolean deleteAndDissociate(org.orm.PersistentSession session) throws PersistentException {
		try {
			if (this.getModifier() != null) {
				this.getModifier().modifierShape.remove(this);
			}

			try {
				session.delete(this);
				return true;
			} catch (Exception e) {
			}

			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PersistentException(ex);
		}
	}

	/**
	 * Not persisted; the owning set receives this adapter in its add and remove calls, and the
	 * adapter forwards setOwner to this_setOwner.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		@Override
		public void setOwner(Object owner, int key) {
			this_setOwner(owner, key);
		}
	};

	/**
	 * Both value columns are non-null in the table, so a primitive default of 0.0 is what gets
	 * stored if a setter is never called.
	 */
	@Column(name = "modifierValue", nullable = false)
	private double modifierValue;

	@Column(name = "probability", nullable = false)
	private double probability;

	/**
	 * Any other key is ignored, so this object only accepts its Modifier owner; owner is cast
	 * without a check, so a different type throws ClassCastException.
	 */
	private void this_setOwner(Object owner, int key) {
		// key of the Modifier -> ModifierShape association
		if (key == -1662836596) {
			this.modifier = (com.obtetec.data.Modifier) owner;
		}
	}

	public int getId() {
		return id;
	}

	public int getORMID() {
		return getId();
	}

	public void setModifierValue(double modifierValue) {
		this.modifierValue = modifierValue;
	}

	public double getModifierValue() {
		return modifierValue;
	}

	public void setProbability(double probability) {
		this.probability = probability;
	}

	public double getProbability() {
		return probability;
	}

	// The owning collection sets the modifier field through _ormAdapter.
	public void setModifier(com.obtetec.data.Modifier modifier) {
		// Leaving the old owner's set first means a shape never sits in two Modifiers' sets;
		// passing null only does this removal.
		if (this.modifier != null) {
			this.modifier.modifierShape.remove(this);
		}
		// When both the old and the new owner are null the call does nothing.
		if (modifier != null) {
			modifier.modifierShape.add(this);
		}
	}

	public com.obtetec.data.Modifier getModifier() {
		return modifier;
	}

	@Override
	public String toString() {
		// Prints only the id, so an unsaved instance shows as 0.
		return String.valueOf(getId());
	}
}
