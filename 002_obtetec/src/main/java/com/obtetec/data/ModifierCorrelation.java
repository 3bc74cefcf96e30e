/*
 * Maps a database row holding an optional link to up to two Modifier rows, and provides static
 * finders plus per-instance save, delete, refresh and evict, all through
 * ObteTecPersistentManager's current session. Finders either take an explicit PersistentSession or
 * fetch the manager's session and delegate to the session-taking overload, so both paths share one
 * query body. Links to Modifier are kept two-sided: the setters and deleteAndDissociate edit the
 * parent's collection, and the private field is written only through this_setOwner, which is
 * reached only via _ormAdapter. Every failure is printed and rethrown wrapped in
 * PersistentException.
 */
package com.obtetec.data;

import java.io.Serializable;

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
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * Mapped as a Hibernate entity in one table with no extra unique constraints; Proxy(lazy=false)
 * turns off proxies for this class, so loads hand back real instances.
 */
@SuppressWarnings("serial")
@Entity
@Table(name="ModifierCorrelation"
    
     
    ,uniqueConstraints={ } 
    )
@Proxy(lazy = false)
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class ModifierCorrelation implements Serializable {

	// The public no-argument constructor lets Hibernate create instances when it reads rows;
	// createModifierCorrelation uses it too.
	public ModifierCorrelation() {
	}
	
	// Session-less overloads look up the manager's current session and delegate, so a
	// PersistentException thrown by the inner overload arrives here wrapped a second time.
	public static ModifierCorrelation loadModifierCorrelationByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return loadModifierCorrelationByORMID(session, id);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation getModifierCorrelationByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return getModifierCorrelationByORMID(session, id);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation loadModifierCorrelationByORMID(int id, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return loadModifierCorrelationByORMID(session, id, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation getModifierCorrelationByORMID(int id, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return getModifierCorrelationByORMID(session, id, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation loadModifierCorrelationByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			// The int key is boxed to Integer because the session looks entities up by an object
			// identifier matching the int id field.
			return (ModifierCorrelation) session.load(ModifierCorrelation.class, new Integer(id));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation getModifierCorrelationByORMID(PersistentSession session, int id) throws PersistentException {
		try {
			return (ModifierCorrelation) session.get(ModifierCorrelation.class, new Integer(id));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation loadModifierCorrelationByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
		try {
			return (ModifierCorrelation) session.load(ModifierCorrelation.class, new Integer(id), lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation getModifierCorrelationByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
		try {
			return (ModifierCorrelation) session.get(ModifierCorrelation.class, new Integer(id), lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	// The condition and orderBy strings are HQL fragments spliced in as given; passing null for
	// either leaves that clause out.
	public static ModifierCorrelation[] listModifierCorrelationByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return listModifierCorrelationByQuery(session, condition, orderBy);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation[] listModifierCorrelationByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return listModifierCorrelationByQuery(session, condition, orderBy, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation[] listModifierCorrelationByQuery(PersistentSession	session, String condition, String orderBy) throws PersistentException {
		try {
			// With condition "id > 5" and orderBy "id" the query becomes "From
			// com.obtetec.data.ModifierCorrelation as ModifierCorrelation Where id > 5 Order By
			// id".
			StringBuffer stringBuffer = new StringBuffer("From com.obtetec.data.ModifierCorrelation as ModifierCorrelation");
			if(condition != null)
			stringBuffer.append(" Where ").append(condition);
			if(orderBy != null)
			stringBuffer.append(" Order By ").append(orderBy);
	java.util.List list = session.createQuery(stringBuffer.toString()).list();
	// The untyped result list is copied into an array of exactly its size, so no rows gives an
	// empty array, not null.
	return (ModifierCorrelation[]) list.toArray(new ModifierCorrelation[list.size()]);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation[] listModifierCorrelationByQuery(PersistentSession	session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			StringBuffer stringBuffer = new StringBuffer("From com.obtetec.data.ModifierCorrelation as ModifierCorrelation");
			if(condition != null)
			stringBuffer.append(" Where ").append(condition);
			if(orderBy != null)
			stringBuffer.append(" Order By ").append(orderBy);
			Query query = session.createQuery(stringBuffer.toString());
			// The lock is applied by alias, so this name has to stay the same as the alias after
			// "as" in the query text.
			query.setLockMode("ModifierCorrelation", lockMode);
	java.util.List list = query.list();
	return (ModifierCorrelation[]) list.toArray(new ModifierCorrelation[list.size()]);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation loadModifierCorrelationByQuery(String condition, String orderBy)  throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return loadModifierCorrelationByQuery(session, condition, orderBy);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation loadModifierCorrelationByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return loadModifierCorrelationByQuery(session, condition, orderBy, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	// Runs the full list query and keeps only its first row, so orderBy decides which row is
	// returned; no match returns null.
	public static ModifierCorrelation loadModifierCorrelationByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		ModifierCorrelation[] modifierCorrelations = listModifierCorrelationByQuery(session, condition, orderBy);
		if(modifierCorrelations != null && modifierCorrelations.length > 0)
			return modifierCorrelations[0];
		else
			return null;
	}
	
	public static ModifierCorrelation loadModifierCorrelationByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
		ModifierCorrelation[] modifierCorrelations = listModifierCorrelationByQuery(session, condition, orderBy, lockMode);
		if(modifierCorrelations != null && modifierCorrelations.length > 0)
			return modifierCorrelations[0];
		else
			return null;
	}
	
	public static java.util.Iterator iterateModifierCorrelationByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return iterateModifierCorrelationByQuery(session, condition, orderBy);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static java.util.Iterator iterateModifierCorrelationByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return iterateModifierCorrelationByQuery(session, condition, orderBy, lockMode);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static java.util.Iterator iterateModifierCorrelationByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
		try {
			StringBuffer stringBuffer = new StringBuffer("From com.obtetec.data.ModifierCorrelation as ModifierCorrelation");
			if(condition != null)
			stringBuffer.append(" Where ").append(condition);
			if(orderBy != null)
			stringBuffer.append(" Order By ").append(orderBy);
			// Returns the query's iterator straight to the caller rather than building an array,
			// and it is used with the session that created it.
			return session.createQuery(stringBuffer.toString()).iterate();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static java.util.Iterator iterateModifierCorrelationByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
		try {
			StringBuffer stringBuffer = new StringBuffer("From com.obtetec.data.ModifierCorrelation as ModifierCorrelation");
			if(condition != null)
			stringBuffer.append(" Where ").append(condition);
			if(orderBy != null)
			stringBuffer.append(" Order By ").append(orderBy);
			Query query = session.createQuery(stringBuffer.toString());
			query.setLockMode("ModifierCorrelation", lockMode);
			return query.iterate();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public static ModifierCorrelation loadModifierCorrelationByCriteria(ModifierCorrelationCriteria modifierCorrelationCriteria) {
		// Returns null when the criteria matches nothing, otherwise the first row in the
		// criteria's order.
		ModifierCorrelation[] modifierCorrelations = listModifierCorrelationByCriteria(modifierCorrelationCriteria);
		if(modifierCorrelations == null || modifierCorrelations.length == 0) {
			return null;
		}
		return modifierCorrelations[0];
	}
	
	public static ModifierCorrelation[] listModifierCorrelationByCriteria(ModifierCorrelationCriteria modifierCorrelationCriteria) {
		// A null criteria is dereferenced directly and raises NullPointerException, which is not
		// wrapped.
		return modifierCorrelationCriteria.listModifierCorrelation();
	}
	
	public static ModifierCorrelation createModifierCorrelation() {
		return new ModifierCorrelation();
	}
	
	// Returns true on success; any failure is thrown, so false is never returned from save,
	// delete, refresh or evict.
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
	
	public boolean refresh() throws PersistentException {
		try {
			// Reloads this object's fields from the database through the manager's current
			// session, replacing in-memory values.
			ObteTecPersistentManager.instance().getSession().refresh(this);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	public boolean evict() throws PersistentException {
		try {
			// Detaches this instance from the current session, so the session stops tracking its
			// later changes.
			ObteTecPersistentManager.instance().getSession().evict(this);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}
	
	// Transient so it is not mapped to a column; it is package-visible because
	// ModifierCorrelationSetCollection hands it to the set whenever this object is added or
	// removed.
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public void setOwner(Object owner, int key) {
			this_setOwner(owner, key);
		}
	};

	// keys identify which Modifier-side collection is setting the owner
	private void this_setOwner(Object owner, int key) {
		// A key matching neither constant leaves both fields unchanged.
		if (key == -1799267317) {
			this.modifierid1 = (com.obtetec.data.Modifier) owner;
		}
		else if (key == -1799267315) {
			this.modifierid3 = (com.obtetec.data.Modifier) owner;
		}
	}

	// Database-generated through the native strategy; a new instance holds 0 until saving assigns
	// a value.
	@Column(name="id", nullable=false )
	@Id 
	@GeneratedValue(generator="VC0A8020B12EE715A32F0DB7E" )
	@GenericGenerator(name="VC0A8020B12EE715A32F0DB7E", strategy="native")
	private int id;

	@ManyToOne(targetEntity=com.obtetec.data.Modifier.class,fetch=FetchType.LAZY)
	@Cascade( {
	org.hibernate.annotations.CascadeType.LOCK} )
	@JoinColumns({
	@JoinColumn(name="Modifierid1", referencedColumnName="id" , nullable=true) })
	@LazyToOne(LazyToOneOption.NO_PROXY) 
	private   Modifier modifierid1;

	// Same mapping on column Modifierid3, but paired with the parent's modifierCorrelation1 set,
	// so each setter and removal must use the matching collection.
	@ManyToOne(targetEntity=com.obtetec.data.Modifier.class,fetch=FetchType.LAZY)
	@Cascade( {
	org.hibernate.annotations.CascadeType.LOCK} )
	@JoinColumns({
	@JoinColumn(name="Modifierid3", referencedColumnName="id" , nullable=true) })
	@LazyToOne(LazyToOneOption.NO_PROXY) 
	private   Modifier modifierid3;

	public int getId() {
		return id;
	}
	
	// Alias for getId so callers can use one naming pattern for the key.
	public int getORMID() {
		return getId();
	}
	
	// The field is not assigned here: it removes this from the old parent's modifierCorrelation
	// and adds it to the new one, relying on the set to report the owner back through _ormAdapter.
	public void setModifierid1(Modifier value) {
		if (modifierid1 != null) {
			modifierid1.modifierCorrelation.remove(this);
		}
		// Passing null only removes this from the old parent; no new parent is added.
		if (value == null) {
		}
		else {
			value.modifierCorrelation.add(this);
		}
	}
	
	public Modifier getModifierid1() {
		return modifierid1;
	}
	
	// Works like setModifierid1 but on the parent's modifierCorrelation1 collection.
	public void setModifierid3(Modifier value) {
		if (modifierid3 != null) {
			modifierid3.modifierCorrelation1.remove(this);
		}
		if (value == null) {
		}
		else {
			value.modifierCorrelation1.add(this);
		}
	}
	
	public Modifier getModifierid3() {
		return modifierid3;
	}
	
	@Override
	public String toString() {
		// Prints only the id, so an unsaved instance prints "0".
		return String.valueOf(getId());
	}
	
	// Removes this from both parents' collections before deleting, so loaded Modifier objects no
	// longer hold the row; a failed delete is thrown and nothing is restored.
	public boolean deleteAndDissociate() throws PersistentException {
		try {
			// detach from the parent ManyToOne (CASCADE=LOCK)
			if(getModifierid1() != null) {
	      		getModifierid1().modifierCorrelation.remove(this);
			}
			// detach from the parent ManyToOne (CASCADE=LOCK)
			if(getModifierid3() != null) {
	      		getModifierid3().modifierCorrelation1.remove(this);
			}
			return  this.delete();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
  	}
	
	public boolean deleteAndDissociate(PersistentSession session) throws PersistentException {
		try {
			// The parents are read into locals before any removal so the restore step re-adds this
			// to those same two parents.
			Modifier lModifierid1 = getModifierid1();
			Modifier lModifierid3 = getModifierid3();
			// detach from the parent ManyToOne (CASCADE=LOCK)
			if(getModifierid1() != null) {
	      		getModifierid1().modifierCorrelation.remove(this);
			}
			// detach from the parent ManyToOne (CASCADE=LOCK)
			if(getModifierid3() != null) {
	      		getModifierid3().modifierCorrelation1.remove(this);
			}
			// a failed delete links this back to its parents and returns false
			try{ session.delete(this); return true; }catch(Exception e) {
				e.printStackTrace();
				if(lModifierid1 != null) {
					lModifierid1.modifierCorrelation.add(this);
				}
				if(lModifierid3 != null) {
					lModifierid3.modifierCorrelation1.add(this);
				}
			}
			// Reached only when session.delete failed and the links have been put back.
			return false;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
  	}
	
}
