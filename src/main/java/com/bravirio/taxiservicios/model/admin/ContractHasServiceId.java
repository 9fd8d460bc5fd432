/*
 * Embeddable composite key made of two 36-character string columns. equals and hashCode both use
 * the pair, so the persistence context and hash-based collections treat two ids with the same
 * contract and service as one.
 */
package com.bravirio.taxiservicios.model.admin;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** Composite id of ContractHasService: (contract_id, service_id). */
@Embeddable
public class ContractHasServiceId implements Serializable {

	private static final long serialVersionUID = 6021713587734195820L;

	@Column(name = "contract_id", length = 36)
	private String contractId;

	@Column(name = "service_id", length = 36)
	private String serviceId;

	public ContractHasServiceId() {
	}

	public ContractHasServiceId(String contractId, String serviceId) {
		this.contractId = contractId;
		this.serviceId = serviceId;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * Objects.equals counts two nulls as equal, so two ids with no parts set compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ContractHasServiceId)) {
			return false;
		}
		ContractHasServiceId other = (ContractHasServiceId) o;
		return Objects.equals(contractId, other.contractId) && Objects.equals(serviceId, other.serviceId);
	}

	/**
	 * Hashes the same two fields that equals compares, which keeps the two methods consistent.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(contractId, serviceId);
	}

	@Override
	public String toString() {
		return "ContractHasServiceId [contractId=" + contractId + ", serviceId=" + serviceId + "]";
	}
}
