/*
 * Manages Payroll records through Hibernate and also reads the Adelantos amounts a payroll draws
 * on. It checks whether an active payroll already exists for a user in the current week or for an
 * exact period, lists a location's payrolls between two dates, and saves new ones. It also sums a
 * person's active Adelantos for the current week, and marks a payroll inactive rather than
 * removing its row. Every method opens a transaction on the current session, commits on success
 * and hands the transaction to the inherited rollback helper on exceptions, reporting failure only
 * through its return value.
 */
package com.bravirio.taxiservicios.controller.payroll;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.payroll.Payroll;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PayrollController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = -3049612223190797349L;

	/**
	 * Search the payroll of the user created in the current week
	 * 
	 * @param idUser
	 * @return
	 */
	public boolean existPayrollByUserThisWeek(String idUser) {
		logger.info("existPayrollByUserThisWeek");

		// Starts true and only a count of exactly zero turns it false, so a failed query or a null
		// count reports that a payroll exists.
		boolean success = true;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Week and year are both compared because week numbers repeat every year. WEEK, DATE,
			// YEAR and CURDATE are evaluated by the database, so "this week" follows the database
			// server's clock and its week numbering. Only active payrolls count, so ones marked
			// inactive by delete are ignored.
			String query = 
					"SELECT COUNT(sgb.id) FROM Payroll sgb "
					+ "WHERE WEEK(DATE(sgb.createdOn)) = WEEK(CURDATE()) AND YEAR(DATE(sgb.createdOn)) = YEAR(CURDATE())"
					+ " AND sgb.user = :user"
					+ " AND sgb.active = 1";

			// The User is built from the id alone because the comparison is on its identifier.
			// COUNT yields a Long, hence the cast.
			Long count = (Long) session.createQuery(query)
					.setParameter("user", new User(idUser, true))
					.uniqueResult();

			// Example: a count of 0 gives false, while a count of 2 leaves the result true.
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of payroll found: " + count);
		} catch (HibernateException e) {
			logger.error("Can not find payroll by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existPayrollByUserThisWeek()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * 
	 * Search payroll by createdOn
	 * @param startDate
	 * @param endDate
	 * @param idLocation
	 * @return List<Payroll>
	 */
	@SuppressWarnings("rawtypes")
	public List<Payroll> findPayrollBetweenDates(Date startDate, Date endDate, String idLocation) {

		logger.info("findPayrollBetweenDates");

		List<Payroll> results = null;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();

			CriteriaQuery<Payroll> query = builder.createQuery(Payroll.class);
			Root<Payroll> root = query.from(Payroll.class);

			// All 19 paths go to construct in this exact order, so Payroll needs a constructor
			// whose parameters match from id through abono. Adding a field to the result means
			// changing both lists together.
			Path<String> id = root.get("id");
			Path<User> user = root.get("user");
			Path<Double> salary = root.get("salary");
			Path<Double> imss = root.get("imss");
			Path<Double> increase = root.get("increase");
			Path<Double> discount = root.get("discount");
			Path<String> descriptionIncrease = root.get("descriptionIncrease");
			Path<String> descriptionDiscount = root.get("descriptionDiscount");
			Path<Double> cajeado = root.get("cajeado");
			Path<Double> adelanto = root.get("adelanto");
			Path<Double> total = root.get("total");
			Path<Date> createdOn = root.get("createdOn");
			Path<User> createdByPath = root.get("createdBy");
			Path<Location> locationPath = root.get("location");
			Path<Date> initDate = root.get("initDate");
			// Named endDateP because the method parameter endDate is already in scope.
			Path<Date> endDateP = root.get("endDate");
			Path<Double> saving = root.get("saving");
			Path<Boolean> active = root.get("active");
			Path<Double> abono = root.get("abono");

			// Restrictions
			Predicate startDatePredicate = builder.greaterThanOrEqualTo((Path) root.get("createdOn"), startDate);
			Predicate endDatePredicate = builder.lessThanOrEqualTo((Path) root.get("createdOn"), endDate);
			Predicate locationPredicate = builder.equal(root.get("location"), new Location(idLocation));

			query.select(builder.construct(Payroll.class, id, user, salary, imss, increase, discount, descriptionIncrease, descriptionDiscount, cajeado, adelanto, total, createdOn, createdByPath, locationPath, initDate, endDateP, saving, active, abono));
			query.where(builder.and(startDatePredicate, endDatePredicate, locationPredicate));
			query.orderBy(builder.asc((Expression) root.get("createdOn")));

			results = session.createQuery(query).getResultList();

			transaction.commit();

			logger.info("Payroll list " + results.size());

		} catch (HibernateException e) {
			logger.error("Can not find Payroll between dates", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findPayrollBetweenDates()", e);
			rollback(transaction);
		}

		return results;
	}

	/**
	 * Save a new payroll
	 * @param payroll
	 * @return
	 */
	public boolean save(Payroll payroll) {
		logger.info("saveStableSmallBox");

		boolean success = false;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// The row is written on commit, so a constraint error during that flush is caught
			// below and yields false.
			session.save(payroll);

			transaction.commit();

			success = true;
		} catch (HibernateException e) {
			logger.error("Can not save payroll", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method save()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Sum of the active advances of the employee in the current week
	 * 
	 * @param employee
	 * @return
	 */
	public double getAdvanceByUser(Person employee) {
		logger.info("getAdvanceByUser");

		Transaction transaction = null;
		double advance = 0;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Uses the same current-week rule as existPayrollByUserThisWeek, applied to Adelantos
			// whose employee is this person, and adds up only active ones.
			String query = 
					"SELECT SUM(sgb.amount) FROM Adelantos sgb "
					+ "WHERE WEEK(DATE(sgb.createdOn)) = WEEK(CURDATE()) AND YEAR(DATE(sgb.createdOn)) = YEAR(CURDATE())"
					+ " AND sgb.employee = :user AND sgb.active = 1";

			// The cast relies on amount being mapped as a Double, since SUM keeps the type of its
			// operand.
			Double sum = (Double) session.createQuery(query)
					.setParameter("user", employee)
					.uniqueResult();

			// SUM returns null when there are no advances
			if (null != sum) {
				advance = sum;
			}

			transaction.commit();
			logger.info("Total of advance found: " + advance);
		} catch (HibernateException e) {
			logger.error("Can not find advance by created on", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAdvanceByUser()", e);
			rollback(transaction);
		}

		// Returns 0 both when the person has no active Adelantos this week and when the query
		// fails.
		return advance;
	}
	
	/**
	 * Delete the payroll
	 * @param payroll
	 */
	public void delete(Payroll payroll) {

        Transaction transaction = null;

        try {

            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            // Without an id there is no row to target, so the transaction just opened is rolled
            // back and nothing changes.
            if(payroll.getId() != null) {

                CriteriaUpdate<Payroll> update = builder.createCriteriaUpdate(Payroll.class);
                Root<Payroll> rootPerson = update.from(Payroll.class);

                // Set
                update.set("active", false);
                
                // Payroll to update
                update.where(builder.equal(rootPerson.get("id"), payroll.getId()));
                
                // Execute update
				int total = session.createQuery(update).executeUpdate();
				
				// Commits only when exactly one row changed. An id that matches nothing gives 0,
				// and that transaction is rolled back.
				if (1 == total) {
					logger.info("The payroll was deleted - " + payroll.getId());
					transaction.commit();
				} else {
					logger.error("payroll can not be updated " + payroll.getId());
					transaction.rollback();
				}
            } else {
                rollback(transaction);
            }
        } catch(HibernateException e) {
            logger.error("The payroll can not be deleted - " + payroll, e);
            rollback(transaction);
        } catch (Exception e) {
            // Also reached when payroll itself is null: getId throws a NullPointerException, which
            // is logged here with the text "null".
            logger.error("Method  delete(" + payroll + ")", e);
            rollback(transaction);
        }
	}

	/**
	 * Search the Payroll between two dates
	 * 
	 * @param user
	 * @param startDate
	 * @param endDate
	 */
	public boolean existPayrrollBetweenDates(User user, Date startDate, Date endDate) {
		logger.info("existPayrrollBetweenDates");

		boolean success = true;
		Transaction transaction = null;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Matches only payrolls whose period starts and ends on exactly these days, comparing
			// the stored values by date part. For example, an existing period from day 1 to day 7
			// does not match a query for day 2 to day 8, so overlapping periods are not found.
			String query = "SELECT COUNT(ssb.id) FROM Payroll ssb "
					+ "WHERE DATE(ssb.initDate) = :startDate AND DATE(ssb.endDate) = :endDate AND ssb.active = 1"
					+ " AND ssb.user = :user";

			Long count = (Long) session.createQuery(query)
					.setParameter("startDate", startDate)
					.setParameter("endDate", endDate)
					.setParameter("user", user)
					.uniqueResult();

			// As in the weekly check, only a count of exactly 0 returns false; any exception
			// leaves the result true.
			if (null != count && count == 0) {
				success = false;
			}

			transaction.commit();
			logger.info("Total of Payroll found: " + count);
		} catch (HibernateException e) {
			logger.error("Can not find Payroll by created by", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method existPayrrollBetweenDates()", e);
			rollback(transaction);
		}

		return success;
	}

	/**
	 * Instance field set at construction; LogManager hands back the logger registered under this
	 * class name.
	 */
	final Logger logger = LogManager.getLogger(PayrollController.class);
}
