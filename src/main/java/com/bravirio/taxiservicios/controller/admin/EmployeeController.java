/*
 * Writes edits to Person rows through Hibernate bulk updates and reads person list views filtered
 * by type and location. Each write method begins a transaction on the current session, optionally
 * looks up the acting User by user name, runs one CriteriaUpdate keyed on a person id, and commits
 * only when exactly one row changed, rolling back otherwise. Caught exceptions are logged and
 * passed to the inherited rollback(Transaction), and the method then returns false, or null for
 * the list query.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PaymentType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.view.PersonListView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class EmployeeController extends GenericPersonController implements Serializable {

	private static final long serialVersionUID = -3117146006480333110L;

	final Logger logger = LogManager.getLogger(EmployeeController.class);
	
	/**
	 * Overwrites names, dates, location, salary, imss and savingWeek on the Person whose id is
	 * personId, stamping lastUpdatedBy with the User found by userName and lastUpdatedOn with the
	 * current time; returns true only after a one-row commit.
	 */
	public boolean updatePersonById(String firstName, String secondName, String lastName, String middleName,
			Date birthdate, Date admissionDate, String personId, String userName, String locationId, double salary,
			double imss, double saving) {

		logger.info("updateEmployeeById");

		boolean success = false;
		int total = 0;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			// The transaction is begun before the user lookup, so the lookup and the update run
			// inside the same transaction.
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder.createQuery(User.class);
			Root<User> root = criteria.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root.get("userName");
			// The select builds each User through a constructor taking (id, userName), so only
			// those two columns are read for the lastUpdatedBy reference.
			criteria.select(builder.construct(User.class, idPath, userNamePath));
			criteria.where(builder.equal(root.get("userName"), userName));
			// uniqueResult yields null when no user has this name, which makes lastUpdatedBy null
			// in the update; more than one match raises a HibernateException that the first catch
			// handles.
			User user = session.createQuery(criteria).uniqueResult();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootPerson = update.from(Person.class);
			update.set("firstName", firstName);
			update.set("secondName", secondName);
			update.set("lastName", lastName);
			update.set("middleName", middleName);
			update.set("birthdate", birthdate);
			update.set("admissionDate", admissionDate);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			// A Location built from locationId alone is written as the person's location.
			update.set("location", new Location(locationId));
			update.set("salary", salary);
			update.set("imss", imss);
			update.set("savingWeek", saving);
			// An id that matches no row makes executeUpdate return 0, which leads to the rollback
			// branch below.
			update.where(builder.equal(rootPerson.get("id"), personId));
			total = session.createQuery(update).executeUpdate();

			// Example: a personId matching one row gives total 1, so the update commits and the
			// method returns true; an unknown id gives total 0, so it rolls back and returns
			// false.
			if (1 == total) {
				logger.info("Person updated employe_id: " + personId);
				transaction.commit();
				success = true;
			} else {
				logger.error("Person can not be updated " + personId);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Person cannot be updated " + personId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updatePersonById(" + personId + ") ", e);
			rollback(transaction);
		}

		return success;

	}

	/**
	 * Copies payment, paymentType and lastUpdatedOn from the given employee onto the stored row
	 * with the same id; lastUpdatedBy comes from the user-name lookup, as in updatePersonById.
	 */
	public boolean addPayment(Person employee, String userName) {

		logger.info("addPayment");

		boolean success = false;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder.createQuery(User.class);
			Root<User> root = criteria.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root.get("userName");
			criteria.select(builder.construct(User.class, idPath, userNamePath));
			criteria.where(builder.equal(root.get("userName"), userName));
			User user = session.createQuery(criteria).uniqueResult();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update.from(Person.class);
			update.set("payment", employee.getPayment());
			update.set("paymentType", employee.getPaymentType());
			update.set("lastUpdatedBy", user);
			// Unlike the other updates, the timestamp comes from the caller's object rather than
			// new Date(), so the caller must set it beforehand.
			update.set("lastUpdatedOn", employee.getLastUpdatedOn());
			update.where(builder.equal(rootUpdate.get("id"), employee.getId()));
			int total = session.createQuery(update).executeUpdate();

			if (1 == total) {
				logger.info("Payment details updated");
				transaction.commit();
				success = true;
			} else {
				logger.error("Payment details can not be updated " + employee);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Payment details can not be saved ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addPayment() ", e);
			rollback(transaction);
		}

		return success;

	}

	/**
	 * Does the same update as addPayment from separate arguments, but stamps lastUpdatedOn with
	 * the current time.
	 */
	public boolean updateEmployeePaymentDetailsById(Float payment, PaymentType paymentType, String employeeId,
			String userName) {

		logger.info("updateEmployeePaymentDetailsById");

		boolean success = false;
		int total = 0;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<User> criteria = builder.createQuery(User.class);
			Root<User> root = criteria.from(User.class);
			Path<String> idPath = root.get("id");
			Path<String> userNamePath = root.get("userName");
			criteria.select(builder.construct(User.class, idPath, userNamePath));
			criteria.where(builder.equal(root.get("userName"), userName));
			User user = session.createQuery(criteria).uniqueResult();

			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootUpdate = update.from(Person.class);
			update.set("payment", payment);
			update.set("paymentType", paymentType);
			update.set("lastUpdatedBy", user);
			update.set("lastUpdatedOn", new Date());
			update.where(builder.equal(rootUpdate.get("id"), employeeId));
			total = session.createQuery(update).executeUpdate();

			if (1 == total) {
				logger.info("Employee payment updated employe_id: " + employeeId);
				transaction.commit();
				success = true;
			} else {
				logger.error("Payment details can not be updated " + employeeId);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Employee payment cannot be updated employee_id: " + employeeId, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateEmployeePaymentDetailsById(" + employeeId + ") ", e);
			rollback(transaction);
		}

		return success;

	}
	
	/**
	 * Returns the PersonListView rows whose type equals type and whose location id equals
	 * idLocation; no match gives an empty list, while a caught exception leaves the result null.
	 */
	public List<PersonListView> findListOfPersonsByType(PersonType type, String idLocation) {
		
		List<PersonListView> results = null;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// Named parameters bind type and idLocation as values instead of joining them into the
			// query text.
			String hql = "FROM PersonListView WHERE type = :type AND location.id = :idLocation";
			results = session.createQuery(hql).setParameter("type", type).setParameter("idLocation", idLocation)
					.getResultList();
			// The commit closes the transaction opened above once the list has been read.
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not list of persons", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findListOfPersonsByType() ", e);
			rollback(transaction);
		}

		return results;
	}
	
	/**
	 * Sets adeudo and lastUpdatedBy on one Person; the caller supplies the User directly, so no
	 * lookup runs, and lastUpdatedOn is left as it was.
	 */
	public boolean editAdeudo(String id, Float adeudo, User lastUpdatedBy) {

		boolean success = false;
		int total = 0;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootPerson = update.from(Person.class);
			update.set("adeudo", adeudo);
			update.set("lastUpdatedBy", lastUpdatedBy);
			update.where(builder.equal(rootPerson.get("id"), id));
			// As in the other updates, commit happens only when exactly one row matched id.
			total = session.createQuery(update).executeUpdate();

			if (1 == total) {
				logger.info("Person updated employe_id: " + id);
				transaction.commit();
				success = true;
			} else {
				logger.error("Person can not be updated " + id);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Person cannot be updated " + id, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method editAdeudo(" + id + ") ", e);
			rollback(transaction);
		}
		return success;
	}
	
	/**
	 * Sets the saving attribute and lastUpdatedBy on one Person, leaving lastUpdatedOn as it was.
	 */
	public boolean editSaving(String id, double saving, User lastUpdatedBy) {

		boolean success = false;
		int total = 0;
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Person> update = builder.createCriteriaUpdate(Person.class);
			Root<Person> rootPerson = update.from(Person.class);
			// This writes "saving", while updatePersonById writes its saving argument to
			// "savingWeek", so the two methods change different attributes.
			update.set("saving", saving);
			update.set("lastUpdatedBy", lastUpdatedBy);
			update.where(builder.equal(rootPerson.get("id"), id));
			total = session.createQuery(update).executeUpdate();

			// Zero matched rows, for example an unknown id, roll the transaction back and return
			// false.
			if (1 == total) {
				logger.info("Person updated employe_id: " + id);
				transaction.commit();
				success = true;
			} else {
				logger.error("Person can not be updated " + id);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Person cannot be updated " + id, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method editSaving(" + id + ") ", e);
			rollback(transaction);
		}
		return success;
	}
}
