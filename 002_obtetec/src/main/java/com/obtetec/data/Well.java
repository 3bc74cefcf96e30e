/*
 * Maps a well row to the Well table and offers static lookups by id, by HQL text or by a
 * WellCriteria, plus save. Its estimator points and results are held twice. The ORM_ sets are what
 * Hibernate loads and writes, and the public estimatorPoint and wellResult collections wrap them.
 * Those wrappers reach the sets only through _ormAdapter, which maps each collection's owner key
 * to one set, so any key passed to a wrapper must match a case in this_getSet.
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
 * A well of the model; its results and estimator points refer to it through Wellid.
 */
@Entity
@Proxy(lazy=false)
@Table(name="Well")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class Well implements Serializable {

	/**
	 * Any exception from the session is printed and then rethrown wrapped in a
	 * PersistentException, so callers see only that one checked type.
	 */
	public static Well getWellByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			return (Well) session.get(Well.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * condition and orderBy are appended to the HQL text as given, and may refer to the alias
	 * Well. Null skips a clause.
	 */
	public static Well[] listWellByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			// With both arguments null the query lists every Well. For example, condition
			// "Well.name='P1'" with orderBy "Well.id" builds From com.obtetec.data.Well as Well
			// Where Well.name='P1' Order By Well.id.
			StringBuffer sb = new StringBuffer("From com.obtetec.data.Well as Well");
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
			List list = session.createQuery(sb.toString()).list();
			return (Well[]) list.toArray(new Well[list.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * Returns null when no row matches, otherwise the first.
	 */
	public static Well loadWellByCriteria(WellCriteria wellCriteria) {
		Well[] wells = wellCriteria.listWell();
		// When several rows match, only the one at index 0 is returned.
		if (wells == null || wells.length == 0) {
			return null;
		}
		return wells[0];
	}

	public static Well createWell() {
		return new Well();
	}

	public boolean save() throws PersistentException {
		try {
			// The SAVE_UPDATE cascade on the two ORM_ sets lets Hibernate carry this save on to
			// the points and results they hold.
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
		public Set getSet(int key) {
			return this_getSet(key);
		}
	};

	/**
	 * Reads the field on each call, so it returns whichever set the field holds at that moment,
	 * including one Hibernate put in on load. An unknown key gives null.
	 */
	private Set this_getSet(int key) {
		switch(key) {
			case -1846409441:
				return ORM_estimatorPoint;
			case 1126548023:
				return ORM_wellResult;
		}
		return null;
	}

	/**
	 * Stays 0 until the first save, when the native strategy lets the database generate the value.
	 */
	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB83")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB83", strategy="native")
	private int id;

	@Column(name="name", nullable=true, length=255)
	private String name;

	/**
	 * A new well is shown in the plots.
	 */
	@Column(name="visible", nullable=false)
	private boolean visible = true;

	/**
	 * -1 until the user orders the list.
	 */
	@Column(name="plotorder", nullable=false)
	private int plotorder = -1;

	/**
	 * mappedBy names EstimatorPoint's well field, so the point's side writes the Wellid column.
	 * The set is loaded only on first access.
	 */
	@OneToMany(mappedBy="well", targetEntity=EstimatorPoint.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_estimatorPoint = new java.util.HashSet();

	@OneToMany(mappedBy="well", targetEntity=WellResult.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_wellResult = new java.util.HashSet();

	/**
	 * The first key must equal the case in this_getSet that returns ORM_estimatorPoint. The second
	 * is the key the collection hands to each element's adapter to set its owner.
	 */
	@Transient
	public final EstimatorPointSetCollection estimatorPoint = new EstimatorPointSetCollection(this, _ormAdapter, -1846409441, 524370845, 1);

	/**
	 * -1580197532 is the case in WellResult.this_setOwner that assigns its well field, so adding a
	 * result to this collection is what points the result at this well.
	 */
	@Transient
	public final WellResultSetCollection wellResult = new WellResultSetCollection(this, _ormAdapter, 1126548023, -1580197532, 1);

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

	/**
	 * An unsaved well prints 0.
	 */
	public String toString() {
		return String.valueOf(getId());
	}
}
