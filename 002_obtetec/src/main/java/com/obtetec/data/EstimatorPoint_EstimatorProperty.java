/*
 * Maps one EstimatorPoint_EstimatorProperty row: a generated id, a plain estimator point id, a
 * nullable decimal value and a lazily loaded link to its EstimatorDetails. The link is kept from
 * the owner side. setEstimatorDetails changes only the details' estimatorPoint_EstimatorProperty
 * collections, and their callback through _ormAdapter reaches this_setOwner, which writes the
 * field.
 */
package com.obtetec.data;

import java.io.Serializable;
import java.math.BigDecimal;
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
 * A property value of an estimator point, grouped under estimator details.
 */
@Entity
@Proxy(lazy=false)
@Table(name="EstimatorPoint_EstimatorProperty")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class EstimatorPoint_EstimatorProperty implements Serializable {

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
		// A key other than the single case leaves estimatorDetails unchanged. A matching key with
		// an owner of another type throws ClassCastException at the cast.
		switch(key) {
			case 332708571:
				this.estimatorDetails = (EstimatorDetails) owner;
				break;
		}
	}

	/**
	 * The native generator fills this in on insert; until then it is 0, which is also what
	 * toString prints.
	 */
	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB88")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB88", strategy="native")
	private int id;

	/**
	 * A plain column, not an association.
	 */
	@Column(name="estimatorPointid", nullable=false)
	private int estimatorPointid;

	/**
	 * Nullable, so a null BigDecimal is stored as NULL.
	 */
	@Column(name="value", nullable=true)
	private BigDecimal value;

	/**
	 * The EstimatorDetailsid column holds the details' id. The details load lazily without a
	 * proxy, and locking this row locks them too.
	 */
	@ManyToOne(targetEntity=EstimatorDetails.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="EstimatorDetailsid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private EstimatorDetails estimatorDetails;

	public int getId() {
		return id;
	}

	/**
	 * The field is not assigned here: the owner's estimatorPoint_EstimatorProperty collection sets it through _ormAdapter.
	 */
	public void setEstimatorDetails(EstimatorDetails value) {
		// Leaving the old owner's collection before joining the new one keeps the row in at most
		// one owner's set; passing null only detaches it.
		if (this.estimatorDetails != null) {
			this.estimatorDetails.estimatorPoint_EstimatorProperty.remove(this);
		}
		if (value != null) {
			value.estimatorPoint_EstimatorProperty.add(this);
		}
	}

	/**
	 * Prints only the id, so every unsaved row shows 0.
	 */
	public String toString() {
		return String.valueOf(getId());
	}
}
