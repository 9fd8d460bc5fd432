/*
 * Maps a SERVICE_ORDER row. It holds a name and number, Float mileage fields, an order type stored
 * by name, and nullable links to a Taxi and a GeneralPublic. It also holds stage timestamps, each
 * with the User who recorded it, Float money fields, a deposit status, a bank card and
 * creator/updater audit pairs. Nine constructors build partial instances; fields a constructor
 * does not take stay null. Five of them form a chain, each calling the next smaller one and then
 * adding its own fields. The fifteen-argument constructor stands apart, so changes to the chain
 * never reach it.
 */
package com.bravirio.taxiservicios.model.stocktaking;

import com.bravirio.taxiservicios.model.admin.GeneralPublic;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.BankCard;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;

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

/** A service (workshop) order of a taxi or of a general-public vehicle. */
@Entity
@Table(name = "SERVICE_ORDER")
public class ServiceOrder implements Serializable {

	private static final long serialVersionUID = 3916574052197338271L;

	/**
	 * String key of up to 36 characters; no generator is declared, so every constructor that is
	 * used to create rows must receive it.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	/**
	 * nameNumber is kept beside name; the fifteen-argument constructor does not set it, so orders
	 * built that way carry a null number.
	 */
	@Column(name = "name_number")
	private Integer nameNumber;

	/**
	 * km and kmMaintenance are Float, so large readings lose their fractional digits. For example,
	 * 123456.7 is held as 123456.703125 because the spacing between floats near that value is
	 * 0.0078125.
	 */
	@Column(name = "km")
	private Float km;

	@Column(name = "km_maintenance")
	private Float kmMaintenance;

	/**
	 * Stored by ServiceOrderType constant name, up to 40 characters; renaming a constant makes
	 * rows with the old name fail to load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "service_order_type", length = 40)
	private ServiceOrderType serviceOrderType;

	/**
	 * taxi and generalPublic are both nullable links, and nothing in the class stops an order from
	 * having both or neither. The chained constructors always set taxi but set generalPublic only
	 * from the twenty-five-argument level up.
	 */
	@ManyToOne
	@JoinColumn(name = "taxi_id")
	private Taxi taxi;

	@ManyToOne
	@JoinColumn(name = "general_public_id")
	private GeneralPublic generalPublic;

	@Column(name = "active")
	private Boolean active;

	@Column(name = "description")
	private String description;

	/**
	 * Stored by BasicType constant name in a column of up to 40 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "taller_externo", length = 40)
	private BasicType tallerExterno;

	/**
	 * The six stage dates pair with the six stage users below: paseTaller with paseTallerUser,
	 * pending with pendienteUser, approvate with aprobadoUser, progress with progresoUser, finish
	 * with terminadoUser, and pay with payUser. Nothing here forces a date and its user to be set
	 * together or the dates to increase.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pase_taller_date")
	private Date paseTallerDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pending_date")
	private Date pendingDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "approvate_date")
	private Date approvateDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "progress_date")
	private Date progressDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finish_date")
	private Date finishDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_date")
	private Date payDate;

	/**
	 * Each stage user is its own many-to-one column, so one user may record several stages of the
	 * same order.
	 */
	@ManyToOne
	@JoinColumn(name = "pase_taller_user_id")
	private User paseTallerUser;

	@ManyToOne
	@JoinColumn(name = "pendiente_user_id")
	private User pendienteUser;

	@ManyToOne
	@JoinColumn(name = "aprobado_user_id")
	private User aprobadoUser;

	@ManyToOne
	@JoinColumn(name = "progreso_user_id")
	private User progresoUser;

	@ManyToOne
	@JoinColumn(name = "terminado_user_id")
	private User terminadoUser;

	@ManyToOne
	@JoinColumn(name = "pay_user_id")
	private User payUser;

	/**
	 * subtotal, iva and total are independent Float columns. No constructor sets iva, and only the
	 * twenty-six-argument one sets total, so any relation between the three is left to callers.
	 */
	@Column(name = "subtotal")
	private Float subtotal;

	@Column(name = "iva")
	private Float iva;

	@Column(name = "total")
	private Float total;

	/**
	 * depositStatus and bankCard are reachable only through setters; no constructor fills them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "deposit_status", length = 40)
	private ExpenseStatusType depositStatus;

	@ManyToOne
	@JoinColumn(name = "bank_card_id")
	private BankCard bankCard;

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

	public ServiceOrder() {
	}

	/**
	 * Sets only the key; everything else, including active, is null.
	 */
	public ServiceOrder(String id) {
		this.id = id;
	}

	/**
	 * Base of the chain: fills identity, naming, km, type and taxi, leaving dates, users, money,
	 * generalPublic and kmMaintenance null.
	 */
	public ServiceOrder(String id, String name, Integer nameNumber, Float km, ServiceOrderType serviceOrderType,
			Taxi taxi) {
		this.id = id;
		this.name = name;
		this.nameNumber = nameNumber;
		this.km = km;
		this.serviceOrderType = serviceOrderType;
		this.taxi = taxi;
	}

	/**
	 * Calls the six-argument constructor, then adds creation time, four stage dates, description
	 * and kmMaintenance. paseTallerDate, payDate, every User link and all money fields stay null.
	 */
	public ServiceOrder(String id, String name, Integer nameNumber, Float km, ServiceOrderType serviceOrderType,
			Taxi taxi, Date createdOn, Date pendingDate, Date approvateDate, Date progressDate, Date finishDate,
			String description, Float kmMaintenance) {
		this(id, name, nameNumber, km, serviceOrderType, taxi);
		this.createdOn = createdOn;
		this.pendingDate = pendingDate;
		this.approvateDate = approvateDate;
		this.progressDate = progressDate;
		this.finishDate = finishDate;
		this.description = description;
		this.kmMaintenance = kmMaintenance;
	}

	/**
	 * Does not delegate. It fills generalPublic, tallerExterno, paseTallerDate and createdBy, but
	 * leaves nameNumber, kmMaintenance, the six stage users, payDate and the money fields null. km
	 * comes after description here, unlike in the chained constructors.
	 */
	public ServiceOrder(String id, String name, ServiceOrderType serviceOrderType, Taxi taxi, Date createdOn,
			Date pendingDate, Date approvateDate, Date progressDate, Date finishDate, String description, Float km,
			User createdBy, Date paseTallerDate, BasicType tallerExterno, GeneralPublic generalPublic) {
		this.id = id;
		this.name = name;
		this.serviceOrderType = serviceOrderType;
		this.taxi = taxi;
		this.createdOn = createdOn;
		this.pendingDate = pendingDate;
		this.approvateDate = approvateDate;
		this.progressDate = progressDate;
		this.finishDate = finishDate;
		this.description = description;
		this.km = km;
		this.createdBy = createdBy;
		this.paseTallerDate = paseTallerDate;
		this.tallerExterno = tallerExterno;
		this.generalPublic = generalPublic;
	}

	/**
	 * Adds paseTallerDate, createdBy and five stage users on top of the thirteen-argument state.
	 * payUser, payDate, tallerExterno and generalPublic stay null.
	 */
	public ServiceOrder(String id, String name, Integer nameNumber, Float km, ServiceOrderType serviceOrderType,
			Taxi taxi, Date createdOn, Date pendingDate, Date approvateDate, Date progressDate, Date finishDate,
			String description, Float kmMaintenance, Date paseTallerDate, User createdBy, User paseTallerUser,
			User pendienteUser, User aprobadoUser, User progresoUser, User terminadoUser) {
		this(id, name, nameNumber, km, serviceOrderType, taxi, createdOn, pendingDate, approvateDate, progressDate,
				finishDate, description, kmMaintenance);
		this.paseTallerDate = paseTallerDate;
		this.createdBy = createdBy;
		this.paseTallerUser = paseTallerUser;
		this.pendienteUser = pendienteUser;
		this.aprobadoUser = aprobadoUser;
		this.progresoUser = progresoUser;
		this.terminadoUser = terminadoUser;
	}

	/**
	 * Identical to the twenty-argument constructor plus subtotal; iva and total remain null.
	 */
	public ServiceOrder(String id, String name, Integer nameNumber, Float km, ServiceOrderType serviceOrderType,
			Taxi taxi, Date createdOn, Date pendingDate, Date approvateDate, Date progressDate, Date finishDate,
			String description, Float kmMaintenance, Date paseTallerDate, User createdBy, User paseTallerUser,
			User pendienteUser, User aprobadoUser, User progresoUser, User terminadoUser, Float subtotal) {
		this(id, name, nameNumber, km, serviceOrderType, taxi, createdOn, pendingDate, approvateDate, progressDate,
				finishDate, description, kmMaintenance, paseTallerDate, createdBy, paseTallerUser, pendienteUser,
				aprobadoUser, progresoUser, terminadoUser);
		this.subtotal = subtotal;
	}

	/**
	 * Takes createdBy before paseTallerDate, the reverse of the twenty- and twenty-one-argument
	 * lists, and passes them on in the order those expect. Because the two differ in type, a swap
	 * fails to compile. It adds tallerExterno, generalPublic, payDate and payUser after the
	 * delegated fields.
	 */
	public ServiceOrder(String id, String name, Integer nameNumber, Float km, ServiceOrderType serviceOrderType,
			Taxi taxi, Date createdOn, Date pendingDate, Date approvateDate, Date progressDate, Date finishDate,
			String description, Float kmMaintenance, User createdBy, Date paseTallerDate, BasicType tallerExterno,
			GeneralPublic generalPublic, User paseTallerUser, User pendienteUser, User aprobadoUser,
			User progresoUser, User terminadoUser, Date payDate, User payUser, Float subtotal) {
		this(id, name, nameNumber, km, serviceOrderType, taxi, createdOn, pendingDate, approvateDate, progressDate,
				finishDate, description, kmMaintenance, paseTallerDate, createdBy, paseTallerUser, pendienteUser,
				aprobadoUser, progresoUser, terminadoUser, subtotal);
		this.tallerExterno = tallerExterno;
		this.generalPublic = generalPublic;
		this.payDate = payDate;
		this.payUser = payUser;
	}

	/**
	 * Top of the chain: every field the twenty-five-argument constructor fills plus total. active,
	 * iva, depositStatus, bankCard and the last-update pair still stay null.
	 */
	public ServiceOrder(String id, String name, Integer nameNumber, Float km, ServiceOrderType serviceOrderType,
			Taxi taxi, Date createdOn, Date pendingDate, Date approvateDate, Date progressDate, Date finishDate,
			String description, Float kmMaintenance, User createdBy, Date paseTallerDate, BasicType tallerExterno,
			GeneralPublic generalPublic, User paseTallerUser, User pendienteUser, User aprobadoUser,
			User progresoUser, User terminadoUser, Date payDate, User payUser, Float subtotal, Float total) {
		this(id, name, nameNumber, km, serviceOrderType, taxi, createdOn, pendingDate, approvateDate, progressDate,
				finishDate, description, kmMaintenance, createdBy, paseTallerDate, tallerExterno, generalPublic,
				paseTallerUser, pendienteUser, aprobadoUser, progresoUser, terminadoUser, payDate, payUser, subtotal);
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNameNumber() {
		return nameNumber;
	}

	public void setNameNumber(Integer nameNumber) {
		this.nameNumber = nameNumber;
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

	public ServiceOrderType getServiceOrderType() {
		return serviceOrderType;
	}

	public void setServiceOrderType(ServiceOrderType serviceOrderType) {
		this.serviceOrderType = serviceOrderType;
	}

	public Taxi getTaxi() {
		return taxi;
	}

	public void setTaxi(Taxi taxi) {
		this.taxi = taxi;
	}

	public GeneralPublic getGeneralPublic() {
		return generalPublic;
	}

	public void setGeneralPublic(GeneralPublic generalPublic) {
		this.generalPublic = generalPublic;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BasicType getTallerExterno() {
		return tallerExterno;
	}

	public void setTallerExterno(BasicType tallerExterno) {
		this.tallerExterno = tallerExterno;
	}

	public Date getPaseTallerDate() {
		return paseTallerDate;
	}

	public void setPaseTallerDate(Date paseTallerDate) {
		this.paseTallerDate = paseTallerDate;
	}

	public Date getPendingDate() {
		return pendingDate;
	}

	public void setPendingDate(Date pendingDate) {
		this.pendingDate = pendingDate;
	}

	public Date getApprovateDate() {
		return approvateDate;
	}

	public void setApprovateDate(Date approvateDate) {
		this.approvateDate = approvateDate;
	}

	public Date getProgressDate() {
		return progressDate;
	}

	public void setProgressDate(Date progressDate) {
		this.progressDate = progressDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public User getPaseTallerUser() {
		return paseTallerUser;
	}

	public void setPaseTallerUser(User paseTallerUser) {
		this.paseTallerUser = paseTallerUser;
	}

	public User getPendienteUser() {
		return pendienteUser;
	}

	public void setPendienteUser(User pendienteUser) {
		this.pendienteUser = pendienteUser;
	}

	public User getAprobadoUser() {
		return aprobadoUser;
	}

	public void setAprobadoUser(User aprobadoUser) {
		this.aprobadoUser = aprobadoUser;
	}

	public User getProgresoUser() {
		return progresoUser;
	}

	public void setProgresoUser(User progresoUser) {
		this.progresoUser = progresoUser;
	}

	public User getTerminadoUser() {
		return terminadoUser;
	}

	public void setTerminadoUser(User terminadoUser) {
		this.terminadoUser = terminadoUser;
	}

	public User getPayUser() {
		return payUser;
	}

	public void setPayUser(User payUser) {
		this.payUser = payUser;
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
	 * Prints only id and name, so logging never touches the many User, Taxi or GeneralPublic
	 * links.
	 */
	@Override
	public String toString() {
		return "ServiceOrder [id=" + id + ", name=" + name + "]";
	}
}
