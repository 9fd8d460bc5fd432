/*
 * JPA entity for PERSON rows, covering name parts, birth and admission dates, a PersonType, status
 * flags, a location, payment and saving amounts, identity and license data, a guarantor, and audit
 * links to User. The JPQL query lists persons of one type who have no User account pointing at
 * them. The native queries feed a dashboard by shifting stored dates to the queried years and
 * keeping those that fall in a date range. Several constructors build partial objects from those
 * rows rather than full persons. Because the native SQL repeats column names and the literal
 * 'DRIVER', renaming a column or enum constant requires editing the query strings too.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PaymentType;
import com.bravirio.taxiservicios.model.enums.PersonType;

/** A person: driver, customer, employee or provider. */
@Entity
@Table(name = "PERSON")
@NamedQueries({
	// Returns persons of the given type except the one with :id for whom no User row references
	// them, ordered by first and then last name. A person linked by even one User is excluded.
	@NamedQuery(name = "getAllEmployeeWithoutUser",
			query = "SELECT p FROM Person p "
					+ "WHERE p.personType = :personType "
					+ "AND p.id <> :id "
					+ "AND NOT EXISTS (SELECT u.id FROM User u WHERE u.person = p) "
					+ "ORDER BY p.firstName, p.lastName")
})
// Native queries of the dashboard: rows [0] = date, [1] = full name, [2] = person_type name
@NamedNativeQueries({
	// Uses MySQL date functions. Each birthdate is moved into the year of :startDate and into the
	// year of :endDate, and the row matches if either moved date lies in the range. This is what
	// makes a range across New Year work. For example, with a range of 2023-12-28 to 2024-01-03, a
	// birthdate of 1985-01-02 fails as 2023-01-02 but matches as 2024-01-02. DATE() drops the time
	// so the whole end day counts. Ordering by month and day puts January rows ahead of December
	// ones. The anniversary query only counts years after admission, so with a range in June 2023,
	// an admission on 2023-06-10 is excluded, and the next year it matches as the first
	// anniversary. The six-month query is not yearly: an admission on 2024-01-15 matches only in a
	// range containing 2024-07-15.
	@NamedNativeQuery(name = "findAllBirthdateInADate",
			query = "SELECT p.birthdate, " + Person.FULL_NAME_SQL + " AS full_name, p.person_type "
					+ "FROM PERSON p "
					+ "WHERE p.active = 1 AND p.person_type IS NOT NULL AND p.birthdate IS NOT NULL "
					+ "AND ((DATE_ADD(p.birthdate, INTERVAL (YEAR(:startDate) - YEAR(p.birthdate)) YEAR) "
					+ "BETWEEN DATE(:startDate) AND DATE(:endDate)) "
					+ "OR (DATE_ADD(p.birthdate, INTERVAL (YEAR(:endDate) - YEAR(p.birthdate)) YEAR) "
					+ "BETWEEN DATE(:startDate) AND DATE(:endDate))) "
					+ "ORDER BY MONTH(p.birthdate), DAYOFMONTH(p.birthdate)"),
	@NamedNativeQuery(name = "findAllDriversByAnniversaryInADate",
			query = "SELECT p.admission_date, " + Person.FULL_NAME_SQL + " AS full_name, p.person_type "
					+ "FROM PERSON p "
					+ "WHERE p.active = 1 AND p.person_type = 'DRIVER' AND p.admission_date IS NOT NULL "
					+ "AND ((YEAR(:startDate) > YEAR(p.admission_date) "
					+ "AND DATE_ADD(p.admission_date, INTERVAL (YEAR(:startDate) - YEAR(p.admission_date)) YEAR) "
					+ "BETWEEN DATE(:startDate) AND DATE(:endDate)) "
					+ "OR (YEAR(:endDate) > YEAR(p.admission_date) "
					+ "AND DATE_ADD(p.admission_date, INTERVAL (YEAR(:endDate) - YEAR(p.admission_date)) YEAR) "
					+ "BETWEEN DATE(:startDate) AND DATE(:endDate))) "
					+ "ORDER BY MONTH(p.admission_date), DAYOFMONTH(p.admission_date)"),
	@NamedNativeQuery(name = "findAllDriversBySixMonthInADate",
			query = "SELECT p.admission_date, " + Person.FULL_NAME_SQL + " AS full_name, p.person_type "
					+ "FROM PERSON p "
					+ "WHERE p.active = 1 AND p.person_type = 'DRIVER' AND p.admission_date IS NOT NULL "
					+ "AND DATE_ADD(p.admission_date, INTERVAL 6 MONTH) BETWEEN DATE(:startDate) AND DATE(:endDate) "
					+ "ORDER BY p.admission_date")
})
public class Person implements Serializable {

	private static final long serialVersionUID = -6790255423950346613L;

	// Trims each name part and turns empty results into NULL with NULLIF, and CONCAT_WS skips
	// NULLs, so blank parts add no extra spaces. For example, first 'Ana', second '  ', last
	// 'Ruiz' and a null middle give 'Ana Ruiz'. The string refers to the alias p, so any query
	// that embeds it must alias PERSON as p. It is a compile-time constant, which is what lets the
	// annotations above concatenate it.
	static final String FULL_NAME_SQL = "CONCAT_WS(' ', NULLIF(TRIM(p.first_name), ''), NULLIF(TRIM(p.second_name), ''), "
			+ "NULLIF(TRIM(p.last_name), ''), NULLIF(TRIM(p.middle_name), ''))";

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "first_name")
	private String firstName;

	@Column(name = "second_name")
	private String secondName;

	@Column(name = "last_name")
	private String lastName;

	@Column(name = "middle_name")
	private String middleName;

	// DATE keeps only the calendar day, which matches the day-based comparisons in the native
	// queries.
	@Temporal(TemporalType.DATE)
	@Column(name = "birthdate")
	private Date birthdate;

	@Temporal(TemporalType.DATE)
	@Column(name = "admission_date")
	private Date admissionDate;

	// Stored as the constant's name. The native queries compare it with the literal 'DRIVER', so
	// that constant's name is also part of the SQL.
	@Enumerated(EnumType.STRING)
	@Column(name = "person_type", length = 40)
	private PersonType personType;

	// The dashboard queries keep only rows with active = 1, so persons with a false or null flag
	// never appear there.
	@Column(name = "active")
	private Boolean active;

	// A boxed Boolean that stays null unless it is set through the six-argument constructor or
	// setRoot.
	@Column(name = "root")
	private Boolean root;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	// Like usuarioApp below, this is a GenericEnumType stored by constant name in a 40-character
	// column.
	@Enumerated(EnumType.STRING)
	@Column(name = "black_list", length = 40)
	private GenericEnumType blackList;

	@Column(name = "black_list_description")
	private String blackListDescription;

	@Enumerated(EnumType.STRING)
	@Column(name = "usuario_app", length = 40)
	private GenericEnumType usuarioApp;

	@Column(name = "password")
	private String password;

	@Column(name = "adeudo")
	private Float adeudo;

	@Column(name = "payment")
	private Float payment;

	@Enumerated(EnumType.STRING)
	@Column(name = "payment_type", length = 40)
	private PaymentType paymentType;

	// These money fields are boxed, so a value that was never set reads back as null rather than
	// zero, and unboxing it in arithmetic throws NullPointerException.
	@Column(name = "salary")
	private Double salary;

	@Column(name = "imss")
	private Double imss;

	@Column(name = "saving_week")
	private Double savingWeek;

	@Column(name = "saving")
	private Double saving;

	@Enumerated(EnumType.STRING)
	@Column(name = "juridico", length = 40)
	private BasicType juridico;

	@Column(name = "ife")
	private String ife;

	@Column(name = "license")
	private String license;

	@Temporal(TemporalType.DATE)
	@Column(name = "expiration_license_date")
	private Date expirationLicenseDate;

	@Column(name = "name_endorsement")
	private String nameEndorsement;

	@Column(name = "parentesco_endorsement")
	private String parentescoEndorsement;

	@Column(name = "phone_endorsement")
	private String phoneEndorsement;

	@Column(name = "curp")
	private String curp;

	@Column(name = "rfc")
	private String rfc;

	@Column(name = "mail")
	private String mail;

	@Column(name = "avatar")
	private String avatar;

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

	public Person() {
	}

	public Person(String id) {
		this.id = id;
	}

	public Person(String id, String firstName, String secondName, String lastName, String middleName) {
		this.id = id;
		this.firstName = firstName;
		this.secondName = secondName;
		this.lastName = lastName;
		this.middleName = middleName;
	}

	public Person(String id, String firstName, String secondName, String lastName, String middleName, Boolean root) {
		// Delegates the id and the four name parts to the five-argument constructor, then adds
		// only root.
		this(id, firstName, secondName, lastName, middleName);
		this.root = root;
	}

	public Person(Date expirationLicenseDate, String firstName, String secondName, String lastName, String middleName) {
		// Leaves id null, so this carries only the license expiry date and the name parts.
		this.expirationLicenseDate = expirationLicenseDate;
		this.firstName = firstName;
		this.secondName = secondName;
		this.lastName = lastName;
		this.middleName = middleName;
	}

	public Person(String firstName, String secondName, String lastName, String middleName, Date birthdate,
			Date admissionDate, PersonType personType) {
		this.firstName = firstName;
		this.secondName = secondName;
		this.lastName = lastName;
		this.middleName = middleName;
		this.birthdate = birthdate;
		this.admissionDate = admissionDate;
		this.personType = personType;
	}

	/** Birthday row of the dashboard: the full name goes in firstName. */
	public Person(String fullName, Date birthdate, PersonType personType) {
		// Differs from the constructor below only in the order of the Date and PersonType
		// parameters, so swapping those arguments selects the other constructor and fills
		// admissionDate instead of birthdate.
		this.firstName = fullName;
		this.birthdate = birthdate;
		this.personType = personType;
	}

	/** Anniversary / six-month row of the dashboard: the full name goes in firstName. */
	public Person(String fullName, PersonType personType, Date admissionDate) {
		this.firstName = fullName;
		this.personType = personType;
		this.admissionDate = admissionDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public Date getAdmissionDate() {
		return admissionDate;
	}

	public void setAdmissionDate(Date admissionDate) {
		this.admissionDate = admissionDate;
	}

	public PersonType getPersonType() {
		return personType;
	}

	public void setPersonType(PersonType personType) {
		this.personType = personType;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getRoot() {
		return root;
	}

	public void setRoot(Boolean root) {
		this.root = root;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public GenericEnumType getBlackList() {
		return blackList;
	}

	public void setBlackList(GenericEnumType blackList) {
		this.blackList = blackList;
	}

	public String getBlackListDescription() {
		return blackListDescription;
	}

	public void setBlackListDescription(String blackListDescription) {
		this.blackListDescription = blackListDescription;
	}

	public GenericEnumType getUsuarioApp() {
		return usuarioApp;
	}

	public void setUsuarioApp(GenericEnumType usuarioApp) {
		this.usuarioApp = usuarioApp;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Float getAdeudo() {
		return adeudo;
	}

	public void setAdeudo(Float adeudo) {
		this.adeudo = adeudo;
	}

	public Float getPayment() {
		return payment;
	}

	public void setPayment(Float payment) {
		this.payment = payment;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public Double getSalary() {
		return salary;
	}

	public void setSalary(Double salary) {
		this.salary = salary;
	}

	public Double getImss() {
		return imss;
	}

	public void setImss(Double imss) {
		this.imss = imss;
	}

	public Double getSavingWeek() {
		return savingWeek;
	}

	public void setSavingWeek(Double savingWeek) {
		this.savingWeek = savingWeek;
	}

	public Double getSaving() {
		return saving;
	}

	public void setSaving(Double saving) {
		this.saving = saving;
	}

	public BasicType getJuridico() {
		return juridico;
	}

	public void setJuridico(BasicType juridico) {
		this.juridico = juridico;
	}

	public String getIfe() {
		return ife;
	}

	public void setIfe(String ife) {
		this.ife = ife;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public Date getExpirationLicenseDate() {
		return expirationLicenseDate;
	}

	public void setExpirationLicenseDate(Date expirationLicenseDate) {
		this.expirationLicenseDate = expirationLicenseDate;
	}

	public String getNameEndorsement() {
		return nameEndorsement;
	}

	public void setNameEndorsement(String nameEndorsement) {
		this.nameEndorsement = nameEndorsement;
	}

	public String getParentescoEndorsement() {
		return parentescoEndorsement;
	}

	public void setParentescoEndorsement(String parentescoEndorsement) {
		this.parentescoEndorsement = parentescoEndorsement;
	}

	public String getPhoneEndorsement() {
		return phoneEndorsement;
	}

	public void setPhoneEndorsement(String phoneEndorsement) {
		this.phoneEndorsement = phoneEndorsement;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	@Override
	public String toString() {
		// Prints only id, firstName and lastName, so secondName and middleName do not appear in
		// logs.
		return "Person{id=" + id + ", firstName=" + firstName + ", lastName=" + lastName + "}";
	}
}
