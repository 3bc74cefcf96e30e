/*
 * Maps the EstimatorProperty table as an entity with only a generated integer id.
 * @Proxy(lazy=false) loads it without proxies, and single-table inheritance keeps it in one table.
 */
package com.obtetec.data;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Proxy;

/**
 * Only registered with the mapping; nothing reads or writes its rows.
 */
@Entity
@Proxy(lazy=false)
@Table(name="EstimatorProperty")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
public class EstimatorProperty implements Serializable {

	/**
	 * Filled in by the database's native generator on insert; it stays 0 on an unsaved instance.
	 */
	@Column(name="id", nullable=false)
	@Id
	@GeneratedValue(generator="VC0A8020B12EE715A2D10DB89")
	@GenericGenerator(name="VC0A8020B12EE715A2D10DB89", strategy="native")
	private int id;
}
