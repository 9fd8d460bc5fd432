/*
 * Reads and writes sanction and employee-sanction records through Hibernate, and lists drivers for
 * selection. Each method takes the current session from HibernateUtil, begins a transaction, and
 * runs one of the following: an HQL query, a Criteria query, a save, a bulk update or a bulk
 * delete. It then commits, or calls the inherited rollback from its catch blocks and falls through
 * to return the default. Listing methods return null when the query throws, and write methods
 * return false on any failure. No state is shared between calls besides the logger. Sanctions
 * saved by addSanction start inactive until updateTicketStatus marks them active.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.EmployeeSanction;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.EmployeeSanctionType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.SanctionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends ConnectionManager for the rollback(transaction) helper that every catch block here
 * calls.
 */
public class SanctionController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 1020525241432403643L;
	final Logger logger = LogManager.getLogger(SanctionController.class);

	public SanctionController() {
		// empty args constructor
	}

	/**
	 * Lists a location's sanctions of every type except 'FEE' whose creation day lies between
	 * starDate and endDate, newest first. DATE() on both sides compares calendar days only. For
	 * example, with starDate and endDate both set to the same day at 10:00, a record created at
	 * 23:30 that day still matches. FEE_TRANSFER is not excluded, so those rows also appear in
	 * fillSanctionFeeDataTableBetweenDates. A null location makes location.getId() throw inside
	 * the try, and the catch turns that into a null return.
	 */
	@SuppressWarnings("unchecked")
	public List<Sanction> fillSanctionDataTableBetweenDates(Date starDate, Date endDate, Location location) {
		logger.info("fillExpenseDataTableBetweenDates");
		// Stays null if the query throws. A failure at commit comes after the assignment, so in
		// that case the fetched list is still returned.
		List<Sanction> results = null;
		Transaction transaction = null;

		try {
			// If obtaining the session throws, transaction is still null, and that null is what
			// the catch blocks hand to rollback.
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// :location is bound to the Location's id rather than the object, so the query
			// compares ids directly.
			results = session
					.createQuery(
							"SELECT exp FROM Sanction exp WHERE exp.type NOT IN ('FEE') AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND exp.location.id = :location ORDER BY exp.createdOn DESC")
					.setParameter("starDate", starDate).setParameter("endDate", endDate)
					.setParameter("location", location.getId()).getResultList();

			transaction.commit();
			logger.info("Total of Sanction founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates", e);
		}
		return results;
	}

	/**
	 * Lists a location's sanctions whose type is in parentList, created between starDate and
	 * endDate, oldest first. Unlike the HQL listings, the bounds compare full timestamps. An
	 * endDate at midnight therefore excludes records created later that same day. The location
	 * argument is compared as given against location.id.
	 */
	@SuppressWarnings("unchecked")
	public List<Sanction> fillSanctionDataTableBetweenDatesIngresos(Date starDate, Date endDate, String location) {
		logger.info("fillExpenseDataTableBetweenDatesIngresos");
		List<Sanction> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sanction> query = builder.createQuery(Sanction.class);

			// Definición de la raíz de la consulta y sus predicates
			Root<Sanction> root = query.from(Sanction.class);

			// No type here also appears in the list of fillSanctionDataTableBetweenDatesEgresos,
			// so a record is returned by at most one of the two. Types in neither list, such as
			// FEE_TRANSFER, are returned by neither.
			List<SanctionType> parentList = Arrays.asList(SanctionType.ADD, SanctionType.FEE, SanctionType.ESTUDIO,
					SanctionType.INGRESO_SINIESTRO, SanctionType.ABONO_DEUDA, SanctionType.INGRESO_PAGO_LAMINADO);
			Expression<SanctionType> parentExpression = root.get("type");
			Predicate parentPredicate = parentExpression.in(parentList);
			// Both bounds are inclusive: a record created exactly at starDate or exactly at
			// endDate matches.
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);

			// All four predicates must hold at once: type in the list, inside the range, and at
			// the location.
			query.where(builder.and(parentPredicate, startDatePredicate, endDatePredicate, locationPredicate));

			// Ascending order, the reverse of the HQL-based listings, which sort newest first.
			query.orderBy(builder.asc(root.get("createdOn")));

			// Ejecución de la consulta
			results = session.createQuery(query).getResultList();

			transaction.commit();
			logger.info("Total of Sanction founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates", e);
		}
		return results;
	}

	/**
	 * Mirror of fillSanctionDataTableBetweenDatesIngresos with a different type list. It uses the
	 * same timestamp-level inclusive bounds, the same location match and oldest-first order.
	 */
	@SuppressWarnings("unchecked")
	public List<Sanction> fillSanctionDataTableBetweenDatesEgresos(Date starDate, Date endDate, String location) {
		logger.info("fillExpenseDataTableBetweenDatesEgresos");
		List<Sanction> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sanction> query = builder.createQuery(Sanction.class);

			// Definición de la raíz de la consulta y sus predicates
			Root<Sanction> root = query.from(Sanction.class);

			// Disjoint from the list in fillSanctionDataTableBetweenDatesIngresos. ABONO_DEUDA
			// sits there and AGREGAR_DEUDA sits here, so financing records are split across the
			// two listings.
			List<SanctionType> parentList = Arrays.asList(SanctionType.SANCTION, SanctionType.DISPOSITION,
					SanctionType.ACCIDENT, SanctionType.RETORNO_EFECTIVO, SanctionType.DISPOSICION_INGRESO,
					SanctionType.DISPOSICION_FINIQUITO, SanctionType.AGREGAR_DEUDA);
			Expression<SanctionType> parentExpression = root.get("type");
			Predicate parentPredicate = parentExpression.in(parentList);
			Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);

			query.where(builder.and(parentPredicate, startDatePredicate, endDatePredicate, locationPredicate));

			query.orderBy(builder.asc(root.get("createdOn")));

			// Ejecución de la consulta
			results = session.createQuery(query).getResultList();

			transaction.commit();
			logger.info("Total of Sanction founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates", e);
		}
		return results;
	}

	/**
	 * Lists a location's non-FEE sanctions whose depositStatus is still 'PENDING', newest first,
	 * with no date bound. A record leaves this list once autorizarDeposit sets its depositStatus
	 * to AUTHORIZED.
	 */
	@SuppressWarnings("unchecked")
	public List<Sanction> fillSanctionDataTablePending(Location location) {
		logger.info("fillSanctionDataTablePending");
		List<Sanction> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// 'PENDING' is a literal in the query, so it only matches if depositStatus is stored
			// under exactly that name.
			results = session
					.createQuery(
							"SELECT exp FROM Sanction exp WHERE exp.type NOT IN ('FEE') AND exp.depositStatus='PENDING' AND exp.location.id = :location ORDER BY exp.createdOn DESC")
					.setParameter("location", location.getId()).getResultList();

			transaction.commit();
			logger.info("Total of Sanction founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillExpenseDataTableBetweenDates", e);
		}
		return results;
	}

	/**
	 * Counterpart of fillSanctionDataTableBetweenDates for the types 'FEE' and 'FEE_TRANSFER'. It
	 * uses the same day-granular DATE() range, location match and newest-first order.
	 */
	@SuppressWarnings("unchecked")
	public List<Sanction> fillSanctionFeeDataTableBetweenDates(Date starDate, Date endDate, Location location) {
		logger.info("fillSanctionFeeDataTableBetweenDates");
		List<Sanction> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			results = session.createQuery(
					"SELECT exp FROM Sanction exp WHERE exp.type IN ('FEE', 'FEE_TRANSFER') AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND exp.location.id = :location ORDER BY exp.createdOn DESC")
					.setParameter("starDate", starDate).setParameter("endDate", endDate)
					.setParameter("location", location.getId()).getResultList();

			transaction.commit();
			logger.info("Total of Sanction fee founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction fee", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillSanctionFeeDataTableBetweenDates", e);
		}
		return results;
	}

	/**
	 * Lists every non-FEE sanction across all locations and dates, oldest first. Results are
	 * Sanction objects built from seven selected columns rather than fully loaded entities.
	 */
	public List<Sanction> fillSanctionDatatable() {
		Transaction transaction = null;
		List<Sanction> result = null;
		try {
			logger.info("Searching all sanctions..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sanction> criteria = builder.createQuery(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> root = criteria.from(Sanction.class);

			// Atributos requeridos
			Path<String> idPath = root.get("id");
			// Each path feeds builder.construct in this order. Sanction therefore needs a
			// constructor taking id, payment, paymentDate, description, type, driver and createdBy
			// in that sequence. Reordering the paths or the construct arguments makes the query
			// fail at run time.
			Path<String> paymentPath = root.get("payment");
			Path<String> paymentDatePath = root.get("paymentDate");
			Path<String> descriptionPath = root.get("description");
			Path<String> typePath = root.get("type");
			Path<String> driverPath = root.get("driver");
			Path<User> createdByPath = root.get("createdBy");

			// Filtros necesarios
			Predicate feePredicate = builder.notEqual(root.get("type"), SanctionType.FEE);

			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(Sanction.class, idPath, paymentPath, paymentDatePath, descriptionPath,
					typePath, driverPath, createdByPath));

			// A single predicate inside and() is equivalent to the predicate alone. FEE_TRANSFER
			// rows pass notEqual(FEE) and are included.
			criteria.where(builder.and(feePredicate));

			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("createdOn")));

			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			// In this log line, -1 would distinguish a null result from an empty list.
			logger.info("Total of sanctions found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of sanctios for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillSanctionDatatable of Sanctions", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Same seven-column projection and oldest-first order as fillSanctionDatatable, narrowed to
	 * one driver.
	 */
	public List<Sanction> fillSanctionDatatableByDriver(String id) {
		Transaction transaction = null;
		List<Sanction> result = null;
		try {
			logger.info("Searching all sanctions..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sanction> criteria = builder.createQuery(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> root = criteria.from(Sanction.class);

			// Atributos requeridos
			Path<String> idPath = root.get("id");
			Path<String> paymentPath = root.get("payment");
			Path<String> paymentDatePath = root.get("paymentDate");
			Path<String> descriptionPath = root.get("description");
			Path<String> typePath = root.get("type");
			Path<String> driverPath = root.get("driver");
			Path<User> createdByPath = root.get("createdBy");

			// Filtros necesarios
			Predicate feePredicate = builder.notEqual(root.get("type"), SanctionType.FEE);
			// The driver association is compared with a Person built from id alone. The comparison
			// is on the entity identifier, so no Person is read before the query.
			Predicate idDriverPredicate = builder.equal(root.get("driver"), new Person(id));

			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(Sanction.class, idPath, paymentPath, paymentDatePath, descriptionPath,
					typePath, driverPath, createdByPath));

			// Both conditions must hold: the type is not FEE, and the driver matches.
			criteria.where(builder.and(feePredicate, idDriverPredicate));

			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("createdOn")));

			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of sanctions found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of sanctios for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillSanctionDatatable of Sanctions", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Lists FEE and FEE_TRANSFER sanctions across all locations and dates, oldest first. createdBy
	 * is not selected, so a six-argument Sanction constructor taking id, payment, paymentDate,
	 * description, type and driver is used.
	 */
	public List<Sanction> fillSanctionFeeDatatable() {
		Transaction transaction = null;
		List<Sanction> result = null;
		try {
			logger.info("Searching all sanctions..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sanction> criteria = builder.createQuery(Sanction.class);
			// Definimos la tabla principal (Sanction)
			Root<Sanction> root = criteria.from(Sanction.class);
			// Atributos requeridos
			Path<String> idPath = root.get("id");
			Path<String> paymentPath = root.get("payment");
			Path<String> paymentDatePath = root.get("paymentDate");
			Path<String> descriptionPath = root.get("description");
			Path<String> typePath = root.get("type");
			Path<String> driverPath = root.get("driver");
			// The IN list holds both fee types. Adding a SanctionType here widens the result with
			// no other change.
			List<SanctionType> status = new ArrayList<SanctionType>();
			status.add(SanctionType.FEE);
			status.add(SanctionType.FEE_TRANSFER);
			Expression<SanctionType> expression = root.get("type");
			Predicate inClause = expression.in(status);
			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(Sanction.class, idPath, paymentPath, paymentDatePath, descriptionPath,
					typePath, driverPath));
			// The only filter is the type IN clause. There is no location or driver condition.
			criteria.where(builder.and(inClause));
			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("createdOn")));
			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of sanctions found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of sanctios for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillSanctionDatatable of Sanctions", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Lists every Person whose personType is DRIVER, built from id and the four name parts.
	 * Sorting is by firstName, then secondName, lastName and middleName, so drivers who share a
	 * first name are ordered by the next part.
	 */
	public List<Person> fillDriversComboBox() {
		Transaction transaction = null;
		List<Person> result = null;
		try {
			logger.info("Searching all drivers to select..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			// Definimos la tabla principal (Person)
			Root<Person> root = criteria.from(Person.class);
			// Atributos requeridos
			Path<String> idPath = root.get("id");
			Path<String> firstNamePath = root.get("firstName");
			Path<String> secondNamePath = root.get("secondName");
			Path<String> lastNamePath = root.get("lastName");
			Path<String> middleNamePath = root.get("middleName");

			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(Person.class, idPath, firstNamePath, secondNamePath, lastNamePath,
					middleNamePath));
			criteria.where(builder.equal(root.get("personType"), PersonType.DRIVER));
			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("firstName")), builder.asc(root.get("secondName")),
					builder.asc(root.get("lastName")), builder.asc(root.get("middleName")));
			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of drivers found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of drivers for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillDriversComboBox of Sanction", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Sets status to AUTHORIZED on the sanction with this id through a bulk update. The update
	 * goes straight to the database and does not touch any copy already loaded in the session. The
	 * change is committed only when exactly one row was affected. An unknown id affects 0 rows, so
	 * the transaction is rolled back and false is returned.
	 */
	public boolean autorizar(String sanctionId) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Sanction> update = builder.createCriteriaUpdate(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> rootUpdate = update.from(Sanction.class);

			// Definimos el set
			update.set("status", ExpenseStatusType.AUTHORIZED);

			// Definimos el where
			update.where(builder.equal(rootUpdate.get("id"), sanctionId));

			// Ejecutamos el update
			int total = session.createQuery(update).executeUpdate();
			// An id matching more than one row also lands in the rollback branch, so nothing is
			// written unless exactly one record matched.
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sanction " + sanctionId + " updated");
			} else {
				transaction.rollback();
				logger.error("Error Sale updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sanction can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Sets active to true and stamps lastUpdatedBy and lastUpdatedOn. addSanction saves sanctions
	 * with active false, and this is the method here that sets it back to true. It follows the
	 * same exactly-one-row commit rule as autorizar.
	 */
	public boolean updateTicketStatus(String sanctionId, String userId) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Sanction> update = builder.createCriteriaUpdate(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> rootUpdate = update.from(Sanction.class);

			// Definimos el set
			update.set("active", true);
			// The User is constructed from userId and true rather than loaded, so only the
			// reference is written.
			update.set("lastUpdatedBy", new User(userId, true));
			// The timestamp comes from the application's clock at call time, not from the
			// database.
			update.set("lastUpdatedOn", new Date());

			// Definimos el where
			update.where(builder.equal(rootUpdate.get("id"), sanctionId));

			// Ejecutamos el update
			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("sanction " + sanctionId + " the status was updated by ticket printing");
			} else {
				transaction.rollback();
				logger.error("Error sanction updated total: " + total + " by ticket printing");
			}
		} catch (HibernateException e) {
			logger.error("Sanction can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateTicketStatus() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Like autorizar, but sets depositStatus instead of status. The two authorizations are
	 * therefore recorded in separate fields, and either can be done without the other. Once set,
	 * the record no longer matches fillSanctionDataTablePending.
	 */
	public boolean autorizarDeposit(String sanctionId) {
		logger.info("autorizar");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Sanction> update = builder.createCriteriaUpdate(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> rootUpdate = update.from(Sanction.class);

			// Definimos el set
			update.set("depositStatus", ExpenseStatusType.AUTHORIZED);

			// Definimos el where
			update.where(builder.equal(rootUpdate.get("id"), sanctionId));

			// Ejecutamos el update
			int total = session.createQuery(update).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sanction " + sanctionId + " updated");
			} else {
				transaction.rollback();
				logger.error("Error Sale updated total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sanction can not be updated ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method autorizar() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Inserts a new sanction and modifies the caller's object in place. createdBy, driver and
	 * active are overwritten, and active is forced to false whatever the caller set. The id
	 * generated by save is then readable from the same object, which the log line prints. On any
	 * failure the transaction is rolled back and false is returned.
	 */
	public boolean addSanction(Sanction sanction, String userName, String driverId) {
		logger.info("addSanction");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Only references are set here. Neither the User nor the Person is read from the
			// database before saving.
			sanction.setCreatedBy(new User(userName, ""));
			sanction.setDriver(new Person(driverId));
			sanction.setActive(false);
			session.save(sanction);
			logger.info("sanction saved " + sanction.getId());

			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("Sanction can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addSanction() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Same flow as addSanction for an EmployeeSanction. The person is set as employee and active
	 * is saved as true, so these records need no later activation step.
	 */
	public boolean addEmployeeSanction(EmployeeSanction sanction, String userName, String driverId) {
		logger.info("addEmployeeSanction");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			sanction.setCreatedBy(new User(userName, ""));
			sanction.setEmployee(new Person(driverId));
			sanction.setActive(true);
			session.save(sanction);
			logger.info("employee sanction saved " + sanction.getId());

			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("employee sanction can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addEmployeeSanction() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Removes the sanction with this id through a bulk delete, committing only if exactly one row
	 * was removed. Zero or several rows trigger a rollback and a false return. As a bulk statement
	 * it applies no entity cascades and leaves objects already loaded in the session untouched.
	 */
	public boolean deleteSanctionById(String sanctionId) {
		logger.info("deleteSanctionById");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			builder = session.getCriteriaBuilder();
			CriteriaDelete<Sanction> delete = builder.createCriteriaDelete(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> root = delete.from(Sanction.class);

			// Definimos el where
			delete.where(builder.equal(root.get("id"), sanctionId));

			// Ejecutamos el delete
			int total = session.createQuery(delete).executeUpdate();
			if (1 == total) {
				transaction.commit();
				success = true;
				logger.info("Sanction " + sanctionId + " deleted");
			} else {
				transaction.rollback();
				logger.error("Error Sanction deleted total: " + total);
			}
		} catch (HibernateException e) {
			logger.error("Sanction can not be deleted ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteSanctionById() ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Loads the full Sanction by primary key. session.get returns null for an unknown id, so a
	 * null result means either no such record or a failure before the assignment. A failure at
	 * commit still returns the loaded object.
	 */
	public Sanction getSanctionById(String sanctionId) {
		logger.info("getPersonById");
		Sanction sanction = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			sanction = session.get(Sanction.class, sanctionId);

			transaction.commit();
			logger.info("Sanction " + sanction);
		} catch (HibernateException e) {
			logger.error("Sanction cannot be loaded " + sanctionId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getSanctionById(" + sanctionId + ") ", e);
			rollback(transaction);
		}
		return sanction;
	}

	/**
	 * Lists one driver's ABONO_DEUDA and AGREGAR_DEUDA sanctions, oldest first. It uses the same
	 * seven-column projection and constructor as fillSanctionDatatable.
	 */
	public List<Sanction> fillSanctionDatatableByDriverFinancing(String id) {
		Transaction transaction = null;
		List<Sanction> result = null;
		try {
			logger.info("Searching all sanctions..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sanction> criteria = builder.createQuery(Sanction.class);

			// Definimos la tabla principal (Sanction)
			Root<Sanction> root = criteria.from(Sanction.class);

			// Atributos requeridos
			Path<String> idPath = root.get("id");
			Path<String> paymentPath = root.get("payment");
			Path<String> paymentDatePath = root.get("paymentDate");
			Path<String> descriptionPath = root.get("description");
			Path<String> typePath = root.get("type");
			Path<String> driverPath = root.get("driver");
			Path<User> createdByPath = root.get("createdBy");

			// Filtros necesarios
			Predicate abonoPredicate = builder.equal(root.get("type"), SanctionType.ABONO_DEUDA);
			Predicate deudaPredicate = builder.equal(root.get("type"), SanctionType.AGREGAR_DEUDA);
			Predicate idDriverPredicate = builder.equal(root.get("driver"), new Person(id));

			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(Sanction.class, idPath, paymentPath, paymentDatePath, descriptionPath,
					typePath, driverPath, createdByPath));

			// Reads as (type ABONO_DEUDA or type AGREGAR_DEUDA) and driver matches. The or must be
			// nested: a flat and() over all three predicates could never match, because a row's
			// type cannot equal both values.
			criteria.where(builder.and(builder.or(abonoPredicate, deudaPredicate),idDriverPredicate));
			
			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("createdOn")));

			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of sanctions found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of sanctios for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillSanctionDatatable of Sanctions", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Location-and-date counterpart of fillSanctionDatatableByDriverFinancing with the same two
	 * types. It uses the day-granular DATE() range and newest-first order, and returns full
	 * entities rather than projections.
	 */
	@SuppressWarnings("unchecked")
	public List<Sanction> fillSanctionDatatableFinancing(Date starDate, Date endDate, Location location) {
		logger.info("fillSanctionDatatableFinancing");
		List<Sanction> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			results = session
					.createQuery(
							"SELECT exp FROM Sanction exp WHERE exp.type IN ('ABONO_DEUDA', 'AGREGAR_DEUDA') AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND exp.location.id = :location ORDER BY exp.createdOn DESC")
					.setParameter("starDate", starDate).setParameter("endDate", endDate)
					.setParameter("location", location.getId()).getResultList();

			transaction.commit();
			logger.info("Total of Sanction founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillSanctionDatatableFinancing", e);
		}
		return results;
	}

	/**
	 * Lists one employee's EmployeeSanction records of type ABONO_DEUDA, ABONO_DEUDA_NOMINA or
	 * AGREGAR_DEUDA, oldest first. The nine selected paths feed an EmployeeSanction constructor in
	 * this order: id, payment, description, type, employee, createdBy, createdOn, paymentWeek,
	 * amountToPay. paymentDate is not part of this projection.
	 */
	public List<EmployeeSanction> fillEmployeeSanctionDatatableByEmployeeFinancing(String id) {
		Transaction transaction = null;
		List<EmployeeSanction> result = null;
		try {
			logger.info("Searching all employee sanctions..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<EmployeeSanction> criteria = builder.createQuery(EmployeeSanction.class);

			// Definimos la tabla principal (EmployeeSanction)
			Root<EmployeeSanction> root = criteria.from(EmployeeSanction.class);

			// Atributos requeridos
			Path<String> idPath = root.get("id");
			Path<String> paymentPath = root.get("payment");
			Path<String> descriptionPath = root.get("description");
			Path<String> typePath = root.get("type");
			// Reads the employee association, the field that addEmployeeSanction sets, even though
			// the variable is called driverPath.
			Path<String> driverPath = root.get("employee");
			Path<User> createdByPath = root.get("createdBy");
			Path<String> createdPath = root.get("createdOn");
			Path<String> paymentWeek = root.get("paymentWeek");
			Path<String> amountToPay = root.get("amountToPay");

			// Filtros necesarios
			Predicate abonoPredicate = builder.equal(root.get("type"), EmployeeSanctionType.ABONO_DEUDA);
			Predicate abonoNominaPredicate = builder.equal(root.get("type"), EmployeeSanctionType.ABONO_DEUDA_NOMINA);
			Predicate deudaPredicate = builder.equal(root.get("type"), EmployeeSanctionType.AGREGAR_DEUDA);
			// The employee is matched by identifier through a Person built from id, just as
			// drivers are matched in the Sanction listings.
			Predicate idEmployeePredicate = builder.equal(root.get("employee"), new Person(id));

			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(EmployeeSanction.class, idPath, paymentPath, descriptionPath, typePath,
					driverPath, createdByPath, createdPath, paymentWeek, amountToPay));

			// The three type tests are grouped in one or(), and the employee match is required
			// alongside them.
			criteria.where(builder.and(
					builder.or(abonoPredicate, abonoNominaPredicate, deudaPredicate), 
					idEmployeePredicate));

			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("createdOn")));

			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of employee sanctions found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of employee sanctios for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillEmployeeSanctionDatatableByEmployeeFinancing of Employee Sanctions", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Overload that selects by date range and location instead of by employee. It uses the same
	 * three types, compares calendar days with DATE(), sorts newest first and returns full
	 * entities.
	 */
	@SuppressWarnings("unchecked")
	public List<EmployeeSanction> fillEmployeeSanctionDatatableByEmployeeFinancing(Date starDate, Date endDate,
			Location location) {
		logger.info("fillEmployeeSanctionDatatableByEmployeeFinancing");
		List<EmployeeSanction> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			results = session
					.createQuery(
							"SELECT exp FROM EmployeeSanction exp WHERE exp.type IN ('ABONO_DEUDA', 'ABONO_DEUDA_NOMINA', 'AGREGAR_DEUDA') AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) AND exp.location.id = :location ORDER BY exp.createdOn DESC")
					.setParameter("starDate", starDate).setParameter("endDate", endDate)
					.setParameter("location", location.getId()).getResultList();

			transaction.commit();
			logger.info("Total of Sanction founds in auto complete search " + results.size());
		} catch (HibernateException e) {
			rollback(transaction);
			logger.error("Can not load auto complete list of Sanction", e);
		} catch (Exception e) {
			rollback(transaction);
			logger.error("Method fillEmployeeSanctionDatatableByEmployeeFinancing", e);
		}
		return results;
	}

	/**
	 * Same query shape and nine-column projection as the employee-id financing listing, but over
	 * the types SAVING, SAVING_NOMINA and DISPOSICION_AHORRO. None of these types is in the
	 * financing listing, so the two never return the same record.
	 */
	public List<EmployeeSanction> fillEmployeeSanctionDatatableByEmployeeSaving(String id) {
		Transaction transaction = null;
		List<EmployeeSanction> result = null;
		try {
			logger.info("Searching all employee sanctions..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Obtenemos el CriteriaBuilder
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<EmployeeSanction> criteria = builder.createQuery(EmployeeSanction.class);

			// Definimos la tabla principal (EmployeeSanction)
			Root<EmployeeSanction> root = criteria.from(EmployeeSanction.class);
			// Atributos requeridos
			Path<String> idPath = root.get("id");
			Path<String> paymentPath = root.get("payment");
			Path<String> descriptionPath = root.get("description");
			Path<String> typePath = root.get("type");
			Path<String> driverPath = root.get("employee");
			Path<User> createdByPath = root.get("createdBy");
			Path<String> createdPath = root.get("createdOn");
			Path<String> paymentWeek = root.get("paymentWeek");
			Path<String> amountToPay = root.get("amountToPay");

			// The variable names repeat those of the financing method, but the values test the
			// saving types.
			Predicate abonoPredicate = builder.equal(root.get("type"), EmployeeSanctionType.SAVING);
			Predicate abonoNominaPredicate = builder.equal(root.get("type"), EmployeeSanctionType.SAVING_NOMINA);
			Predicate deudaPredicate = builder.equal(root.get("type"), EmployeeSanctionType.DISPOSICION_AHORRO);
			Predicate idEmployeePredicate = builder.equal(root.get("employee"), new Person(id));

			// Aplicamos el constructor en la proyección
			criteria.select(builder.construct(EmployeeSanction.class, idPath, paymentPath, descriptionPath, typePath,
					driverPath, createdByPath, createdPath, paymentWeek, amountToPay));

			// Requires one of the three saving types and a matching employee.
			criteria.where(builder.and(
					builder.or(abonoPredicate, abonoNominaPredicate, deudaPredicate), 
					idEmployeePredicate));

			// Ordenamos los resultados
			criteria.orderBy(builder.asc(root.get("createdOn")));

			// Ejecutamos la consulta
			result = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of employee sanctions found for datatable: " + (null == result ? -1 : result.size()));
		} catch (HibernateException e) {
			logger.error("Can not load list of employee sanctios for datatable ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method fillEmployeeSanctionDatatableByEmployeeSaving of Employee Sanctions", e);
			rollback(transaction);
		}
		return result;
	}

}
