/*
 * Maps the WellGroup table, which holds only a generated id and the estimator points that refer to
 * the group. The public estimatorPoint collection reaches ORM_estimatorPoint only through
 * _ormAdapter, keyed by the owner key it was built with.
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
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * A group of wells that estimator points may refer to through WellGroupid.
 */
@Entity
@Proxy(lazy=false)
@Table(name="WellGroup")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class WellGroup implements Serializable {

	/**
	 * Must stay above estimatorPoint, because fields initialise in text order and the collection
	 * keeps the adapter it is built with.
	 */
	@Transient
	ORMAdapter _ormAdapter = new AbstractORMAdapter() {
		public Set getSet(int key) {
			return this_getSet(key);
		}
	};

	private Set this_getSet(int key) {
		switch(key) {
			// 737301591 is the owner key given to estimatorPoint; any other key returns null.
			case 737301591:
				return ORM_estimatorPoint;
		}
		return null;
	}

	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB8A")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB8A", strategy="native")
	private int id;

	/**
	 * mappedBy names EstimatorPoint's wellGroup field, which writes the join column. The set is
	 * loaded on first access.
	 */
	@OneToMany(mappedBy="wellGroup", targetEntity=EstimatorPoint.class)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
	@LazyCollection(LazyCollectionOption.TRUE)
	private Set ORM_estimatorPoint = new java.util.HashSet();

	@Transient
	public final EstimatorPointSetCollection estimatorPoint = new EstimatorPointSetCollection(this, _ormAdapter, 737301591, -1508410142, 1);
}
