/*
 * Maps a result vector row to the WellVariable table and offers static lookups by id, by HQL text
 * or by a WellVariableCriteria, plus save. The points and results that name this variable sit in
 * the ORM_ sets Hibernate loads. The public estimatorPoint and wellResult collections wrap those
 * sets and reach them only through _ormAdapter, whose this_getSet maps each collection's owner key
 * to its set. Setting a result's variable goes the other way: the wellResult collection calls the
 * result's own adapter with its target key.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * A result vector such as 'Time' or 'Depth'; results and estimator points refer to it through
 * WellVariableid.
 */
@Entity
@Proxy(lazy=false)
@Table(name="WellVariable")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class WellVariable implements Serializable {

	/**
	 * Any exception from the session is printed to standard error and rethrown wrapped in a
	 * PersistentException, so callers handle one exception type.
	 */
	public static WellVariable getWellVariableByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return (WellVariable) session.get(WellVariable.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * condition and orderBy are appended to the HQL text as given, and may refer to the alias
	 * WellVariable. Null skips a clause.
	 */
	public static WellVariable[] listWellVariableByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			// For example, condition "WellVariable.name='Time'" with a null orderBy builds From
			// com.obtetec.data.WellVariable as WellVariable Where WellVariable.name='Time'.
			StringBuffer sb = new StringBuffer("From com.obtetec.data.WellVariable as WellVariable");
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
			List list = session.createQuery(sb.toString()).list();
			return (WellVariable[]) list.toArray(new WellVariable[list.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Returns null when no row matches, otherwise the first.
	 */
	public static WellVariable loadWellVariableByCriteria(WellVariableCriteria wellVariableCriteria) {
		// CalculatorRunTest calls this with a name criterion and reads a null result as no stored
		// series for that name.
		WellVariable[] wellVariables = wellVariableCriteria.listWellVariable();
		if (wellVariables == null || wellVariables.length == 0) {
			return null;
		}
		return wellVariables[0];
	}

	public static WellVariable createWellVariable() {
		return new WellVariable();
	}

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

	/**
	 * Has to be declared before the estimatorPoint and wellResult fields, because initialisers run
	 * in text order and those collections keep the adapter they are built with.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public Set getSet(int key) {
			return this_getSet(key);
		}
	};

	/**
	 * Looks the field up on every call, so a set Hibernate swapped in on load is the one returned.
	 * Unknown keys give null.
	 */
	private Set this_getSet(int key) {
		switch(key) {
			case 1411367917:
				return ORM_estimatorPoint;
			case -1229434251:
				return ORM_wellResult;
		}
		return null;
	}

	/**
	 * Holds 0 until the database assigns a value on the first save.
	 */
	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB84")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB84", strategy="native")
	private int id;

	@Column(name="name", nullable=true, length=255)
	private String name;

	/**
	 * A new wellVariable is shown in the plots.
	 */
	@Column(name="visible", nullable=false)
	private boolean visible = true;

	/**
	 * -1 until the user orders the list.
	 */
	@Column(name="plotorder", nullable=false)
	private int plotorder = -1;

	/**
	 * mappedBy names EstimatorPoint's variable field, so that side writes the WellVariableid
	 * column.
	 */
	@OneToMany(mappedBy="variable", targetEntity=EstimatorPoint.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_estimatorPoint = new java.util.HashSet();

	/**
	 * mappedBy names WellResult's variable field, whose join column is WellVariableid.
	 */
	@OneToMany(mappedBy="variable", targetEntity=WellResult.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_wellResult = new java.util.HashSet();

	@Transient
	public final EstimatorPointSetCollection estimatorPoint = new EstimatorPointSetCollection(this, _ormAdapter, 1411367917, 508720587, 1);

	/**
	 * 1730282467 is the case in WellResult.this_setOwner that sets its variable field. -1229434251
	 * must match the case in this_getSet that returns ORM_wellResult.
	 */
	@Transient
	public final WellResultSetCollection wellResult = new WellResultSetCollection(this, _ormAdapter, -1229434251, 1730282467, 1);

	public int getId() {
		return id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return name;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setPlotorder(int value) {
		this.plotorder = value;
	}

	public String toString() {
		return String.valueOf(getId());
	}
}
