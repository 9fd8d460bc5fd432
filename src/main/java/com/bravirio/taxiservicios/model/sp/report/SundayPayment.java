/*
 * Holds one report row: three Double amounts, transferencia text, the economic number, a person,
 * fechaPago and fechaRegistro as text, a description and a username. It only stores values. The
 * constructor takes all eleven in declaration order, and the setters replace them one at a time.
 */
package com.bravirio.taxiservicios.model.sp.report;

import java.io.Serializable;

/** Row of the Sunday payments report (SALE rows paid for a Sunday), filled from a native query. */
public class SundayPayment implements Serializable {

	private static final long serialVersionUID = 4820339116610753321L;

	private String id;
	/**
	 * Amounts are boxed Double, unlike the Float amounts of the other report rows, so the boxed
	 * values of the two cannot be mixed without conversion.
	 */
	private Double payDay;
	private Double paySaving;
	private Double accident;
	private String transferencia;
	private String economicNumber;
	private String person;
	/**
	 * Both dates are Strings in whatever format was supplied, so sorting or comparing them is
	 * textual. With day-first text, "02/12" sorts before "10/01" even though 2 December is later
	 * than 10 January.
	 */
	private String fechaPago;
	private String description;
	private String fechaRegistro;
	private String username;

	public SundayPayment() {
	}

	/**
	 * Takes eleven arguments: one String, three Double, then seven String in fixed order. Swapping
	 * two String arguments, such as fechaPago and fechaRegistro, still compiles.
	 */
	public SundayPayment(String id, Double payDay, Double paySaving, Double accident, String transferencia,
			String economicNumber, String person, String fechaPago, String description, String fechaRegistro,
			String username) {
		this.id = id;
		this.payDay = payDay;
		this.paySaving = paySaving;
		this.accident = accident;
		this.transferencia = transferencia;
		this.economicNumber = economicNumber;
		this.person = person;
		this.fechaPago = fechaPago;
		this.description = description;
		this.fechaRegistro = fechaRegistro;
		this.username = username;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getPayDay() {
		return payDay;
	}

	public void setPayDay(Double payDay) {
		this.payDay = payDay;
	}

	public Double getPaySaving() {
		return paySaving;
	}

	public void setPaySaving(Double paySaving) {
		this.paySaving = paySaving;
	}

	public Double getAccident() {
		return accident;
	}

	public void setAccident(Double accident) {
		this.accident = accident;
	}

	public String getTransferencia() {
		return transferencia;
	}

	public void setTransferencia(String transferencia) {
		this.transferencia = transferencia;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Prints only id, economicNumber and fechaPago.
		return "SundayPayment [id=" + id + ", economicNumber=" + economicNumber + ", fechaPago=" + fechaPago + "]";
	}
}
