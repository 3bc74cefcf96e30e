/*
 * Maps a ModifierValue row: a nullable Double linked lazily to one Modifier and one Run. Static
 * helpers list rows from HQL text or load the first match of a ModifierValueCriteria, and save
 * hands the instance to the shared persistent manager. setModifier and setRun change only the
 * owners' modifierValue collections, which call back through _ormAdapter into this_setOwner. That
 * method picks the field by the key each collection was built with.
 */
package com.obtetec.data;

import java.io.Serializable;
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

/**
 * The value a modifier took in one run.
 */
@Entity
@Proxy(lazy=false)
@Table(name="ModifierValue")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class ModifierValue implements Serializable {

	/**
	 * condition and orderBy are appended to the HQL text as given; unqualified names such as
	 * Runid and Modifierid pass through as column names.
	 */
	public static ModifierValue[] listModifierValueByQuery(String condition, String orderBy) throws PersistentException {
		try {
			// Any exception in this block, including a malformed query, is printed and rethrown as
			// PersistentException. Example: condition "ModifierValue.value > 0" with orderBy
			// "ModifierValue.id" builds From com.obtetec.data.ModifierValue as ModifierValue Where
			// ModifierValue.value > 0 Order By ModifierValue.id.
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			StringBuffer sb = new StringBuffer("From com.obtetec.data.ModifierValue as ModifierValue");
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
			List list = session.createQuery(sb.toString()).list();
			return (ModifierValue[]) list.toArray(new ModifierValue[list.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Returns null when no row matches, otherwise the first.
	 */
	public static ModifierValue loadModifierValueByCriteria(ModifierValueCriteria modifierValueCriteria) {
		ModifierValue[] modifierValues = modifierValueCriteria.listModifierValue();
		// Guards against a criteria that returns null as well as an empty array. Which row comes
		// first depends on any ordering the criteria carries.
		if (modifierValues == null || modifierValues.length == 0) {
			return null;
		}
		return modifierValues[0];
	}

	public static ModifierValue createModifierValue() {
		return new ModifierValue();
	}

	/**
	 * Success returns true; failure never returns false but surfaces as PersistentException.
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

	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public void setOwner(Object owner, int key) {
			this_setOwner(owner, key);
		}
	};

	/**
	 * The only place the owner fields are written; the owners' collections reach it through
	 * _ormAdapter.
	 */
	private void this_setOwner(Object owner, int key) {
		// The key is the target key the owner's collection was built with. Run builds its
		// modifierValue collection with 1355364917, which sets run here. An unmatched key changes
		// nothing.
		switch(key) {
			case -100603716:
				this.modifier = (Modifier) owner;
				break;
			case 1355364917:
				this.run = (Run) owner;
				break;
		}
	}

	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB86")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB86", strategy="native")
	private int id;

	/**
	 * Nullable, so passing null to the Double setter stores NULL.
	 */
	@Column(name="value", nullable=true)
	private Double value;

	/**
	 * Both links load lazily without a proxy and are locked along with this row. The Modifierid
	 * and Runid columns are written from these fields, since Run maps its side with mappedBy.
	 */
	@ManyToOne(targetEntity=Modifier.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="Modifierid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Modifier modifier;

	@ManyToOne(targetEntity=Run.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="Runid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Run run;

	public int getId() {
		return id;
	}

	public void setValue(double value) {
		setValue(new Double(value));
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getValue() {
		return value;
	}

	/**
	 * The field is not assigned here: the owner's modifierValue collection sets it through _ormAdapter.
	 */
	public void setModifier(Modifier value) {
		// The value leaves the old modifier's set before joining the new one, so it ends up in at
		// most one modifier's set. setRun below uses the same order.
		if (this.modifier != null) {
			this.modifier.modifierValue.remove(this);
		}
		if (value != null) {
			value.modifierValue.add(this);
		}
	}

	public Modifier getModifier() {
		return modifier;
	}

	/**
	 * The field is not assigned here: the owner's modifierValue collection sets it through _ormAdapter.
	 */
	public void setRun(Run value) {
		if (this.run != null) {
			this.run.modifierValue.remove(this);
		}
		if (value != null) {
			value.modifierValue.add(this);
		}
	}

	public Run getRun() {
		return run;
	}

	public String toString() {
		return String.valueOf(getId());
	}
}
