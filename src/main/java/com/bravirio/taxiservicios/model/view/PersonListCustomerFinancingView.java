/*
 * Maps PERSON_LIST_CUSTOMER_FINANCING_VIEW onto a read-only JPA entity, one field per column. Rows
 * come from the view on load, with type read by enum name and location resolved through
 * id_location; the second constructor builds a detached object from eight values without a row.
 * Because of @Immutable, Hibernate keeps setter changes in memory only.
 */
package com.bravirio.taxiservicios.model.view;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.PersonType;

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

import org.hibernate.annotations.Immutable;

/**
 * Read-only view: active persons that own taxis (customers), one row per person and taxi location, with contacts,
 * economic numbers of all their taxis and the debt of their taxis at that location (id = person id; a person is
 * unique within one location).
 */
@Entity
@Immutable
@Table(name = "PERSON_LIST_CUSTOMER_FINANCING_VIEW")
public class PersonListCustomerFinancingView implements Serializable {

	private static final long serialVersionUID = 4051197746220871930L;

	/**
	 * Since id is the person id and a person is only unique per location, a person with taxis at
	 * two locations yields two rows with the same id; in one session Hibernate returns the same
	 * instance for both, so queries should restrict to one location.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "full_name")
	private String fullName;

	@Column(name = "contact_number_local")
	private String contactNumberLocal;

	@Column(name = "contact_number_mobile")
	private String contactNumberMobile;

	@Column(name = "address")
	private String address;

	/**
	 * Economic numbers of several taxis arrive as one string and are not split here.
	 */
	@Column(name = "customer_vehicles")
	private String customerVehicles;

	/**
	 * DATE keeps only the day of admission, without time.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "driver_admission_date")
	private Date driverAdmissionDate;

	/**
	 * Float keeps about seven significant digits, so a debt of 1234567.89 reads back as
	 * 1234567.875.
	 */
	@Column(name = "customer_adeudo")
	private Float customerAdeudo;

	@Enumerated(EnumType.STRING)
	@Column(name = "person_type", length = 40)
	private PersonType type;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public PersonListCustomerFinancingView() {
	}

	/**
	 * Sets eight fields and leaves type and location null; the object is not managed by any
	 * session, so code reading getType or getLocation must handle null. Its parameter order fits a
	 * JPQL constructor expression listing the same values in this order.
	 */
	public PersonListCustomerFinancingView(String id, String fullName, String contactNumberLocal,
			String contactNumberMobile, String address, String customerVehicles, Date driverAdmissionDate,
			Float customerAdeudo) {
		this.id = id;
		this.fullName = fullName;
		this.contactNumberLocal = contactNumberLocal;
		this.contactNumberMobile = contactNumberMobile;
		this.address = address;
		this.customerVehicles = customerVehicles;
		this.driverAdmissionDate = driverAdmissionDate;
		this.customerAdeudo = customerAdeudo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getContactNumberLocal() {
		return contactNumberLocal;
	}

	public void setContactNumberLocal(String contactNumberLocal) {
		this.contactNumberLocal = contactNumberLocal;
	}

	public String getContactNumberMobile() {
		return contactNumberMobile;
	}

	public void setContactNumberMobile(String contactNumberMobile) {
		this.contactNumberMobile = contactNumberMobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustomerVehicles() {
		return customerVehicles;
	}

	public void setCustomerVehicles(String customerVehicles) {
		this.customerVehicles = customerVehicles;
	}

	public Date getDriverAdmissionDate() {
		return driverAdmissionDate;
	}

	public void setDriverAdmissionDate(Date driverAdmissionDate) {
		this.driverAdmissionDate = driverAdmissionDate;
	}

	public Float getCustomerAdeudo() {
		return customerAdeudo;
	}

	public void setCustomerAdeudo(Float customerAdeudo) {
		this.customerAdeudo = customerAdeudo;
	}

	public PersonType getType() {
		return type;
	}

	public void setType(PersonType type) {
		this.type = type;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Prints only id and fullName.
		return "PersonListCustomerFinancingView [id=" + id + ", fullName=" + fullName + "]";
	}
}
