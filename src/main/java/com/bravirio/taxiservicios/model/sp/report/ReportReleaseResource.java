/*
 * Holds one report row linking chofer, taxi and cliente text with a date range, a contract service
 * and two day counts. Both counts are stored as supplied. Nothing here computes numDays or
 * numDaysDates from fechaInicial and fechaFinal, so they need not match the range.
 */
package com.bravirio.taxiservicios.model.sp.report;

import java.io.Serializable;
import java.util.Date;

/** Row of the release resource (taxi "en banca") report, filled from a native query. */
public class ReportReleaseResource implements Serializable {

	private static final long serialVersionUID = -2771640383307526519L;

	private String id;
	private String chofer;
	private String taxi;
	/**
	 * getFechaInicial and getFechaFinal return the stored Date objects themselves, so changing a
	 * returned object changes this row too.
	 */
	private Date fechaInicial;
	private Date fechaFinal;
	/**
	 * These are two separate Integer counts. A range from the 1st to the 10th may count as 9 or 10
	 * days depending on how the source counted, and both values are kept as given.
	 */
	private Integer numDays;
	private String contractService;
	private String cliente;
	private Integer numDaysDates;

	public ReportReleaseResource() {
	}

	public ReportReleaseResource(String id, String chofer, String taxi, Date fechaInicial, Date fechaFinal,
			Integer numDays, String contractService, String cliente, Integer numDaysDates) {
		this.id = id;
		this.chofer = chofer;
		this.taxi = taxi;
		this.fechaInicial = fechaInicial;
		this.fechaFinal = fechaFinal;
		this.numDays = numDays;
		this.contractService = contractService;
		this.cliente = cliente;
		this.numDaysDates = numDaysDates;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChofer() {
		return chofer;
	}

	public void setChofer(String chofer) {
		this.chofer = chofer;
	}

	public String getTaxi() {
		return taxi;
	}

	public void setTaxi(String taxi) {
		this.taxi = taxi;
	}

	public Date getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(Date fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	public Date getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(Date fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	public Integer getNumDays() {
		return numDays;
	}

	public void setNumDays(Integer numDays) {
		this.numDays = numDays;
	}

	public String getContractService() {
		return contractService;
	}

	public void setContractService(String contractService) {
		this.contractService = contractService;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public Integer getNumDaysDates() {
		return numDaysDates;
	}

	public void setNumDaysDates(Integer numDaysDates) {
		this.numDaysDates = numDaysDates;
	}

	@Override
	public String toString() {
		// Prints only id, taxi and numDays.
		return "ReportReleaseResource [id=" + id + ", taxi=" + taxi + ", numDays=" + numDays + "]";
	}
}
