/*
 * Join entity for CONTRACT_HAS_SERVICE rows, keyed by the embedded (contract_id, service_id) pair.
 */
package com.bravirio.taxiservicios.model.admin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Link between a Contract and a Service; the columns are written through the id. */
@Entity
@Table(name = "CONTRACT_HAS_SERVICE")
public class ContractHasService implements Serializable {

	private static final long serialVersionUID = -7435209512861379013L;

	@EmbeddedId
	private ContractHasServiceId id;

	/**
	 * Not insertable or updatable because ContractHasServiceId maps the same column. The key
	 * decides what is written, and setContract alone does not change the stored link.
	 */
	@ManyToOne
	@JoinColumn(name = "contract_id", insertable = false, updatable = false)
	private Contract contract;

	@ManyToOne
	@JoinColumn(name = "service_id", insertable = false, updatable = false)
	private Service service;

	public ContractHasService() {
	}

	/**
	 * Only sets the key; contract and service are filled when the entity is loaded.
	 */
	public ContractHasService(ContractHasServiceId id) {
		this.id = id;
	}

	public ContractHasServiceId getId() {
		return id;
	}

	public void setId(ContractHasServiceId id) {
		this.id = id;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	@Override
	public String toString() {
		return "ContractHasService [id=" + id + "]";
	}
}
