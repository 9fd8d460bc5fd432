/*
 * Plain serializable holder, not a JPA entity, for one driver's fee totals in a report. It carries
 * fee counts as Long, money totals as Double, a registration date already formatted as text, a
 * notice count and a status string. It has no logic: the full constructor copies its eleven
 * arguments into the fields in parameter order, and the setters allow filling it step by step
 * instead.
 */
package com.bravirio.taxiservicios.model.admin;

import java.io.Serializable;

/** Fee totals of one driver (rows of the native report of FeeByDriverController). */
public class FeeByDriverGroup implements Serializable {

	private static final long serialVersionUID = 3150692865142487340L;

	private String id;

	private String chofer;

	private Long numFee;

	private Long totalNumFeePaid;

	private Long totalNumFeeToPaid;

	private Long totalNumFeeCondonadas;

	private Double totalFeePaid;

	private Double totalFeeToPaid;

	/**
	 * Kept as a String, so no date parsing or formatting happens here, and any sorting on it is
	 * textual.
	 */
	private String fechaRegisto;

	private Integer numAvisos;

	private String status;

	public FeeByDriverGroup() {
	}

	/**
	 * Arguments are positional and several share a type (four Longs, two Doubles, three Strings),
	 * so swapping two of the same type still compiles but puts values in the wrong fields.
	 */
	public FeeByDriverGroup(String id, String chofer, Long numFee, Long totalNumFeePaid, Long totalNumFeeToPaid, Long totalNumFeeCondonadas, Double totalFeePaid, Double totalFeeToPaid, String fechaRegisto, Integer numAvisos, String status) {
		this.id = id;
		this.chofer = chofer;
		this.numFee = numFee;
		this.totalNumFeePaid = totalNumFeePaid;
		this.totalNumFeeToPaid = totalNumFeeToPaid;
		this.totalNumFeeCondonadas = totalNumFeeCondonadas;
		this.totalFeePaid = totalFeePaid;
		this.totalFeeToPaid = totalFeeToPaid;
		this.fechaRegisto = fechaRegisto;
		this.numAvisos = numAvisos;
		this.status = status;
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

	public Long getNumFee() {
		return numFee;
	}

	public void setNumFee(Long numFee) {
		this.numFee = numFee;
	}

	public Long getTotalNumFeePaid() {
		return totalNumFeePaid;
	}

	public void setTotalNumFeePaid(Long totalNumFeePaid) {
		this.totalNumFeePaid = totalNumFeePaid;
	}

	public Long getTotalNumFeeToPaid() {
		return totalNumFeeToPaid;
	}

	public void setTotalNumFeeToPaid(Long totalNumFeeToPaid) {
		this.totalNumFeeToPaid = totalNumFeeToPaid;
	}

	public Long getTotalNumFeeCondonadas() {
		return totalNumFeeCondonadas;
	}

	public void setTotalNumFeeCondonadas(Long totalNumFeeCondonadas) {
		this.totalNumFeeCondonadas = totalNumFeeCondonadas;
	}

	public Double getTotalFeePaid() {
		return totalFeePaid;
	}

	public void setTotalFeePaid(Double totalFeePaid) {
		this.totalFeePaid = totalFeePaid;
	}

	public Double getTotalFeeToPaid() {
		return totalFeeToPaid;
	}

	public void setTotalFeeToPaid(Double totalFeeToPaid) {
		this.totalFeeToPaid = totalFeeToPaid;
	}

	public String getFechaRegisto() {
		return fechaRegisto;
	}

	public void setFechaRegisto(String fechaRegisto) {
		this.fechaRegisto = fechaRegisto;
	}

	public Integer getNumAvisos() {
		return numAvisos;
	}

	public void setNumAvisos(Integer numAvisos) {
		this.numAvisos = numAvisos;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Prints only the id and chofer, leaving the counts and totals out of logs.
	 */
	@Override
	public String toString() {
		return "FeeByDriverGroup [id=" + id + ", chofer=" + chofer + "]";
	}
}
