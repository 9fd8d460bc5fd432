/*
 * Reads and writes the dashboard data through Hibernate: taxi insurance and mileage updates,
 * mileage history, expiring insurance and licences, sales sums, collections per driver, dated
 * person lists and black-list lookups. Each public method takes the session bound to the current
 * context from HibernateUtil's session factory, begins its own transaction, runs one Criteria, HQL
 * or named query, and commits. On an exception it logs the error, hands the transaction to the
 * inherited rollback helper and returns its result variable. That is false or null for most
 * methods, and an empty or partly filled list for the two that start from a new ArrayList. Several
 * queries use the same date window, built from the current time shifted back six hours.
 */
package com.bravirio.taxiservicios.controller.dashboard;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.DateWrapper;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Holiday;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.dashboard.ToCollect;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.PlatformType;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;
import com.bravirio.taxiservicios.model.view.dashboard.DashboardToCollectView;
import com.bravirio.taxiservicios.model.view.dashboard.InsuranceDashboardListView;
import com.bravirio.taxiservicios.model.view.dashboard.PersonSearchByActiveAndBlackListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
 * Extends ConnectionManager for the rollback(Transaction) helper used in every catch block. The
 * class holds no state besides the logger, so one instance can serve calls in any order.
 */
public class DashboardController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 5688595456684273345L;

	/**
	 * Metodo encargado de actualizar el Seguro de los Taxis
	 * 
	 * @param seguro
	 * @param cobertura
	 * @param fecha
	 * @param id
	 * @return boolean
	 */
	public boolean updateInsuranceInformation(String seguro, String cobertura, Date fecha, String id) {
		logger.info("updateInsuranceInformation");
		boolean success = false;
		Transaction transaction = null;
		try {
			// The session comes from the current-context mechanism configured in HibernateUtil.
			// Each method opens and ends its own transaction around it.
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			builder = session.getCriteriaBuilder();
			// This is a bulk CriteriaUpdate. It writes the three insurance columns straight to the
			// database without loading a Taxi, so Taxi entities already held in the session do not
			// see the new values.
			CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);
			Root<Taxi> rootPerson = update.from(Taxi.class);
			update.set("insuranceName", seguro);
			update.set("insuranceCobertura", cobertura);
			update.set("insuranceEndDate", fecha);
			// The match is on the primary key, so at most one row should change. An id that
			// matches no taxi changes nothing.
			update.where(builder.equal(rootPerson.get("id"), id));
			int total = session.createQuery(update).executeUpdate();
			// The method commits only when exactly one row changed. A count of 0 (unknown id) or
			// more than 1 rolls the update back and returns false.
			if (1 == total) {
				logger.info("Taxi updated taxi_id: " + id);
				transaction.commit();
				success = true;
			} else {
				logger.error("Taxi can not be updated " + id);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Taxi cannot be updated " + id, e);
			// Every failure path leaves success false. A caller therefore cannot tell an unknown
			// taxi from a database error.
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateInsuranceInformation(" + id + ") ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Metodo encargado de actualizar los kilometros en el Taxi.
	 * 
	 * @param Kilometraje
	 * @param id
	 * @return boolean
	 */
	public boolean updateKilometrajeInformation(double Kilometraje, String id) {
		logger.info("updateKilometrajeInformation");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			builder = session.getCriteriaBuilder();
			CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);
			Root<Taxi> rootPerson = update.from(Taxi.class);
			// The km column is written as a float, so the double is narrowed to about seven
			// significant digits. For example, 123456.789 is stored as the float 123456.7890625,
			// and a double beyond float range becomes infinity.
			update.set("km", (float) Kilometraje);
			update.where(builder.equal(rootPerson.get("id"), id));
			int total = session.createQuery(update).executeUpdate();
			// Same rule as the insurance update: commit only when exactly one row changed,
			// otherwise roll back and return false.
			if (1 == total) {
				logger.info("Taxi updated taxi_id: " + id);
				transaction.commit();
				success = true;
			} else {
				logger.error("Taxi can not be updated " + id);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Taxi cannot be updated " + id, e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method updateKilometrajeInformation(" + id + ") ", e);
			rollback(transaction);
		}
		return success;
	}

	/**
	 * Metodo encargado de obtener toda la información del taxi
	 * 
	 * @param driverId
	 * @return Taxi
	 */
	public Taxi getTaxiObject(String driverId) {
		logger.info("getTaxiObject");
		Taxi taxi = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The driverId argument is looked up as the Taxi primary key. find returns null when
			// no taxi has that id, and null is also returned after any error, so callers must
			// handle null.
			taxi = (Taxi) session.find(Taxi.class, driverId);
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Sale can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method addSale() ", e);
			rollback(transaction);
		}
		return taxi;
	}

	/**
	 * Metodo encargado de guardar el historial de cambios de Kilometraje
	 * 
	 * @param historyUpdateKm
	 * @return boolean
	 */
	public boolean saveHistoryUpdateKm(HistoryUpdateKm historyUpdateKm) {
		logger.info("saveHistoryUpdateKm");
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// save assigns the entity's identifier, which is why getId can be logged on the next
			// line. The row is only certain to be stored once commit succeeds.
			session.save(historyUpdateKm);
			logger.info("historyUpdateKm saved " + historyUpdateKm.getId());
			transaction.commit();
			// success is set only after commit returns, so a failure while flushing at commit
			// still gives false.
			success = true;
		} catch (HibernateException e) {
			logger.error("historyUpdateKm can not be added ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method saveHistoryUpdateKm() ", e);
			rollback(transaction);
		}
		return success;
	}


	/**
	 * Metodo que sirve para cargar el taxi del driver
	 * 
	 * @param driverId
	 * @return String
	 */
	public String getTaxiByDriver(String driverId) {
		Transaction transaction = null;
		String result = null;
		try {
			logger.info("Searching taxi by Driver..");
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);
			Path<String> idPath = root.get("id");
			// The projection builds each Taxi through a constructor that takes only the id, so no
			// other Taxi column is read.
			criteria.select(builder.construct(Taxi.class, idPath));
			// A new Person holding only the driver's id is enough here, because the driver
			// association is compared by identifier.
			criteria.where(builder.equal(root.get("driver"), new Person(driverId)));
			// uniqueResult returns null when the driver has no taxi. Calling getId on that null
			// throws a NullPointerException, which the generic catch turns into a null result. Two
			// or more taxis for one driver make uniqueResult throw, which also ends with null.
			result = session.createQuery(criteria).uniqueResult().getId();
			transaction.commit();
			logger.info("Taxi found");
		} catch (HibernateException e) {
			logger.error("Can not load the taxi by driver ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getTaxiByDriver of Sale", e);
			rollback(transaction);
		}
		return result;
	}

	
	/**
	 * Metodo encargado de obtener el total de Taxistas que tienen las fechas de
	 * Seguro por acabarce en 10 dias y ademas el taxi debe de estar activo.
	 * 
	 * @return List<Taxi>
	 */
	public List<Taxi> getAllTaxiWithInsuranceEndDateToFinish() {
		logger.info("Searching all getAllTaxiWithInsuranceEnDateToFinish");
		List<Taxi> result = null;
		Transaction transaction = null;
		try {
			// The cutoff is now minus 6 hours plus 10 days: run at 12:00 on day 1, it becomes
			// 06:00 on day 11. There is no lower bound, so policies that already expired are
			// listed too.
			Calendar date = Calendar.getInstance();
			date.add(Calendar.HOUR, -6);
			date.add(Calendar.DAY_OF_YEAR, 10);

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
			Root<Taxi> root = criteria.from(Taxi.class);
			Path<String> economicNumber = root.get("economicNumber");
			Path<Date> insuranceEndDate = root.get("insuranceEndDate");
			Path<Date> insuranceName = root.get("insuranceName");
			Path<Date> insuranceCobertura = root.get("insuranceCobertura");
			Path<Person> driver = root.get("driver");
			Path<Person> customer = root.get("customer");
			// The six values are passed by position. Taxi needs a constructor whose parameter
			// types match economicNumber, insuranceEndDate, driver, customer, insuranceName and
			// insuranceCobertura in exactly this order.
			criteria.select(builder.construct(Taxi.class, economicNumber, insuranceEndDate, driver, customer,
					insuranceName, insuranceCobertura));
			Predicate toFinish = builder.lessThanOrEqualTo(root.get("insuranceEndDate"), date.getTime());
			// The two predicates passed to where are combined with AND, so only active taxis
			// within the cutoff are returned.
			criteria.where(toFinish, builder.equal(root.get("active"), Boolean.TRUE));
			// Ascending order puts the earliest end date first, including policies that expired
			// long ago.
			criteria.orderBy(builder.asc(root.get("insuranceEndDate")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of taxis found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of taxis ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllTaxiWithInsuranceEnDateToFinish", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Metodo encargado de obtener todos los taxis con información de su seguro.
	 * 
	 * @return List<InsuranceDashboardListView>
	 */
	public List<InsuranceDashboardListView> getInsuranceDashboardListView() {
		List<InsuranceDashboardListView> results = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The HQL names a mapped view entity, so the rows and columns come entirely from its
			// mapping. The untyped result list is assigned to the typed variable unchecked.
			results = session.createQuery("FROM InsuranceDashboardListView").getResultList();
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of insurance taxis detials ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getInsuranceDashboardListView", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * Metodo encargado de obtener los taxistas activos de la ubicacion cuya
	 * licencia vence en los proximos 10 dias o ya vencio.
	 * 
	 * @param location
	 * @return List<Person>
	 */
	public List<Person> getAllDriverLicenseEndDateToFinish(Location location) {
		logger.info("Searching all getAllDriverLicenseEndDateToFinish");
		List<Person> result = null;
		Transaction transaction = null;
		try {
			// Same cutoff as the insurance query: now minus 6 hours plus 10 days, with no lower
			// bound, so licences that have already expired are included.
			Calendar date = Calendar.getInstance();
			date.add(Calendar.HOUR, -6);
			date.add(Calendar.DAY_OF_YEAR, 10);

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			Root<Person> root = criteria.from(Person.class);
			Path<Date> insuranceEndDate = root.get("expirationLicenseDate");
			Path<String> firstName = root.get("firstName");
			Path<String> secondName = root.get("secondName");
			Path<String> lastName = root.get("lastName");
			Path<String> middleName = root.get("middleName");
			// Only the licence date and the four name parts are read. Person needs a constructor
			// taking a Date followed by four Strings in this order.
			criteria.select(builder.construct(Person.class, insuranceEndDate, firstName, secondName, lastName,
					middleName));
			Predicate lastTenDays = builder.lessThanOrEqualTo(root.get("expirationLicenseDate"), date.getTime());
			// All four conditions apply together: the date cutoff, type DRIVER, the given location
			// and active true. The location is compared as an entity, that is, by its identifier.
			criteria.where(lastTenDays, builder.and(builder.equal(root.get("personType"), PersonType.DRIVER),
					builder.equal(root.get("location"), location),
					builder.equal(root.get("active"), Boolean.valueOf(true))));
			criteria.orderBy(builder.asc(root.get("expirationLicenseDate")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of drivers found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of drivers ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllDriverLicenseEndDateToFinish", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Method that search all birthday of the team work.
	 */
	public List<Person> getAllBirthDayPerson() {

		logger.info("Searching all getAllBirthDayPerson");
		List<Person> result = null;
		Transaction transaction = null;
		try {
			Calendar date = Calendar.getInstance();
			date.add(Calendar.HOUR, -6);
			date.add(Calendar.DAY_OF_YEAR, 10);

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			Root<Person> root = criteria.from(Person.class);
			Path<String> firstName = root.get("firstName");
			Path<String> secondName = root.get("secondName");
			Path<String> lastName = root.get("lastName");
			Path<String> middleName = root.get("middleName");
			Path<Date> birthdate = root.get("birthdate");
			Path<Date> admissionDate = root.get("admissionDate");
			Path<PersonType> personType = root.get("personType");
			// Seven values go to the Person constructor by position: four name Strings, birthdate,
			// admissionDate and personType.
			criteria.select(builder.construct(Person.class, firstName, secondName, lastName, middleName, birthdate,
					admissionDate, personType));
			// The only filter is active. No date window is applied in this query, so every active
			// person is returned.
			criteria.where(builder.equal(root.get("active"), Boolean.valueOf(true)));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of person found : " + (null == result ? -1 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of person ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllBirthDayPerson", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Method that returns a sum of sales
	 * 
	 * @return Object
	 */
	public Object getSaleMetrics() {
		logger.info("getSaleMetrics");
		Object result = null;
		Transaction transaction = null;
		try {
			// The day string uses the Calendar fields of now minus 6 hours. MONTH is zero-based,
			// hence the +1, and no zero padding is added, so month 3 and day 5 give "-3-5" after
			// the year.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.HOUR, -6);
			String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The query yields one row of four values: the sums of payDay, paySaving and accident,
			// and their total. It is filtered on DATE(payDate), so the time part of each sale is
			// ignored.
			String query = "select sum(payDay), sum(paySaving), "
					+ "sum(accident), sum(payDay) + sum(paySaving) + sum(accident)" + "from Sale where DATE(payDate) = '"
					+ date + "'";
			// With several select items, uniqueResult yields an Object[]. On a day with no sales
			// every sum is null, including the total, because adding null gives null.
			result = session.createQuery(query).uniqueResult();
			transaction.commit();
			logger.info("Metrics loaded");
		} catch (HibernateException e) {
			logger.error("Can not load the sale metrics ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getSaleMetrics", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Method that returns the total of drivers.
	 * 
	 * @return Object
	 */
	public Object getTotalDrivers() {
		logger.info("getTotalDrivers");
		Object result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// count yields a Long inside the returned Object. The 'DRIVER' literal and active = 1
			// must match how those columns are stored, or the count is 0.
			String query = "select count(id) " + "from Person " + "where personType = 'DRIVER' and active = 1";
			result = session.createQuery(query).uniqueResult();
			transaction.commit();
			logger.info("Total of drivers result");
		} catch (HibernateException e) {
			logger.error("Can not load the sale metrics ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getSaleMetrics", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Method that returns all sales
	 * 
	 * @return List<Sale>
	 */
	public List<Sale> getAllSalesByDriver() {
		logger.info("getAllSalesByDriver");
		List<Sale> sales = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Sale> criteria = builder.createQuery(Sale.class);
			Root<Sale> root = criteria.from(Sale.class);
			Path<Person> person = root.get("person");
			Path<Date> payDate = root.get("payDate");
			// Inclusive lower bound: today shifted back 6 hours and one month through DateWrapper,
			// then moved to the first date of that month at midnight. Exclusive upper bound: the
			// shifted today plus 24 hours at midnight. The same two expressions recur in
			// getAllHolidays, getCollectByRange and countCollectByRange, so change all four
			// together.
			Predicate starDate = builder.greaterThanOrEqualTo(root.get("payDate"),
					DateWrapper.today().subtractHours(6).subtractMonths(1).firstDateForMonth()
							.midnigthTime().asDate());
			Predicate endDate = builder.lessThan(root.get("payDate"), DateWrapper.today()
					.subtractHours(6).add(Calendar.HOUR, 24).midnigthTime().asDate());
			// Only payDate and person are read. Each Sale is built through that two-argument
			// constructor, so its other fields keep whatever that constructor gives them.
			criteria.select(builder.construct(Sale.class, payDate, person));
			criteria.where(builder.and(starDate, endDate));
			sales = session.createQuery(criteria).getResultList();
			transaction.commit();
			// sales.size() runs on the list that was already returned before commit.
			logger.info("Total of sales " + sales.size());
		} catch (HibernateException e) {
			logger.error("Can not load the all sales ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllSalesByDriver()", e);
			rollback(transaction);
		}
		return sales;
	}

	/**
	 * Method that returns all holidays
	 * 
	 * @return List<Holiday>
	 */
	public List<Holiday> getAllHolidays() {
		logger.info("getAllHolidays");
		List<Holiday> holidays = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Holiday> criteria = builder.createQuery(Holiday.class);
			Root<Holiday> root = criteria.from(Holiday.class);
			Path<String> description = root.get("description");
			Path<Date> holiday = root.get("holiday");
			// Same date window as getAllSalesByDriver, applied to the holiday column.
			Predicate starDate = builder.greaterThanOrEqualTo(root.get("holiday"),
					DateWrapper.today().subtractHours(6).subtractMonths(1).firstDateForMonth()
							.midnigthTime().asDate());
			Predicate endDate = builder.lessThan(root.get("holiday"), DateWrapper.today()
					.subtractHours(6).add(Calendar.HOUR, 24).midnigthTime().asDate());
			// Each Holiday is built from the holiday date and then the description, matching the
			// constructor's parameter order.
			criteria.select(builder.construct(Holiday.class, holiday, description));
			criteria.where(builder.and(starDate, endDate));
			holidays = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of holidays " + holidays.size());
		} catch (HibernateException e) {
			logger.error("Can not load the holiday ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllHolidays()", e);
			rollback(transaction);
		}
		return holidays;
	}

	/**
	 * Method that returns all active drivers.
	 * 
	 * @return List<Person>
	 */
	public List<Person> getAllActiveDrivers() {
		logger.info("Start getAllActiveDrivers");
		Transaction transaction = null;
		List<Person> drivers = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Person> criteria = builder.createQuery(Person.class);
			Root<Person> root = criteria.from(Person.class);
			Path<String> idPath = root.get("id");
			// Only the id is projected, so each returned Person carries just its identifier.
			criteria.select(builder.construct(Person.class, idPath));
			// active must be true and personType DRIVER. Both conditions are required.
			criteria.where(builder.and(builder.equal(root.get("active"), true),
					builder.equal(root.get("personType"), PersonType.DRIVER)));
			drivers = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Drivers succefully loaded, size: " + drivers.size());
		} catch (HibernateException e) {
			logger.error("Drivers can not be loaded ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getAllActiveDrivers()", e);
			rollback(transaction);
		}
		return drivers;
	}

	/**
	 * Method that bring a list of to collect by a range. Between first date of
	 * the previous month until today.
	 * 
	 * @return List<ToCollect>
	 */
	public List<ToCollect> getCollectByRange() {
		logger.info("getCollectByRange");
		List<ToCollect> collects = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<ToCollect> criteria = builder.createQuery(ToCollect.class);
			Root<ToCollect> root = criteria.from(ToCollect.class);
			// Same date window as the sales and holiday queries, here applied to the collect
			// column.
			Predicate starDate = builder.greaterThanOrEqualTo(root.get("collect"),
					DateWrapper.today().subtractHours(6).subtractMonths(1).firstDateForMonth()
							.midnigthTime().asDate());
			Predicate endDate = builder.lessThan(root.get("collect"), DateWrapper.today()
					.subtractHours(6).add(Calendar.HOUR, 24).midnigthTime().asDate());
			// Unlike the queries around it, this selects whole ToCollect entities, so every mapped
			// column is loaded.
			criteria.select(root);
			criteria.where(builder.and(starDate, endDate));
			collects = session.createQuery(criteria).getResultList();
			transaction.commit();
			logger.info("Total of collects " + collects.size());
		} catch (HibernateException e) {
			logger.error("Can not load the collect days ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method getCollectByRange()", e);
			rollback(transaction);
		}
		return collects;
	}
	
	
	/**
	 * Method that bring a list of to total collects by a range. Between first date of
	 * the previous month until today.
	 * 
	 * @return List<Object>
	 */
	public List<Object> countCollectByRange() {
		logger.info("countCollectByRange");
		List<Object> collects = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// The bounds are formatted as yyyy-MM-dd text, which drops the time of day. They are
			// then spliced into the HQL as quoted literals, and the database compares that text
			// with collect.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Each result row is an Object[] of count, driver and economicNumber. count(tc.total)
			// counts only rows whose total is not null.
			StringBuilder sb = new StringBuilder("select count(tc.total), tc.driver, tx.economicNumber from ToCollect tc");
			sb.append(" inner join Person prs on tc.driver = prs.id");
			// The inner joins through Person and Taxi drop collections of drivers without a taxi.
			// A driver with two taxis yields one row per taxi, each with that driver's full count.
			sb.append(" inner join Taxi tx on prs.id = tx.driver");
			sb.append(" where tc.collect >= '");
			sb.append(format.format((DateWrapper.today().subtractHours(6).subtractMonths(1).firstDateForMonth().midnigthTime().asDate())));
			sb.append("' and tc.collect < '");
			sb.append(format.format(DateWrapper.today().subtractHours(6).add(Calendar.HOUR, 24).midnigthTime().asDate()));
			// order by 1 desc sorts by the count column, so the drivers with the most collections
			// come first.
			sb.append("' group by tc.driver, tx.economicNumber order by 1 desc");
			logger.info("Query = " + sb.toString());
			collects = session.createQuery(sb.toString()).getResultList();
			transaction.commit();
			logger.info("Total of count collects " + collects.size());
		} catch (HibernateException e) {
			logger.error("Can not load the count collect days ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method countCollectByRange()", e);
			rollback(transaction);
		}
		return collects;
	}


	/**
	 * 
	 * Query that search persons by birthdate (1), anniversary (2) or six months
	 * (3) in a date range.
	 * 
	 * @param numberOfQuery
	 * @param startDate
	 * @param endDate
	 * @return List<Person>
	 */
	public List<Person> findAllInADate(int numberOfQuery, Date startDate, Date endDate) {
		logger.info("findAllInADate (numberOfQuery: " + numberOfQuery + ")");
		logger.info("startDate: " + startDate);
		logger.info("endDate: " + endDate);
		List<Person> personLst = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			String query;
			// Any value other than 1, 2 or 3 falls back to the anniversary query, the same as 2.
			switch (numberOfQuery) {
			case 1:
				query = "findAllBirthdateInADate";
				break;
			case 2:
				query = "findAllDriversByAnniversaryInADate";
				break;
			case 3:
				query = "findAllDriversBySixMonthInADate";
				break;
			default:
				query = "findAllDriversByAnniversaryInADate";
				break;
			}
			// Each named query must declare startDate and endDate parameters. Its rows must hold,
			// in order, a Date, a String and a PersonType constant name.
			List<Object[]> addressObjArray = session.getNamedQuery(query).setParameter("startDate", startDate)
					.setParameter("endDate", endDate).getResultList();
			switch (numberOfQuery) {
			case 1:
				// For query 1 the Person constructor takes (String, Date, PersonType). The other
				// queries use the (String, PersonType, Date) overload, so the same row columns
				// reach Person through different constructors.
				addressObjArray.stream().map(row -> new Person((String) row[1], (Date) row[0], PersonType.valueOf((String) row[2])))
						.forEachOrdered(person -> personLst.add(person));
				break;
			default:
				// PersonType.valueOf throws IllegalArgumentException for a name that is not a
				// constant, and NullPointerException for null. personLst fills row by row, so a
				// failure partway returns the persons added before it.
				addressObjArray.stream().map(row -> new Person((String) row[1], PersonType.valueOf((String) row[2]), (Date) row[0]))
						.forEachOrdered(person -> personLst.add(person));
				break;
			}
			transaction.commit();
			logger.info("Total of records in list: " + personLst.size());
		} catch (HibernateException e) {
			logger.error("Can not load persons ", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllInADate()", e);
			rollback(transaction);
		}
		// The returned list is never null; it is empty when the query fails before any row is
		// mapped.
		return personLst;
	}

	/**
	 * Method that returns the dashboard to collect view ordered by driver name.
	 * 
	 * @return List<DashboardToCollectView>
	 */
	public List<DashboardToCollectView> findAllDashboardToCollectView() {
		logger.info("Searching all findAllDashboardToCollectView");
		List<DashboardToCollectView> result = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<DashboardToCollectView> criteria = builder.createQuery(DashboardToCollectView.class);
			Root<DashboardToCollectView> root = criteria.from(DashboardToCollectView.class);
			Path<String> idTaxi = root.get("idTaxi");
			Path<String> economicNumber = root.get("economicNumber");
			Path<String> modelVehicle = root.get("modelVehicle");
			Path<String> idDriver = root.get("idDriver");
			Path<String> driverName = root.get("driverName");
			Path<PlatformType> platform = root.get("platform");
			Path<Double> payDay = root.get("payDay");
			Path<Double> paySaving = root.get("paySaving");
			Path<Double> payAccident = root.get("payAccident");
			Path<Double> totalToPay = root.get("totalToPay");
			Path<Double> amountPaid = root.get("amountPaid");
			Path<Float> totalAdeudo = root.get("totalAdeudo");
			// The twelve values are passed by position. DashboardToCollectView needs a constructor
			// with matching types in this order, with totalAdeudo as a Float while the other
			// amounts are Doubles.
			criteria.select(builder.construct(DashboardToCollectView.class, idTaxi, economicNumber, modelVehicle,
					idDriver, driverName, platform, payDay, paySaving, payAccident, totalToPay, amountPaid,
					totalAdeudo));
			// Rows are sorted ascending by driverName. The comparison follows the database's
			// ordering rules for that column.
			criteria.orderBy(builder.asc(root.get("driverName")));
			result = session.createQuery(criteria).getResultList();
			logger.info("Total of Dashboard To Collect View found : " + (null == result ? 0 : result.size()));
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Can not load list of Dashboard To Collect View", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findAllDashboardToCollectView", e);
			rollback(transaction);
		}
		return result;
	}

	/**
	 * Method that returns the black list descriptions of inactive persons
	 * already in black list by the like name.
	 * 
	 * @param like
	 * @return List<String>
	 */
	public List<String> findPersonInBlackListByName(String like) {
		logger.info("findPersonInBlackListByName");
		// Because the list starts empty, a failure returns an empty list rather than null.
		List<String> results = new ArrayList<>();
		Transaction transaction = null;

		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<String> query = builder.createQuery(String.class);
			Root<PersonSearchByActiveAndBlackListView> root = query.from(PersonSearchByActiveAndBlackListView.class);
			// One blackListDescription String is returned per matching row, and duplicates are
			// kept.
			query.select(root.get("blackListDescription"));
			// The search text is wrapped in % on both sides, so it matches anywhere in name. A
			// null argument becomes the text "null", and any % or _ in the argument act as
			// wildcards. All conditions are combined with AND: name match, active false and
			// blackList ENABLED.
			query.where(builder.like(root.get("name"), "%" + like + "%"),
					builder.and(builder.equal(root.get("active"), Boolean.FALSE),
							builder.equal(root.get("blackList"), GenericEnumType.ENABLED)));
			results = session.createQuery(query).getResultList();
			transaction.commit();
			logger.info("Coincidences " + results);
		} catch (HibernateException e) {
			logger.error("Can not load black list", e);
			rollback(transaction);
		} catch (Exception e) {
			logger.error("Method findPersonInBlackListByName", e);
			rollback(transaction);
		}
		return results;
	}

	/**
	 * This is an instance field rather than a static one. Although it is declared last, it is
	 * initialised when the object is constructed, so it is ready before any method runs.
	 */
	final Logger logger = LogManager.getLogger(DashboardController.class);
}
