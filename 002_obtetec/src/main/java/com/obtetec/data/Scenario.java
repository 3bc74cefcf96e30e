/*
 * Maps the Scenario row that holds a simulation setup: deck, simulator and command strings, longer
 * text settings, queue numbers and option flags, plus sets of calculations and estimator details.
 * loadScenarioByCriteria returns the first criteria match, and save passes the instance to the
 * shared persistent manager. The public calculation and estimatorDetails wrappers reach the mapped
 * ORM_ sets through _ormAdapter.getSet, keyed by the owner key each wrapper is built with.
 */
package com.obtetec.data;

import java.io.Serializable;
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
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * The project's settings; one row, named "Base". The LONGTEXT columns are the ones
 * ScenarioSchemaUpdater adds to older projects, declared the same way here.
 */
@Entity
@Proxy(lazy=false)
@Table(name="Scenario")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class Scenario implements Serializable {

	/**
	 * Returns null when no row matches, otherwise the first.
	 */
	public static Scenario loadScenarioByCriteria(ScenarioCriteria scenarioCriteria) {
		Scenario[] scenarios = scenarioCriteria.listScenario();
		// Extra matches are ignored; which one is first depends on the criteria's ordering.
		if (scenarios == null || scenarios.length == 0) {
			return null;
		}
		return scenarios[0];
	}

	public static Scenario createScenario() {
		return new Scenario();
	}

	/**
	 * Either returns true or throws; any failure is printed and wrapped in PersistentException.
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

	/**
	 * Initialized before the wrappers further down, which receive it when they are built; only
	 * getSet is overridden.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public Set getSet(int key) {
			return this_getSet(key);
		}
	};

	private Set this_getSet(int key) {
		// 1390232217 and -1047321810 are the owner keys of the calculation and estimatorDetails
		// wrappers, so each wrapper gets its own set back. Other keys give null.
		switch(key) {
			case 1390232217:
				return ORM_calculation;
			case -1047321810:
				return ORM_estimatorDetails;
		}
		return null;
	}

	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB82")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB82", strategy="native")
	private int id;

	@Column(name="name", nullable=true, length=255)
	private String name;

	/**
	 * These string columns are capped at 255 characters, unlike the LONGTEXT columns below.
	 */
	@Column(name="deck", nullable=true, length=255)
	private String deck;

	@Column(name="simulator", nullable=true, length=255)
	private String simulator;

	@Column(name="pre_command", nullable=true, length=255)
	private String pre_command;

	@Column(name="post_command", nullable=true, length=255)
	private String post_command;

	@Column(name="simulator_command", nullable=true, length=255)
	private String simulator_command;

	/**
	 * columnDefinition passes LONGTEXT straight into generated DDL, so schema generation needs a
	 * database that knows that type.
	 */
	@Column(name="work_directory", nullable=true, columnDefinition="LONGTEXT")
	private String work_directory;

	@Column(name="experiment", nullable=true, columnDefinition="LONGTEXT")
	private String experiment;

	@Column(name="finish_file", nullable=true, columnDefinition="LONGTEXT")
	private String finish_file;

	@Column(name="base_date", nullable=true, columnDefinition="LONGTEXT")
	private String base_date;

	@Column(name="result_calculator", nullable=true, columnDefinition="LONGTEXT")
	private String result_calculator;

	/**
	 * The queue numbers and option flags are not nullable. An unsaved Scenario holds 0 and false,
	 * and save writes those unless they are set.
	 */
	@Column(name="MRQueue", nullable=false)
	private int MRQueue;

	@Column(name="preCommandQueue", nullable=false)
	private int preCommandQueue;

	@Column(name="postCommandQueue", nullable=false)
	private int postCommandQueue;

	@Column(name="MROption", nullable=false)
	private boolean MROption;

	@Column(name="preCommandOption", nullable=false)
	private boolean preCommandOption;

	@Column(name="postCommandOption", nullable=false)
	private boolean postCommandOption;

	@Column(name="modifyInclude", nullable=false)
	private boolean modifyInclude;

	/**
	 * mappedBy puts the link column on the Calculation and EstimatorDetails side. Saving the
	 * scenario cascades save or update to every calculation and detail in these sets, and the sets
	 * load on first access.
	 */
	@OneToMany(mappedBy="scenario", targetEntity=Calculation.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_calculation = new java.util.HashSet();

	@OneToMany(mappedBy="scenario", targetEntity=EstimatorDetails.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_estimatorDetails = new java.util.HashSet();

	/**
	 * The fourth argument is the target key each wrapper passes on to the child side.
	 */
	@Transient
	public final CalculationSetCollection calculation = new CalculationSetCollection(this, _ormAdapter, 1390232217, 843486846, 1);

	@Transient
	public final EstimatorDetailsSetCollection estimatorDetails = new EstimatorDetailsSetCollection(this, _ormAdapter, -1047321810, -1114815891, 1);

	/**
	 * 0 until the native generator assigns an id on insert.
	 */
	public int getId() {
		return id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setDeck(String value) {
		this.deck = value;
	}

	public String getDeck() {
		return deck;
	}

	public void setSimulator(String value) {
		this.simulator = value;
	}

	public String getSimulator() {
		return simulator;
	}

	public void setPre_command(String value) {
		this.pre_command = value;
	}

	public String getPre_command() {
		return pre_command;
	}

	public void setPost_command(String value) {
		this.post_command = value;
	}

	public String getPost_command() {
		return post_command;
	}

	public void setSimulator_command(String value) {
		this.simulator_command = value;
	}

	public String getSimulator_command() {
		return simulator_command;
	}

	/**
	 * These accessors for the work directory, experiment, finish file, base date and result
	 * calculator read and write the LONGTEXT columns as plain strings, with no checks.
	 */
	public void setWork_directory(String value) {
		this.work_directory = value;
	}

	public String getWork_directory() {
		return work_directory;
	}

	public void setExperiment(String value) {
		this.experiment = value;
	}

	public String getExperiment() {
		return experiment;
	}

	public void setFinish_file(String value) {
		this.finish_file = value;
	}

	public String getFinish_file() {
		return finish_file;
	}

	public void setBase_date(String value) {
		this.base_date = value;
	}

	public String getBase_date() {
		return base_date;
	}

	public void setResult_calculator(String value) {
		this.result_calculator = value;
	}

	public String getResult_calculator() {
		return result_calculator;
	}

	/**
	 * Queue setters accept any int, negatives included; no range is checked here.
	 */
	public void setMRQueue(int value) {
		this.MRQueue = value;
	}

	public int getMRQueue() {
		return MRQueue;
	}

	public void setPreCommandQueue(int value) {
		this.preCommandQueue = value;
	}

	public int getPreCommandQueue() {
		return preCommandQueue;
	}

	public void setPostCommandQueue(int value) {
		this.postCommandQueue = value;
	}

	public int getPostCommandQueue() {
		return postCommandQueue;
	}

	/**
	 * The option getters use the get prefix rather than is for these booleans.
	 */
	public void setMROption(boolean value) {
		this.MROption = value;
	}

	public boolean getMROption() {
		return MROption;
	}

	public void setPreCommandOption(boolean value) {
		this.preCommandOption = value;
	}

	public boolean getPreCommandOption() {
		return preCommandOption;
	}

	public void setPostCommandOption(boolean value) {
		this.postCommandOption = value;
	}

	public boolean getPostCommandOption() {
		return postCommandOption;
	}

	public void setModifyInclude(boolean value) {
		this.modifyInclude = value;
	}

	public boolean getModifyInclude() {
		return modifyInclude;
	}

	/**
	 * Shows only the id, so an unsaved scenario prints 0.
	 */
	public String toString() {
		return String.valueOf(getId());
	}
}
