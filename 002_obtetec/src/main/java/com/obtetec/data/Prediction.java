/*
 * Maps a Prediction row linked lazily to one EstimatorPoint. setEstimatorPoint changes only the
 * points' prediction collections. That collection's callback through _ormAdapter reaches
 * this_setOwner, which writes estimatorPoint when the key matches.
 */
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
 * A prediction attached to an estimator point.
 */
@Entity
@Proxy(lazy=false)
@Table(name="Prediction")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class Prediction implements Serializable {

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
		// A key other than the single case leaves estimatorPoint unchanged. A matching key with an
		// owner of another type throws ClassCastException.
		switch(key) {
			case -242120320:
				this.estimatorPoint = (EstimatorPoint) owner;
				break;
		}
	}

	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB87")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB87", strategy="native")
	private int id;

	/**
	 * The EstimatorPointid column holds the point's id. The point is fetched lazily without a
	 * proxy and locked along with this row.
	 */
	@ManyToOne(targetEntity=EstimatorPoint.class, fetch=FetchType.LAZY)
	@Cascade(value={CascadeType.LOCK})
	@JoinColumns(value={@JoinColumn(name="EstimatorPointid", referencedColumnName="id")})
	@LazyToOne(LazyToOneOption.NO_PROXY)
	private EstimatorPoint estimatorPoint;

	public int getId() {
		return id;
	}

	/**
	 * The field is not assigned here: the owner's prediction collection sets it through _ormAdapter.
	 */
	public void setEstimatorPoint(EstimatorPoint value) {
		// Removing from the old point before adding to the new one keeps the prediction in at most
		// one point's set; null just detaches it.
		if (this.estimatorPoint != null) {
			this.estimatorPoint.prediction.remove(this);
		}
		if (value != null) {
			value.prediction.add(this);
		}
	}

	public String toString() {
		return String.valueOf(getId());
	}
}
