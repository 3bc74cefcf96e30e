/*
 * Maps a Run row: name, status, type, a visible flag and a lazy link to its Scenario, plus three
 * child sets of estimator run values, modifier values and well results. Static methods fetch a run
 * by id or list runs from HQL text, and save passes the instance to the shared persistent manager.
 * The mapped ORM_ sets hold the children. Code changes them through the public wrappers, which
 * reach each mapped set through _ormAdapter.getSet and set each child's run link through the
 * child's own adapter.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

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
 * One simulation run of the Base scenario. Its results, modifier values and estimator values
 * point back to it through their Runid columns.
 */
@Entity
@Proxy(lazy=false)
@Table(name="Run")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class Run implements Serializable {

	/**
	 * Read by Model: zero keeps it on its normal path.
	 */
	static int guardFlag = 0;

	public static Run getRunByORMID(int id) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			// The id is boxed to Integer to match the key type. Any failure is printed and
			// rethrown as PersistentException.
			return (Run) session.get(Run.class, new Integer(id));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	/**
	 * condition and orderBy are appended to the HQL text as given, and may refer to the alias Run.
	 * Null skips a clause.
	 */
	public static Run[] listRunByQuery(String condition, String orderBy) throws PersistentException {
		try {
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			// Example: condition "Run.status = 'Complete'" with orderBy "Run.id" builds From
			// com.obtetec.data.Run as Run Where Run.status = 'Complete' Order By Run.id.
			StringBuffer sb = new StringBuffer("From com.obtetec.data.Run as Run");
			if (condition != null)
				sb.append(" Where ").append(condition);
			if (orderBy != null)
				sb.append(" Order By ").append(orderBy);
			List list = session.createQuery(sb.toString()).list();
			return (Run[]) list.toArray(new Run[list.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PersistentException(e);
		}
	}

	public static Run createRun() {
		return new Run();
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
	 * Declared before the wrappers, so it is already set when their initializers pass it in; it
	 * overrides only getSet.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public Set getSet(int key) {
			return this_getSet(key);
		}
	};

	private Set this_getSet(int key) {
		// Each case equals the owner key given to one wrapper below, so each wrapper gets back its
		// own mapped set. Any other key gives null.
		switch(key) {
			case 1683036981:
				return ORM_estimatorRunValue;
			case -1509329446:
				return ORM_modifierValue;
			case -1371339620:
				return ORM_wellResult;
		}
		return null;
	}

	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB81")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB81", strategy="native")
	private int id;

	@Column(name="name", nullable=true, length=255)
	private String name;

	/**
	 * "Unknown", "Reading", "Complete" or "Modified".
	 */
	@Column(name="status", nullable=true, length=255)
	private String status;

	@Column(name="type", nullable=true, length=255)
	private String type;

	/**
	 * Not nullable, so a new run saves as false until setVisible is called.
	 */
	@Column(name="visible", nullable=false)
	private boolean visible;

	/**
	 * Scenario keeps no set of its runs, so the setter assigns the field itself.
	 */
	@ManyToOne(targetEntity=Scenario.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="Scenarioid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Scenario scenario;

	/**
	 * mappedBy makes the child's run field own the Runid column, so adding to this set alone
	 * writes no link. Saving the run cascades save or update to each child in the set, and the set
	 * loads on first access.
	 */
	@OneToMany(mappedBy="run", targetEntity=EstimatorRunValue.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_estimatorRunValue = new java.util.HashSet();

	@OneToMany(mappedBy="run", targetEntity=ModifierValue.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_modifierValue = new java.util.HashSet();

	@OneToMany(mappedBy="run", targetEntity=WellResult.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_wellResult = new java.util.HashSet();

	/**
	 * The last argument of each wrapper is the key the child's setOwner switches on to set its run
	 * field; for modifierValue that is 1355364917.
	 */
	@Transient
	public final EstimatorRunValueSetCollection estimatorRunValue = new EstimatorRunValueSetCollection(this, _ormAdapter, 1683036981, -1236381198, 1);

	@Transient
	public final ModifierValueSetCollection modifierValue = new ModifierValueSetCollection(this, _ormAdapter, -1509329446, 1355364917, 1);

	@Transient
	public final WellResultSetCollection wellResult = new WellResultSetCollection(this, _ormAdapter, -1371339620, 203958734, 1);

	public int getId() {
		return id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return name;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public String getStatus() {
		return status;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getType() {
		return type;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}

	public void setScenario(Scenario value) {
		this.scenario = value;
	}

	public String toString() {
		return String.valueOf(getId());
	}
}
