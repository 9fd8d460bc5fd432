/*
 * Applies bulk status changes to driver fees and lists a driver's fees by status. Each operation
 * runs in its own Hibernate transaction on the session factory's current session.
 * updateAllFeesSelected changes every fee whose id is in the given list with one criteria update.
 * When the new status is PAID, it also deactivates a sanction in that same transaction, so both
 * are committed or rolled back together. findAllFeesByDriverAndStatus projects matching fees into
 * partially filled FeeByDriver objects. Errors are logged and rolled back, never rethrown, so
 * callers only ever see a false flag or an empty list.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.FeeByDriver;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.FeeType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Implementación de los servicios administrativos de las comisiones provenientes de los taxistas
 *
 */
@RequestScoped
public class FeeByDriverServiceImpl implements FeeByDriverService {

	//--------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean updateAllFeesSelected(List<String> selectedFees,
			FeeType status, User user, final String comments, Sanction sanction) {

		logger.info("updateAllFeesSelected");
		boolean success = false;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();
			final CriteriaBuilder builder = session.getCriteriaBuilder();
			// One bulk UPDATE statement replaces loading and saving each fee; like any JPA bulk
			// update it bypasses the session's loaded entities, so FeeByDriver instances already
			// in memory keep their old values.
			final CriteriaUpdate<FeeByDriver> updateQuery = builder.createCriteriaUpdate(FeeByDriver.class);
			final Root<FeeByDriver> root = updateQuery.from(FeeByDriver.class);
			updateQuery.set(root.get("status"), status);
			updateQuery.set(root.get("comment"), comments);
			updateQuery.set(root.get("lastUpdatedBy"), user);
			updateQuery.set(root.get("lastUpdatedOn"), new Date());
			// Only fees whose id appears in selectedFees are changed, and all of them receive the
			// same status, comment, user and timestamp.
			updateQuery.where(root.get("id").in(selectedFees));
			final int total = session.createQuery(updateQuery).executeUpdate();

			// The sanction is deactivated only when a sanction was supplied and the fees are being
			// marked PAID. It is saved before the commit, so a failing commit goes to the catch
			// blocks and the rollback undoes it together with the fee update.
			if (null != sanction && FeeType.PAID.equals(status)) {

				sanction.setActive(false);
				session.save(sanction);
				logger.info("Sanction saved " + sanction);
			}

			transaction.commit();
			logger.info("Total of fees updated " + total);
			// Set only after commit returns, so an exception at any earlier step leaves the result
			// false.
			success = true;

		} catch (HibernateException e) {

			logger.error("Update all fees selected", e);
			if (null != transaction) {

				transaction.rollback();
			}
		} catch (Exception e) {

			logger.error("Method updateAllFeesSelected()", e);
			if (null != transaction) {

				transaction.rollback();
			}
		}

		return success;
	}

	/** Logger de la clase **/
	final Logger logger = LogManager.getLogger(this.getClass());

	//--------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<FeeByDriver> findAllFeesByDriverAndStatus(Person driver,
			FeeType status) {

		logger.info("findAllFeesByDriverAndStatus");
		// Starts as an empty list, so on any failure the caller gets an empty list, the same as
		// for a driver with no fees in that status.
		List<FeeByDriver> results = new ArrayList<FeeByDriver>();
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory()
					.getCurrentSession();
			transaction = session.beginTransaction();
			final CriteriaBuilder builder = session.getCriteriaBuilder();
			final CriteriaQuery<FeeByDriver> query = builder.createQuery(FeeByDriver.class);
			final Root<FeeByDriver> root = query.from(FeeByDriver.class);
			final Path<String> id = root.get("id");
			final Path<Person> person = root.get("driver");
			final Path<Date> feeDate = root.get("feeDate");
			final Path<Double> amount = root.get("amount");
			final Path<String> comment = root.get("comment");
			final Predicate equalsToDriver = builder.equal(root.get("driver"), driver);
			final Predicate equalsToStatus = builder.equal(root.get("status"), status);
			// The constructor expression fills only id, driver, feeDate, amount and comment;
			// FeeByDriver needs a constructor taking these five values in this order, and the
			// returned objects carry nothing else from the row, such as status.
			query.select(builder.construct(FeeByDriver.class, id, person, feeDate, amount, comment ));
			query.where(equalsToDriver, equalsToStatus);
			// Sorted by fee date ascending, so the oldest fee comes first.
			query.orderBy(builder.asc(root.get("feeDate")));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Total of fees loaded " + results.size());

		} catch (HibernateException e) {

			logger.error("Fees by driver list could not be found", e);
			if (null != transaction) {

				transaction.rollback();
			}
		} catch (Exception e) {

			logger.error("Method findAllFeesByDriverAndStatus()", e);
			if (null != transaction) {

				transaction.rollback();
			}
		}

		return results;
	}
}
