/*
 * Maps an INVOICE row. It holds a folio, a date-only purchase date, a Person, and Float subtotal,
 * iva and total amounts. Four enum columns are stored by constant name: status_type and authorize
 * both typed StatusType, deposit_status as ExpenseStatusType, and paid as BasicType. It also links
 * to a Taxi, a BankCard, two Location references and creator/updater audit pairs. There are three
 * constructors: the no-argument one for JPA, an id-only one, and an eleven-argument one. Nothing
 * in the class ties subtotal, iva and total together, so whoever sets them must keep them
 * consistent.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.StatusType;

import java.io.Serializable;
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

/** A purchase invoice of a provider (person) that brings products into stock. */
@Entity
@Table(name = "INVOICE")
public class Invoice implements Serializable {

	private static final long serialVersionUID = -6129035306718231484L;

	/**
	 * String key of up to 36 characters; the id-only constructor or setId must supply it, since no
	 * generator is declared.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "folio")
	private String folio;

	/**
	 * TemporalType.DATE keeps only the calendar day. Any time of day carried by the Date set here
	 * is not stored, so a value read back has no time part.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "buy_date")
	private Date buyDate;

	@ManyToOne
	@JoinColumn(name = "person_id")
	private Person person;

	/**
	 * The money fields are Float, so decimal amounts are approximated in binary. For example, 0.1f
	 * is held as about 0.100000001, and rounding differences can build up when many amounts are
	 * summed.
	 */
	@Column(name = "subtotal")
	private Float subtotal;

	@Column(name = "iva")
	private Float iva;

	@Column(name = "total")
	private Float total;

	/**
	 * statusType and authorize share the StatusType enum but are independent columns; setting one
	 * never changes the other.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status_type", length = 40)
	private StatusType statusType;

	@Enumerated(EnumType.STRING)
	@Column(name = "authorize", length = 40)
	private StatusType authorize;

	@Column(name = "comment")
	private String comment;

	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	@Column(name = "active")
	private Boolean active;

	/**
	 * depositStatus and bankCard are set only through setters; no constructor fills them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

	/**
	 * location and locationSend both reference Location, through id_location and location_send_id.
	 * They may point at the same or different rows, and either may be null.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@ManyToOne
	@JoinColumn(name = "location_send_id")
	private Location locationSend;

	/**
	 * Stored by BasicType constant name in a column of up to 40 characters; renaming a constant
	 * leaves old rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "paid", length = 40)
	private BasicType paid;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public Invoice() {
	}

	/**
	 * Sets only the key and leaves every other field, including active, null.
	 */
	public Invoice(String id) {
		this.id = id;
	}

	/**
	 * The eleven arguments fill identity, folio, date, provider person, the three amounts,
	 * statusType, creation time, comment and taxi. authorize, active, depositStatus, bankCard,
	 * both locations, paid, createdBy and the last-update pair stay null, so active is neither
	 * true nor false until set.
	 */
	public Invoice(String id, String folio, Date buyDate, Person person, Float subtotal, Float iva, Float total,
			StatusType statusType, Date createdOn, String comment, Taxi taxi) {
		this.id = id;
		this.folio = folio;
		this.buyDate = buyDate;
		this.person = person;
		this.subtotal = subtotal;
		this.iva = iva;
		this.total = total;
		this.statusType = statusType;
		this.createdOn = createdOn;
		this.comment = comment;
		this.taxi = taxi;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Float getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(Float subtotal) {
		this.subtotal = subtotal;
	}

	public Float getIva() {
		return iva;
	}

	public void setIva(Float iva) {
		this.iva = iva;
	}

	public Float getTotal() {
		return total;
	}

	public void setTotal(Float total) {
		this.total = total;
	}

	public StatusType getStatusType() {
		return statusType;
	}

	public void setStatusType(StatusType statusType) {
		this.statusType = statusType;
	}

	public StatusType getAuthorize() {
		return authorize;
	}

	public void setAuthorize(StatusType authorize) {
		this.authorize = authorize;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public ExpenseStatusType getDepositStatus() {
		return depositStatus;
	}

	public void setDepositStatus(ExpenseStatusType depositStatus) {
		this.depositStatus = depositStatus;
	}

	public BankCard getBankCard() {
		return bankCard;
	}

	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocationSend() {
		return locationSend;
	}

	public void setLocationSend(Location locationSend) {
		this.locationSend = locationSend;
	}

	public BasicType getPaid() {
		return paid;
	}

	public void setPaid(BasicType paid) {
		this.paid = paid;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	/**
	 * Prints only id and folio, avoiding the many associations.
	 */
	@Override
	public String toString() {
		return "Invoice [id=" + id + ", folio=" + folio + "]";
	}
}
