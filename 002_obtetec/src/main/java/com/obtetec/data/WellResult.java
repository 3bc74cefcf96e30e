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
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * The header of one stored series: its values are not mapped but kept in the DoubleArray table
 * under this id.
 */
@Entity
@Proxy(lazy=false)
@Table(name="WellResult")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class WellResult implements Serializable {

	public static WellResult createWellResult() {
		return new WellResult();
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
		switch(key) {
			case -1580197532:
				this.well = (Well) owner;
				break;
			case 1730282467:
				this.variable = (WellVariable) owner;
				break;
			case 203958734:
				this.run = (Run) owner;
				break;
			case 542554976:
				this.rft = (RFT) owner;
				break;
		}
	}

	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB85")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB85", strategy="native")
	private int id;

	/**
	 * 'Result' or 'History'.
	 */
	@Column(name="type", nullable=true, length=255)
	private String type;

	@ManyToOne(targetEntity=Well.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="Wellid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Well well;

	@ManyToOne(targetEntity=WellVariable.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="WellVariableid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private WellVariable variable;

	/**
	 * Null for history series.
	 */	@ManyToOne(targetEntity=Run.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="Runid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private Run run;

	/**
	 * Null except for RFT series.
	 */
	@ManyToOne(targetEntity=RFT.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="RFTid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private RFT rft;

	public int getId() {
		return id;
	}

	public void setType(String value) {
		this.type = value;
	}

	/**
	 * The field is not assigned here: the owner's wellResult collection sets it through _ormAdapter.
	 */
	public void setWell(Well value) {
		if (this.well != null) {
			this.well.wellResult.remove(this);
		}
		if (value != null) {
			value.wellResult.add(this);
		}
	}

	/**
	 * The field is not assigned here: the owner's wellResult collection sets it through _ormAdapter.
	 */
	public void setVariable(WellVariable value) {
		if (this.variable != null) {
			this.variable.wellResult.remove(this);
		}
		if (value != null) {
			value.wellResult.add(this);
		}
	}

	/**
	 * The field is not assigned here: the owner's wellResult collection sets it through _ormAdapter.
	 */
	public void setRun(Run value) {
		if (this.run != null) {
			this.run.wellResult.remove(this);
		}
		if (value != null) {
			value.wellResult.add(this);
		}
	}

	/**
	 * The field is not assigned here: the owner's wellResult collection sets it through _ormAdapter.
	 */
	public void setRFT(RFT value) {
		if (this.rft != null) {
			this.rft.wellResult.remove(this);
		}
		if (value != null) {
			value.wellResult.add(this);
		}
	}

	public String toString() {
		return String.valueOf(getId());
	}
}
