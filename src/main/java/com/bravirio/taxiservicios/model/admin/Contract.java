/*
 * JPA entity for CONTRACT rows: a string id, the Taxi it belongs to through taxi_id, and an active
 * flag.
 */
package com.bravirio.taxiservicios.model.admin;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Contract of a taxi; its services are linked through ContractHasService. */
@Entity
@Table(name = "CONTRACT")
public class Contract implements Serializable {

	private static final long serialVersionUID = -2873309427011559207L;

	/**
	 * No generator: callers assign the id before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	/**
	 * This is a primitive boolean, so a new Contract starts inactive (false) until setActive(true)
	 * is called.
	 */
	@Column(name = "active")
	private boolean active;

	public Contract() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return "Contract [id=" + id + ", active=" + active + "]";
	}
}
