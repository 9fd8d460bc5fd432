/*
 * Stores, updates and reads driver fees, driver warnings (AvisosChofer) and the sanctions tied to
 * paid fees, all through Hibernate. Every public method takes the current session from
 * HibernateUtil, begins a transaction, runs one save, bulk statement or query, and commits. On any
 * exception it logs the error and hands the transaction to the inherited rollback. Failure is
 * reported as false, an empty list or null, depending on the method. The one cross-entity rule is
 * that a status change to PAID, made through the two update methods that accept a Sanction, also
 * deactivates that sanction inside the same transaction.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.AvisosChofer;
import com.bravirio.taxiservicios.model.admin.FeeByDriver;
import com.bravirio.taxiservicios.model.admin.FeeByDriverGroup;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.dashboard.FeeDashboardPersonListView;
import com.bravirio.taxiservicios.model.enums.FeeType;
import com.bravirio.taxiservicios.model.view.dashboard.FeeByDriverDashboardView;

import java.io.Serializable;
import java.util.ArrayList;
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
 * The unqualified rollback(Transaction) calls resolve to ConnectionManager or its ancestors, since
 * no such method is declared here.
 */
public class FeeByDriverController extends ConnectionManager implements Serializable {
	
	private static final long serialVersionUID = -1L;

	/**
	 * Returns true only after commit succeeds. If the failure happens before beginTransaction
	 * returns, transaction is still null, and that null is what rollback receives.
	 */
	public boolean saveFeeByDriver(FeeByDriver feeByDriver) {
		logger.info("saveFeeByDriver");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(feeByDriver);
			transaction.commit();
			success = true;
			logger.info("Fee by driver was saved " + feeByDriver);
		} catch (HibernateException e) {
			logger.error("Fee by driver can not be saved ", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveFeeByDriver() ", e);

			rollback(transaction);
		}

		return success;
	}

	/**
	 * A bulk CriteriaDelete runs straight against the table rather than through a loaded entity.
	 * The affected-row count is ignored, so an id that matches nothing still returns true.
	 */
	public boolean deleteFeeByDriverById(String feeId) {
		logger.info("deleteFeeByDriverById");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaDelete<FeeByDriver> delete = builder.createCriteriaDelete(FeeByDriver.class);
			Root<FeeByDriver> root = delete.from(FeeByDriver.class);

			delete.where(builder.equal(root.get("id"), feeId));

			session.createQuery(delete).executeUpdate();
			transaction.commit();
			success = true;
			logger.info("Fee by driver was deleted");
		} catch (HibernateException e) {
			logger.error("Fee by driver could not be deleted", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method deleteFeeByDriverById()", e);

			rollback(transaction);
		}

		return success;
	}

	/**
	 * Rewrites status, comment and both audit fields in one bulk update keyed by id. The fee
	 * update and the sanction save share one transaction, so a failure in saving the sanction also
	 * undoes the status change. An unknown feeId updates zero rows, yet with PAID and a sanction
	 * the sanction is still deactivated and true is returned.
	 */
	public boolean updateFeeStatusById(String feeId, FeeType status, String comment, User lastUpdatedBy,
			Sanction sanction) {
		logger.info("updateFeeStatusById");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<FeeByDriver> updateQuery = builder.createCriteriaUpdate(FeeByDriver.class);
			Root<FeeByDriver> root = updateQuery.from(FeeByDriver.class);

			updateQuery.set(root.get("status"), status);
			updateQuery.set(root.get("comment"), comment);
			updateQuery.set(root.get("lastUpdatedBy"), lastUpdatedBy);
			// The timestamp is taken from the application clock at call time, not from the
			// database.
			updateQuery.set(root.get("lastUpdatedOn"), new Date());

			updateQuery.where(builder.equal(root.get("id"), feeId));

			session.createQuery(updateQuery).executeUpdate();

			// Only a PAID status releases the sanction. NO_PAID or any other status leaves a
			// passed sanction untouched.
			if (null != sanction && FeeType.PAID.equals(status)) {
				sanction.setActive(false);
				session.save(sanction);
				logger.info("Sanction saved " + sanction);
			}

			transaction.commit();
			success = true;
			logger.info("Fee by driver was updated");
		} catch (HibernateException e) {
			logger.error("Fee by driver could not be updated", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateFeeStatusById()", e);

			rollback(transaction);
		}

		return success;
	}

	/**
	 * Finds the fees of a driver between two dates using the dashboard view.
	 * 
	 * @param startDate
	 * @param endDate
	 * @param driverId
	 * @return the fees of the driver ordered by fee date, or null if the query fails.
	 */
	public List<FeeByDriverDashboardView> findFeesByDriverBetweenDates(Date startDate, Date endDate, String driverId) {
		// Stays null on failure, unlike the criteria finders below, which start from an empty
		// list.
		List<FeeByDriverDashboardView> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			StringBuilder hql = new StringBuilder();

			hql.append("FROM FeeByDriverDashboardView WHERE driverId = :driverId ");
			// DATE() on both sides compares calendar days only. A fee at 23:00 on the end day
			// still matches when endDate carries 08:00.
			hql.append("AND DATE(feeDate) BETWEEN DATE(:startDate) AND DATE(:endDate) ");
			hql.append("ORDER BY feeDate");

			results = session.createQuery(hql.toString(), FeeByDriverDashboardView.class)
					.setParameter("driverId", driverId).setParameter("startDate", startDate)
					.setParameter("endDate", endDate)
					.getResultList();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Fees from view can not be loaded", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findFeesByDriverBetweenDates()", e);

			rollback(transaction);
		}

		return results;
	}

	/**
	 * Returns the driver's NO_PAID fees between two instants, oldest first. Unlike the view query
	 * above, it compares full timestamps, so a fee later in the day than endDate's time is
	 * excluded. A failure returns the empty list, which callers cannot tell apart from "no fees".
	 */
	public List<FeeByDriver> findFeesBetweenDatesByDriver(Date startDate, Date endDate, String driveId) {
		logger.info("findFeesBetweenDatesByDriver");
		List<FeeByDriver> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<FeeByDriver> query = builder.createQuery(FeeByDriver.class);
			Root<FeeByDriver> root = query.from(FeeByDriver.class);

			Path<String> id = root.get("id");
			Path<Person> driver = root.get("driver");
			Path<Date> feeDate = root.get("feeDate");
			Path<Double> amount = root.get("amount");
			Path<String> comment = root.get("comment");

			// The driver is matched by entity identity, so a Person built from the id alone is
			// enough for the comparison.
			Predicate eqDriver = builder.equal(root.get("driver"), new Person(driveId));
			Predicate gtEqStartDate = builder.greaterThanOrEqualTo(root.get("feeDate"), startDate);
			Predicate ltEqEndDate = builder.lessThanOrEqualTo(root.get("feeDate"), endDate);
			Predicate eqStatus = builder.equal(root.get("status"), FeeType.NO_PAID);

			// Projects five columns through a FeeByDriver constructor taking (id, driver, feeDate,
			// amount, comment) in that order. The returned objects carry no status or audit
			// fields, and reordering these arguments requires matching the constructor.
			query.select(builder.construct(FeeByDriver.class, id, driver, feeDate, amount, comment));
			query.where(eqDriver, gtEqStartDate, ltEqEndDate, eqStatus);
			query.orderBy(builder.asc(root.get("feeDate")));

			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of fees loaded " + results.size());
		} catch (HibernateException e) {
			logger.error("Fees by driver could not be loaded", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findFeesBetweenDatesByDriver()", e);

			rollback(transaction);
		}

		return results;
	}

	/**
	 * Same query as findFeesBetweenDatesByDriver with PAID in place of NO_PAID. The date bounds
	 * are inclusive full timestamps.
	 */
	public List<FeeByDriver> findFeesPaidBetweenDatesByDriver(Date startDate, Date endDate, String driveId) {
		logger.info("findFeesBetweenDatesByDriver");
		List<FeeByDriver> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<FeeByDriver> query = builder.createQuery(FeeByDriver.class);
			Root<FeeByDriver> root = query.from(FeeByDriver.class);

			Path<String> id = root.get("id");
			Path<Person> driver = root.get("driver");
			Path<Date> feeDate = root.get("feeDate");
			Path<Double> amount = root.get("amount");
			Path<String> comment = root.get("comment");

			Predicate eqDriver = builder.equal(root.get("driver"), new Person(driveId));
			Predicate gtEqStartDate = builder.greaterThanOrEqualTo(root.get("feeDate"), startDate);
			Predicate ltEqEndDate = builder.lessThanOrEqualTo(root.get("feeDate"), endDate);
			Predicate eqStatus = builder.equal(root.get("status"), FeeType.PAID);

			query.select(builder.construct(FeeByDriver.class, id, driver, feeDate, amount, comment));
			query.where(eqDriver, gtEqStartDate, ltEqEndDate, eqStatus);
			query.orderBy(builder.asc(root.get("feeDate")));

			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of fees loaded " + results.size());
		} catch (HibernateException e) {
			logger.error("Fees by driver could not be loaded", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findFeesBetweenDatesByDriver()", e);

			rollback(transaction);
		}

		return results;
	}

	/**
	 * Marks every NO_PAID fee of the driver as PAID in one bulk statement, with a fixed comment
	 * and the given user as updater. Fees in other statuses keep their comment and audit data: a
	 * driver with 3 NO_PAID and 2 PAID fees gives total 3. Zero matches still returns true, and no
	 * sanction is touched here.
	 */
	public boolean payAllFeesByDriverId(Person driver, User user) {
		logger.info("payAllFeesByDriverId");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<FeeByDriver> updateQuery = builder.createCriteriaUpdate(FeeByDriver.class);
			Root<FeeByDriver> root = updateQuery.from(FeeByDriver.class);

			updateQuery.set(root.get("status"), FeeType.PAID);
			updateQuery.set(root.get("comment"),
					"Multa pagada desde 'Pagar todas las multas en Administración / Ventas / Multas'");
			updateQuery.set(root.get("lastUpdatedBy"), user);
			updateQuery.set(root.get("lastUpdatedOn"), new Date());

			// Restricting to NO_PAID keeps already settled or removed fees from being relabelled
			// and re-stamped.
			updateQuery.where(builder.equal(root.get("driver"), driver),
					builder.equal(root.get("status"), FeeType.NO_PAID));

			int total = session.createQuery(updateQuery).executeUpdate();
			transaction.commit();

			logger.info("Total of fees paid " + total);

			success = true;
		} catch (HibernateException e) {
			logger.error("Fees by driver could not be loaded", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method payAllFeesByDriverId()", e);

			rollback(transaction);
		}

		return success;
	}

	/**
	 * Takes the driver as an entity and any status, and uses the same five-column projection as
	 * the date-bounded finders.
	 */
	public List<FeeByDriver> findAllFeesByDriverAndStatus(Person driver, FeeType status) {
		logger.info("findAllFeesByDriverAndStatus");
		List<FeeByDriver> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<FeeByDriver> query = builder.createQuery(FeeByDriver.class);
			Root<FeeByDriver> root = query.from(FeeByDriver.class);

			Path<String> id = root.get("id");
			Path<Person> person = root.get("driver");
			Path<Date> feeDate = root.get("feeDate");
			Path<Double> amount = root.get("amount");
			Path<String> comment = root.get("comment");

			Predicate equalsToDriver = builder.equal(root.get("driver"), driver);
			Predicate equalsToStatus = builder.equal(root.get("status"), status);

			query.select(builder.construct(FeeByDriver.class, id, person, feeDate, amount, comment));
			query.where(equalsToDriver, equalsToStatus);
			query.orderBy(builder.asc(root.get("feeDate")));

			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of fees loaded " + results.size());
		} catch (HibernateException e) {
			logger.error("Fees by driver list could not be found", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllFeesByDriverAndStatus()", e);

			rollback(transaction);
		}

		return results;
	}

	/**
	 * Lists NO_PAID fees of all drivers with the five-column projection, and returns an empty list
	 * on failure.
	 */
	public List<FeeByDriver> findAllFeesNoPaid() {
		logger.info("findAllFeesNoPaid");
		List<FeeByDriver> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<FeeByDriver> query = builder.createQuery(FeeByDriver.class);
			Root<FeeByDriver> root = query.from(FeeByDriver.class);

			Path<String> id = root.get("id");
			Path<Person> driver = root.get("driver");
			Path<Date> feeDate = root.get("feeDate");
			Path<Double> amount = root.get("amount");
			Path<String> comment = root.get("comment");

			Predicate equalsToStatus = builder.equal(root.get("status"), FeeType.NO_PAID);

			query.select(builder.construct(FeeByDriver.class, id, driver, feeDate, amount, comment));

			query.where(equalsToStatus);
			query.orderBy(builder.asc(root.get("driver")));
			query.orderBy(builder.asc(root.get("feeDate")));

			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of fees no paid loaded " + results.size());
		} catch (HibernateException e) {
			logger.error("Fees no paid list could not be found", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllFeesNoPaid()", e);

			rollback(transaction);
		}

		return results;
	}

	/**
	 * Aggregates per driver: each row is [driver, SUM(amount), COUNT(id)] for fees in the given
	 * status. A driver with fees of 100 and 50 yields [driver, 150.0, 2]. Each row is handed to
	 * the FeeByDriver(Object[]) constructor.
	 */
	public List<FeeByDriver> findTotalFeesByStatus(FeeType status) {
		logger.info("findTotalFeesByStatus");
		List<FeeByDriver> parseResults = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			String query = "SELECT fee.driver, SUM(fee.amount), COUNT(fee.id) FROM FeeByDriver fee "
					+ "WHERE fee.status = :status GROUP BY fee.driver ";

			List<Object[]> results = session.createQuery(query, Object[].class).setParameter("status", status)
					.getResultList();
			// The rows are already materialised, so they are converted after commit. An error
			// during conversion is caught after the commit, and the rows converted so far are
			// returned.
			transaction.commit();

			results.forEach(row -> {
				parseResults.add(new FeeByDriver(row));
			});
			logger.info("Find total fees by status loaded " + parseResults.size());
		} catch (HibernateException e) {
			logger.error("Fees no paid list could not be found", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findTotalFeesByStatus()", e);

			rollback(transaction);
		}

		return parseResults;
	}

	/**
	 * Loads every row of FeeDashboardPersonListView without filtering, through an untyped query.
	 * Returns null on failure.
	 */
	public List<FeeDashboardPersonListView> findFeeDashboardPersonListViewByStatus() {
		List<FeeDashboardPersonListView> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			results = session.createQuery("FROM FeeDashboardPersonListView").getResultList();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Fees no paid list could not be found", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findFeeDashboardPersonListViewByStatus()", e);

			rollback(transaction);
		}

		return results;
	}

	/**
	 * Applies one status, comment and audit stamp to all fees whose id is in selectedFees. The
	 * sanction is deactivated at most once, however many fees change. With 3 ids of which 2 exist,
	 * total is 2 and the result is still true.
	 */
	public boolean updateAllFeesSelected(List<String> selectedFees, FeeType status, User user, String comments,
			Sanction sanction) {
		logger.info("updateAllFeesSelected");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<FeeByDriver> updateQuery = builder.createCriteriaUpdate(FeeByDriver.class);
			Root<FeeByDriver> root = updateQuery.from(FeeByDriver.class);

			updateQuery.set(root.get("status"), status);
			updateQuery.set(root.get("comment"), comments);
			updateQuery.set(root.get("lastUpdatedBy"), user);
			updateQuery.set(root.get("lastUpdatedOn"), new Date());

			// The ids are matched with an IN predicate, so duplicates in the list update each row
			// only once.
			updateQuery.where(root.get("id").in(selectedFees));

			int total = session.createQuery(updateQuery).executeUpdate();

			if (null != sanction && FeeType.PAID.equals(status)) {
				sanction.setActive(false);
				session.save(sanction);
				logger.info("Sanction saved " + sanction);
			}

			transaction.commit();

			logger.info("Total of fees updated " + total);

			success = true;
		} catch (HibernateException e) {
			logger.error("Update all fees selected", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateAllFeesSelected()", e);

			rollback(transaction);
		}

		return success;
	}

	/**
	 * Metodo que crea el reporte de conductores y multas.
	 * 
	 * @param starDate fecha inicial con formato yyyy-MM-dd
	 * @param endDate fecha final con formato yyyy-MM-dd
	 * @param location ubicacion de los conductores
	 * @return lista de conductores con sus totales de multas
	 */
	public List<FeeByDriverGroup> callReportFeeByDriverGroupToMySQLQuery(String starDate, String endDate,
			Location location) {
		logger.info("callReportFeeByDriverGroupToMySQLQuery");
		logger.info("Fecha inicial de reporte ReportCustomerPay: " + starDate);
		logger.info("Fecha final de reporte ReportCustomerPay: " + endDate);

		List<FeeByDriverGroup> list = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The dates are bound as strings and parsed by STR_TO_DATE in SQL, so they must be
			// yyyy-MM-dd. A null location throws inside the try, so the caller gets an empty list
			// after rollback.
			List<Object> rows = session.createNativeQuery(queryMySQL)
					.setParameter("starDate", starDate)
					.setParameter("endDate", endDate)
					.setParameter("location", location.getId()).getResultList();
			transaction.commit();

			// Columns are read by position in the SELECT order of queryMySQL, so inserting a
			// column there shifts every index below. Each value goes through toString so that
			// whatever numeric class the driver returns can be parsed. Null counts and sums become
			// 0, while null text stays null: a driver with no paid fees gets total_fee_paid 0.0.
			rows.forEach(row -> {
				Object[] results = (Object[]) row;
				FeeByDriverGroup pay = new FeeByDriverGroup(
						null == results[0] ? null : results[0].toString(), // id
						null == results[1] ? null : results[1].toString(), // chofer
						Long.valueOf(null == results[2] ? "0" : results[2].toString()) , // num_fee
						Long.valueOf(null == results[3] ? "0" : results[3].toString()) , // total_num_fee_paid
						Long.valueOf(null == results[4] ? "0" : results[4].toString()) , // total_num_fee_to_paid
						Long.valueOf(null == results[5] ? "0" : results[5].toString()) , // total_num_fee_condonadas
						Double.valueOf(null == results[6] ? "0" : results[6].toString()) , // total_fee_paid
						Double.valueOf(null == results[7] ? "0" : results[7].toString()) , // total_fee_to_paid
						null == results[8] ? null : results[8].toString(), // fechaRegisto
						Integer.valueOf(null == results[9] ? "0" : results[9].toString()), // numAvisos
						null == results[10] ? null : results[10].toString()); // status

				list.add(pay);
			});
			logger.info("Success callReportFeeByDriverGroupToMySQLQuery");
		} catch (HibernateException e) {
			logger.error("Report customer pay", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method callReportFeeByDriverGroupToMySQLQuery(" + starDate + " " + endDate + ") ", e);

			rollback(transaction);
		}

		return list;
	}
	
	/**
	 * Same save-commit-or-rollback pattern as saveFeeByDriver, applied to a warning record.
	 */
	public boolean saveAvisosByDriver(AvisosChofer avisos) {
		logger.info("saveAvisosByDriver");
		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			session.save(avisos);
			transaction.commit();
			success = true;
			logger.info("Avsiso by driver was saved " + avisos);
		} catch (HibernateException e) {
			logger.error("Avisos by driver can not be saved ", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveAvisosByDriver() ", e);

			rollback(transaction);
		}

		return success;
	}
	
	/**
	 * Returns the driver's warnings newest first, matched through the person association's id.
	 * Returns null on failure.
	 */
	public List<AvisosChofer> findAvisosChofer(String driverId) {
		List<AvisosChofer> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			StringBuilder hql = new StringBuilder();

			hql.append("FROM AvisosChofer WHERE person.id = :driverId ORDER BY createdOn DESC");

			results = session.createQuery(hql.toString(), AvisosChofer.class)
					.setParameter("driverId", driverId)
					.getResultList();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Avisos from view can not be loaded", e);

			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAvisosChofer()", e);

			rollback(transaction);
		}

		return results;
	}
	
	/**
	 * An instance logger built from getClass(), so a subclass logs under its own name. Field
	 * initialisers run at construction, before any method can use it.
	 */
	final Logger logger = LogManager.getLogger(getClass());
	
	/**
	 * Builds one row per DRIVER person in the given location. The total count and the NO_PAID
	 * count and sum are filtered by created_on, while the PAID and DELETED counts and the PAID sum
	 * use last_updated_on. A fee created before the range but paid within it therefore adds 1 to
	 * total_num_fee_paid and 0 to num_fee. IF(ISNULL(...)) turns an empty SUM into 0. numAvisos
	 * counts all warnings regardless of date. The status CASE yields NULL for an inactive person
	 * whose black_list is any value other than DISABLED, ENABLED or null. Rows are sorted by
	 * num_fee descending.
	 */
	private final String queryMySQL = "SELECT p.id, CONCAT(p.first_name , ' ', p.last_name) as chofer, "
	+ "(SELECT COUNT(id) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status IN ('PAID','NO_PAID','DELETED') and DATE(created_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as num_fee"
	+ ", (SELECT COUNT(id) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status IN ('PAID') and DATE(last_updated_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as total_num_fee_paid"
	+ ", (SELECT COUNT(id) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status IN ('NO_PAID') and DATE(created_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as total_num_fee_to_paid"
	+ ", (SELECT COUNT(id) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status IN ('DELETED') and DATE(last_updated_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as total_num_fee_condonadas"
	+ ", (SELECT IF(ISNULL(sum(amount)) , 0 , sum(amount)) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status IN ('PAID') and DATE(last_updated_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as total_fee_paid"
	+ ", (SELECT IF(ISNULL(sum(amount)) , 0 , sum(amount)) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status IN ('NO_PAID') and DATE(created_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as total_fee_to_paid"
	+ ", DATE(p.admission_date) as fechaRegisto"
	+ ", (SELECT COUNT(id) FROM AVISOS_CHOFER WHERE id_person = p.id) as numAvisos"
	+ ", CASE WHEN p.active = 1 THEN 'Activo' \n "
	+ "   WHEN p.active = 0 AND (black_list = 'DISABLED' OR black_list is null) THEN 'Banca'"
	+ "\n    WHEN p.active = 0 AND black_list = 'ENABLED' THEN 'Lista negra'\n    END as status FROM PERSON p where p.person_type = 'DRIVER' "
	+ "AND p.id_location = :location ORDER BY (SELECT COUNT(id) FROM FEE_BY_DRIVER where driver_id = p.id AND fee_status "
	+ "IN ('PAID','NO_PAID','DELETED') and DATE(created_on) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) DESC";
}
