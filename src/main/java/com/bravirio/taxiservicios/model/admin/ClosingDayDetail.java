package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.predio.Predio;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** One movement (expense, payment, abono...) included in a ClosingDay. */
@Entity
@Table(name = "CLOSING_DAY_DETAIL")
public class ClosingDayDetail implements Serializable {

	private static final long serialVersionUID = 3944537646064291343L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "closing_day_id")
	private ClosingDay closingDay;

	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "type")
	private String type;

	@Column(name = "description")
	private String description;

	@Column(name = "person_id", length = 36)
	private String personId;

	@Column(name = "person")
	private String person;

	@Column(name = "reference_id", length = 36)
	private String referenceId;

	@ManyToOne
	@JoinColumn(name = "predio_id")
	private Predio predio;

	public ClosingDayDetail() {
	}

	/**
	 * Builds a detail from one row of the native queries of ClosingDayController.findClosingDayDetails.
	 * 4, 13 (expenses): payment, expense type or catalog name, customer/driver id, description, person_name, expense id
	 * 14, 21 (abono lote / detalle): amount, "tipo. Lote: folio. Fraccionamiento: proyecto", client id, rounded pago,
	 *   person_name, abono id, proyecto id (the predio)
	 * 15 (abono proyecto): pago, tipo_abono, provider id, nombre_proyecto, person_name, abono id
	 * 16 (urbanizacion): detalle id, lote id, client id, urbanizacion name, saldo_pagado, complete_name
	 * 18, 19, 20 (devoluciones / rembolsos): amount, concept text, client id, rounded amount, person_name, id
	 * The caller links the detail to its ClosingDay with setClosingDay before saving it.
	 */
	public ClosingDayDetail(int queryNumber, Object[] row) {
		this.id = UUID.randomUUID().toString();
		switch (queryNumber) {
		case 16:
			this.amount = toBigDecimal(valueAt(row, 4));
			this.type = "URBANIZACION";
			this.personId = toText(valueAt(row, 2));
			this.description = toText(valueAt(row, 3));
			this.person = toText(valueAt(row, 5));
			this.referenceId = toText(valueAt(row, 0));
			break;
		default:
			this.amount = toBigDecimal(valueAt(row, 0));
			this.type = toText(valueAt(row, 1));
			this.personId = toText(valueAt(row, 2));
			this.description = toText(valueAt(row, 3));
			this.person = toText(valueAt(row, 4));
			this.referenceId = toText(valueAt(row, 5));
			String predioId = toText(valueAt(row, 6));
			if ((14 == queryNumber || 21 == queryNumber) && null != predioId && !predioId.isEmpty()) {
				this.predio = new Predio();
				this.predio.setId(predioId);
			}
			break;
		}
		if (null == this.type || this.type.isEmpty()) {
			this.type = String.valueOf(queryNumber);
		}
	}

	private static Object valueAt(Object[] row, int index) {
		return null != row && index < row.length ? row[index] : null;
	}

	private static String toText(Object value) {
		return null == value ? null : value.toString().trim();
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (null == value) {
			return BigDecimal.ZERO;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ClosingDay getClosingDay() {
		return closingDay;
	}

	public void setClosingDay(ClosingDay closingDay) {
		this.closingDay = closingDay;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public Predio getPredio() {
		return predio;
	}

	public void setPredio(Predio predio) {
		this.predio = predio;
	}

	@Override
	public String toString() {
		return "ClosingDayDetail [id=" + id + ", type=" + type + ", amount=" + amount + "]";
	}
}
