/*
 * Maps TICKET_VIEW onto a read-only JPA entity, one field per column with id as the key. Payment
 * is exact BigDecimal, the charge type is read by SanctionType constant name, and location is a
 * many-to-one relation loaded through id_location. Driver and user appear only as ids and names
 * from the view, so no further entities are loaded for them. Because of @Immutable, setter changes
 * are not written back.
 */
package com.bravirio.taxiservicios.model.view.admin;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.SanctionType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

/** Read-only view: driver charges (SANCTION rows) whose ticket has not been printed yet (active = 0). */
@Entity
@Immutable
@Table(name = "TICKET_VIEW")
public class TicketView implements Serializable {

	private static final long serialVersionUID = -6007832156322123594L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * BigDecimal keeps the amount exactly, unlike the Float and Double amounts in other views; its
	 * equals also compares scale, so 2.0 and 2.00 are not equal while compareTo returns 0 for
	 * them.
	 */
	@Column(name = "payment")
	private BigDecimal payment;

	/**
	 * TIMESTAMP keeps both date and time of the payment.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "payment_date")
	private Date paymentDate;

	@Column(name = "description")
	private String description;

	/**
	 * Read from the column named type by constant name; a value with no SanctionType constant
	 * makes the load fail.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 40)
	private SanctionType type;

	/**
	 * A plain string, not a relation, so loading a ticket does not load the driver.
	 */
	@Column(name = "driver_id", length = 36)
	private String driverId;

	@Column(name = "driver_name")
	private String driverName;

	@Column(name = "economic_number")
	private String economicNumber;

	@Column(name = "user_name")
	private String userName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public TicketView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getPayment() {
		return payment;
	}

	public void setPayment(BigDecimal payment) {
		this.payment = payment;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SanctionType getType() {
		return type;
	}

	public void setType(SanctionType type) {
		this.type = type;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Prints id, type and payment, with payment formatted by BigDecimal.toString.
		return "TicketView [id=" + id + ", type=" + type + ", payment=" + payment + "]";
	}
}
