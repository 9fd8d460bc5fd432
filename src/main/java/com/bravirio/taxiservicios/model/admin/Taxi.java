/*
 * JPA entity for one vehicle in the fleet: identifiers such as economic number, plate, serial and
 * motor numbers, insurance data, mileage, expected payment amounts, GPS and APC flags, a platform,
 * a flag per weekday, and links to driver, customer, vehicle, color, location and audit users.
 * Many constructors fill different subsets of columns, and several delegate to a shorter one and
 * then set extra fields, so a change to a base constructor reaches every constructor built on it.
 * deletedOn and commentsDeleted are plain columns that no code here sets.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.PlatformType;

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

/** A vehicle (taxi) of a customer, optionally driven by a driver. */
@Entity
@Table(name = "TAXI")
public class Taxi implements Serializable {

	private static final long serialVersionUID = 4126570834416113902L;

	/**
	 * String key, up to 36 characters, with no generator; constructors that take no id (the
	 * driver-only one and the insurance one) leave it null, and it must be set before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * economicNumber is a free String with no uniqueness constraint declared here.
	 */
	@Column(name = "economic_number")
	private String economicNumber;

	/**
	 * driver and customer both reference Person through separate foreign keys; either may be null,
	 * and several constructors set only one of them.
	 */
	@ManyToOne
	@JoinColumn(name = "driver_id")
	private Person driver;

	@ManyToOne
	@JoinColumn(name = "customer_id")
	private Person customer;

	@ManyToOne
	@JoinColumn(name = "vehicle_id")
	private Vehicle vehicle;

	@ManyToOne
	@JoinColumn(name = "color_id")
	private Color color;

	@Column(name = "year")
	private String year;

	@Column(name = "placa")
	private String placa;

	@Column(name = "serial_number")
	private String serialNumber;

	/**
	 * Field and column keep the spelling motorNmumber and motor_nmumber, so queries and callers
	 * must use exactly that spelling.
	 */
	@Column(name = "motor_nmumber")
	private String motorNmumber;

	@Column(name = "comments")
	private String comments;

	@Column(name = "insurance_number")
	private String insuranceNumber;

	/**
	 * TemporalType.DATE keeps only the calendar date, so any time of day set on insuranceEndDate
	 * is lost on save.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "insurance_end_date")
	private Date insuranceEndDate;

	@Column(name = "insurance_name")
	private String insuranceName;

	@Column(name = "insurance_cobertura")
	private String insuranceCobertura;

	/**
	 * km and kmMaintenance are Float while paymentCar is Double; they are stored as given and
	 * nothing here compares mileage with the maintenance value.
	 */
	@Column(name = "km")
	private Float km;

	@Column(name = "km_maintenance")
	private Float kmMaintenance;

	@Column(name = "payment_car")
	private Double paymentCar;

	/** Debt of the customer for this taxi. */
	@Column(name = "adeudo_customer")
	private Float adeudo;

	/**
	 * payDay, paySaving and payAccident are Float here, while Sale stores its same-named payDay
	 * and paySaving as Double, so copying them into a Sale widens the value.
	 */
	@Column(name = "pay_day")
	private Float payDay;

	@Column(name = "pay_saving")
	private Float paySaving;

	@Column(name = "pay_accident")
	private Float payAccident;

	/**
	 * gps and apc are BasicType values stored by name, not booleans, so they can also be null;
	 * gpsNumber is a separate free string.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "gps", length = 40)
	private BasicType gps;

	@Enumerated(EnumType.STRING)
	@Column(name = "apc", length = 40)
	private BasicType apc;

	@Column(name = "gps_number")
	private String gpsNumber;

	/**
	 * workDays is stored on its own; the class does not count the seven weekday flags to derive
	 * it, so the two can disagree unless the caller keeps them in step.
	 */
	@Column(name = "work_days")
	private Integer workDays;

	@Enumerated(EnumType.STRING)
	@Column(name = "platform", length = 40)
	private PlatformType platform;

	/**
	 * Seven BasicType columns, one per weekday, each named day_ plus the weekday and stored by
	 * constant name; each may be null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "day_monday", length = 40)
	private BasicType monday;

	@Enumerated(EnumType.STRING)
	@Column(name = "day_tuesday", length = 40)
	private BasicType tuesday;

	@Enumerated(EnumType.STRING)
	@Column(name = "day_wednesday", length = 40)
	private BasicType wednesday;

	@Enumerated(EnumType.STRING)
	@Column(name = "day_thursday", length = 40)
	private BasicType thursday;

	@Enumerated(EnumType.STRING)
	@Column(name = "day_friday", length = 40)
	private BasicType friday;

	@Enumerated(EnumType.STRING)
	@Column(name = "day_saturday", length = 40)
	private BasicType saturday;

	@Enumerated(EnumType.STRING)
	@Column(name = "day_sunday", length = 40)
	private BasicType sunday;

	/**
	 * Primitive boolean, so every constructor here leaves a new Taxi inactive (false) until
	 * setActive(true).
	 */
	@Column(name = "active")
	private boolean active;

	/**
	 * The location foreign key is id_location, the same column name the other entities here use
	 * for their location link.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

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

	/**
	 * deletedOn and commentsDeleted are independent of active; no constructor or method here sets
	 * one from another.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "deleted_on")
	private Date deletedOn;

	@Column(name = "comments_deleted")
	private String commentsDeleted;

	/**
	 * Used by JPA to load rows; all references start null and active false.
	 */
	public Taxi() {
	}

	/**
	 * Sets only the id; every other field, including active, keeps its default.
	 */
	public Taxi(String id) {
		this.id = id;
	}

	/**
	 * Sets only driver; id stays null, so this object cannot be persisted as is.
	 */
	public Taxi(Person driver) {
		this.driver = driver;
	}

	public Taxi(String id, String economicNumber) {
		this.id = id;
		this.economicNumber = economicNumber;
	}

	public Taxi(String id, String economicNumber, Person driver) {
		this.id = id;
		this.economicNumber = economicNumber;
		this.driver = driver;
	}

	/**
	 * Base for the seven-argument constructor, which delegates here and then sets year and color.
	 */
	public Taxi(String id, String economicNumber, Person driver, Person customer, Vehicle vehicle) {
		this.id = id;
		this.economicNumber = economicNumber;
		this.driver = driver;
		this.customer = customer;
		this.vehicle = vehicle;
	}

	/**
	 * Base for the six-argument constructor that adds adeudo; economicNumber, driver and customer
	 * stay null.
	 */
	public Taxi(String id, String placa, String year, Vehicle vehicle, Color color) {
		this.id = id;
		this.placa = placa;
		this.year = year;
		this.vehicle = vehicle;
		this.color = color;
	}

	/**
	 * One of three five-argument constructors; they differ only in parameter types and order, so a
	 * call with null arguments may need casts to pick one.
	 */
	public Taxi(String id, Person customer, String economicNumber, Color color, Vehicle vehicle) {
		this.id = id;
		this.customer = customer;
		this.economicNumber = economicNumber;
		this.color = color;
		this.vehicle = vehicle;
	}

	/**
	 * Delegates to the five-argument placa/year constructor, then adds adeudo.
	 */
	public Taxi(String id, String placa, String year, Vehicle vehicle, Color color, Float adeudo) {
		this(id, placa, year, vehicle, color);
		this.adeudo = adeudo;
	}

	/**
	 * Takes no id and fills only economic number, insurance end date, driver, customer, insurance
	 * name and coverage; id must be assigned before persisting.
	 */
	public Taxi(String economicNumber, Date insuranceEndDate, Person driver, Person customer, String insuranceName,
			String insuranceCobertura) {
		this.economicNumber = economicNumber;
		this.insuranceEndDate = insuranceEndDate;
		this.driver = driver;
		this.customer = customer;
		this.insuranceName = insuranceName;
		this.insuranceCobertura = insuranceCobertura;
	}

	/**
	 * Reuses the five-argument driver/customer constructor and then sets year and color.
	 */
	public Taxi(String id, String economicNumber, Person driver, Person customer, Vehicle vehicle, String year,
			Color color) {
		this(id, economicNumber, driver, customer, vehicle);
		this.year = year;
		this.color = color;
	}

	/**
	 * The widest constructor that assigns its fields directly; three others delegate to it, so a
	 * field added here reaches all of them.
	 */
	public Taxi(String id, String economicNumber, Person customer, Vehicle vehicle, Color color, String placa,
			String serialNumber, String motorNmumber, String comments, String year, String insuranceNumber,
			Date insuranceEndDate) {
		this.id = id;
		this.economicNumber = economicNumber;
		this.customer = customer;
		this.vehicle = vehicle;
		this.color = color;
		this.placa = placa;
		this.serialNumber = serialNumber;
		this.motorNmumber = motorNmumber;
		this.comments = comments;
		this.year = year;
		this.insuranceNumber = insuranceNumber;
		this.insuranceEndDate = insuranceEndDate;
	}

	public Taxi(String id, String economicNumber, Vehicle vehicle, Color color, String placa, String serialNumber,
			String motorNmumber, String comments, String year, String insuranceNumber, Date insuranceEndDate,
			Float adeudo) {
		// The (Person) cast routes the call to the twelve-argument constructor whose third
		// parameter is the customer, so this taxi starts with both customer and driver null.
		this(id, economicNumber, (Person) null, vehicle, color, placa, serialNumber, motorNmumber, comments, year,
				insuranceNumber, insuranceEndDate);
		this.adeudo = adeudo;
	}

	public Taxi(String id, String economicNumber, Person driver, Person customer, Vehicle vehicle, Color color,
			String placa, String serialNumber, String motorNmumber, String comments, String year,
			String insuranceNumber, Date insuranceEndDate) {
		// Builds everything through the twelve-argument constructor, then adds driver, which that
		// constructor does not set.
		this(id, economicNumber, customer, vehicle, color, placa, serialNumber, motorNmumber, comments, year,
				insuranceNumber, insuranceEndDate);
		this.driver = driver;
	}

	public Taxi(String id, String economicNumber, Person customer, Vehicle vehicle, Color color, String placa,
			String serialNumber, String motorNmumber, String comments, String year, String insuranceNumber,
			Date insuranceEndDate, Float km, Double paymentCar) {
		// Same base constructor, then km and paymentCar; kmMaintenance and the payment amounts are
		// not set.
		this(id, economicNumber, customer, vehicle, color, placa, serialNumber, motorNmumber, comments, year,
				insuranceNumber, insuranceEndDate);
		this.km = km;
		this.paymentCar = paymentCar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public Person getDriver() {
		return driver;
	}

	public void setDriver(Person driver) {
		this.driver = driver;
	}

	public Person getCustomer() {
		return customer;
	}

	public void setCustomer(Person customer) {
		this.customer = customer;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getMotorNmumber() {
		return motorNmumber;
	}

	public void setMotorNmumber(String motorNmumber) {
		this.motorNmumber = motorNmumber;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getInsuranceNumber() {
		return insuranceNumber;
	}

	public void setInsuranceNumber(String insuranceNumber) {
		this.insuranceNumber = insuranceNumber;
	}

	public Date getInsuranceEndDate() {
		return insuranceEndDate;
	}

	public void setInsuranceEndDate(Date insuranceEndDate) {
		this.insuranceEndDate = insuranceEndDate;
	}

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getInsuranceCobertura() {
		return insuranceCobertura;
	}

	public void setInsuranceCobertura(String insuranceCobertura) {
		this.insuranceCobertura = insuranceCobertura;
	}

	public Float getKm() {
		return km;
	}

	public void setKm(Float km) {
		this.km = km;
	}

	public Float getKmMaintenance() {
		return kmMaintenance;
	}

	public void setKmMaintenance(Float kmMaintenance) {
		this.kmMaintenance = kmMaintenance;
	}

	public Double getPaymentCar() {
		return paymentCar;
	}

	public void setPaymentCar(Double paymentCar) {
		this.paymentCar = paymentCar;
	}

	/**
	 * The field is adeudo but its column is adeudo_customer, so JPQL uses adeudo while native SQL
	 * must use adeudo_customer.
	 */
	public Float getAdeudo() {
		return adeudo;
	}

	public void setAdeudo(Float adeudo) {
		this.adeudo = adeudo;
	}

	public Float getPayDay() {
		return payDay;
	}

	public void setPayDay(Float payDay) {
		this.payDay = payDay;
	}

	public Float getPaySaving() {
		return paySaving;
	}

	public void setPaySaving(Float paySaving) {
		this.paySaving = paySaving;
	}

	public Float getPayAccident() {
		return payAccident;
	}

	public void setPayAccident(Float payAccident) {
		this.payAccident = payAccident;
	}

	public BasicType getGps() {
		return gps;
	}

	public void setGps(BasicType gps) {
		this.gps = gps;
	}

	public BasicType getApc() {
		return apc;
	}

	public void setApc(BasicType apc) {
		this.apc = apc;
	}

	public String getGpsNumber() {
		return gpsNumber;
	}

	public void setGpsNumber(String gpsNumber) {
		this.gpsNumber = gpsNumber;
	}

	public Integer getWorkDays() {
		return workDays;
	}

	public void setWorkDays(Integer workDays) {
		this.workDays = workDays;
	}

	public PlatformType getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformType platform) {
		this.platform = platform;
	}

	public BasicType getMonday() {
		return monday;
	}

	public void setMonday(BasicType monday) {
		this.monday = monday;
	}

	public BasicType getTuesday() {
		return tuesday;
	}

	public void setTuesday(BasicType tuesday) {
		this.tuesday = tuesday;
	}

	public BasicType getWednesday() {
		return wednesday;
	}

	public void setWednesday(BasicType wednesday) {
		this.wednesday = wednesday;
	}

	public BasicType getThursday() {
		return thursday;
	}

	public void setThursday(BasicType thursday) {
		this.thursday = thursday;
	}

	public BasicType getFriday() {
		return friday;
	}

	public void setFriday(BasicType friday) {
		this.friday = friday;
	}

	public BasicType getSaturday() {
		return saturday;
	}

	public void setSaturday(BasicType saturday) {
		this.saturday = saturday;
	}

	public BasicType getSunday() {
		return sunday;
	}

	public void setSunday(BasicType sunday) {
		this.sunday = sunday;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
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

	public Date getDeletedOn() {
		return deletedOn;
	}

	public void setDeletedOn(Date deletedOn) {
		this.deletedOn = deletedOn;
	}

	public String getCommentsDeleted() {
		return commentsDeleted;
	}

	public void setCommentsDeleted(String commentsDeleted) {
		this.commentsDeleted = commentsDeleted;
	}

	/**
	 * Prints only id and economicNumber, avoiding the Person, Vehicle and Color references.
	 */
	@Override
	public String toString() {
		return "Taxi [id=" + id + ", economicNumber=" + economicNumber + "]";
	}
}
