/*
 * Entity for one line of a mutual closing day's breakdown. Each line is built from a raw Object[]
 * row of a native query and tagged by which of four queries produced it. The constructor reads
 * column 0 as the amount for every kind, then maps the later columns by position according to the
 * query number. The helpers valueAt, toText, withKind and toBigDecimal turn short rows and null
 * cells into defaults instead of errors. A new detail gets its own random id but has no closing
 * day until the caller sets one.
 */
package com.bravirio.taxiservicios.model.mutual;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** One line (transfer, entry, exit or inicio) of a mutual closing day. */
@Entity
@Table(name = "MUTUAL_CLOSING_DAY_DETAIL")
public class MutualClosingDayDetail implements Serializable {

	private static final long serialVersionUID = 2604839175541802163L;

	/** Row of MutualClosingDayController.query_details_transfer_receiver */
	public static final int TRANSFER_RECEIVED = 1;
	/** Row of MutualClosingDayController.query_details_sanctions_in (MUTUAL_ADD) */
	public static final int MUTUAL_IN = 2;
	/** Row of MutualClosingDayController.query_details_sanctions_out (MUTUAL_OUT) */
	public static final int MUTUAL_OUT = 3;
	/** Row of MutualClosingDayController.query_details_inicios (MUTUAL_INICIOS) */
	public static final int INICIO = 4;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * Many details point at one MutualClosingDay, and the parent keeps no list of them, so a day's
	 * lines are found by querying this column.
	 */
	@ManyToOne
	@JoinColumn(name = "closing_day_id")
	private MutualClosingDay closingDay;

	@Column(name = "amount")
	private BigDecimal amount;

	/**
	 * Free text built by the constructor, not an enum. For example, SALIDA with the subtype "
	 * REPAIR " becomes "SALIDA. REPAIR".
	 */
	@Column(name = "type")
	private String type;

	@Column(name = "description")
	private String description;

	/**
	 * Plain id text copied from the row, not a mapped relation. The display name is copied into
	 * person at the same time, so later changes to the person's record do not change this line.
	 */
	@Column(name = "person_id", length = 36)
	private String personId;

	@Column(name = "person")
	private String person;

	public MutualClosingDayDetail() {
	}

	/**
	 * Builds a detail from one row of the native queries of MutualClosingDayController.
	 * 1 (transfer received): amount_to_transfer, transmitter person_id, '' comment, person_name
	 * 2 (mutual in) / 3 (mutual out): payment, mutual_add_type / mutual_out_type, driver_id, description, person_name
	 * 4 (inicio): amount, user person_id, description, person_name
	 * The caller links the detail to its MutualClosingDay with setClosingDay before saving it.
	 */
	public MutualClosingDayDetail(int queryNumber, Object[] row) {
		// A fresh UUID on every call, so building from the same row twice gives two distinct
		// details.
		this.id = UUID.randomUUID().toString();
		// Column 0 is the amount in every query. A missing or unparsable cell becomes zero rather
		// than null.
		this.amount = toBigDecimal(valueAt(row, 0));
		// Transfer and inicio rows have the person id at index 1, while mutual in and out rows
		// shift everything one place to make room for the subtype at index 1.
		switch (queryNumber) {
		case TRANSFER_RECEIVED:
			this.type = "TRANSFERENCIA RECIBIDA";
			this.personId = toText(valueAt(row, 1));
			this.description = toText(valueAt(row, 2));
			this.person = toText(valueAt(row, 3));
			break;
		case MUTUAL_IN:
			// A null or blank subtype leaves the type as the bare "ENTRADA".
			this.type = withKind("ENTRADA", valueAt(row, 1));
			this.personId = toText(valueAt(row, 2));
			this.description = toText(valueAt(row, 3));
			this.person = toText(valueAt(row, 4));
			break;
		case MUTUAL_OUT:
			this.type = withKind("SALIDA", valueAt(row, 1));
			this.personId = toText(valueAt(row, 2));
			this.description = toText(valueAt(row, 3));
			this.person = toText(valueAt(row, 4));
			break;
		case INICIO:
			this.type = "INICIO";
			this.personId = toText(valueAt(row, 1));
			this.description = toText(valueAt(row, 2));
			this.person = toText(valueAt(row, 3));
			break;
		default:
			// An unknown query number keeps only id and amount and stores the number itself as the
			// type, so 7 gives type "7".
			this.type = String.valueOf(queryNumber);
			break;
		}
	}

	private static Object valueAt(Object[] row, int index) {
		// Returns null for a null row or an index past the end. Asking for index 4 of a 4-element
		// row gives null, so short rows leave fields null instead of throwing.
		return null != row && index < row.length ? row[index] : null;
	}

	private static String toText(Object value) {
		// Trims surrounding whitespace and lets null through as null. An all-blank cell becomes an
		// empty string, not null.
		return null == value ? null : value.toString().trim();
	}

	private static String withKind(String kind, Object subtype) {
		String text = toText(subtype);
		// A null or blank subtype gives just the kind. Otherwise the result is the kind, a period
		// and a space, then the trimmed subtype.
		return null == text || text.isEmpty() ? kind : kind + ". " + text;
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (null == value) {
			// A null cell counts as zero, so sums over details do not meet nulls.
			return BigDecimal.ZERO;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		// Other Numbers go through their text form, so a Double 1.1 becomes exactly 1.1 rather
		// than its long binary expansion.
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		// Anything else, such as the string " 12.50 ", is trimmed and parsed. Text that is not a
		// number becomes zero instead of failing the whole row.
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

	public MutualClosingDay getClosingDay() {
		return closingDay;
	}

	public void setClosingDay(MutualClosingDay closingDay) {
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

	@Override
	public String toString() {
		// Shows id, type and amount, but not the person or the closing day.
		return "MutualClosingDayDetail [id=" + id + ", type=" + type + ", amount=" + amount + "]";
	}
}
