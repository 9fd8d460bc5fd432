/*
 * Builds a per-driver weekly payment report for one location from a single MySQL native query. The
 * method opens a transaction on the Hibernate current session and binds the start date and
 * location to the SQL held in queryMySQL. It commits, then turns each 38-column result row into a
 * ReportGoogleDrive by position. The Java mapping and the SELECT column order depend on each
 * other: indices 0 to 3 become strings, 4 to 17 floats, and 18 to 37 integers. Failures are logged
 * and handed to the inherited rollback, and whenever the method returns, the list it returns is
 * not null.
 */
package com.bravirio.taxiservicios.controller.sp.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.sp.report.ReportGoogleDrive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends ConnectionManager for its rollback method, which both catch blocks below call with the
 * possibly null transaction.
 */
public class ReportGoogleDriveController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 3405798902357776578L;

	/**
	 * The native query result list is untyped, so assigning it to List<Object> and casting each
	 * row to Object[] needs this suppression.
	 */
	@SuppressWarnings("unchecked")
	public List<ReportGoogleDrive> callReportGoogleDriveQueryMySQL(String starDate, String idLocation) {
		
		LOG.info("callReportGoogleDrive");

		// Filled row by row inside the forEach and returned in every non-throwing path, so a
		// failure before mapping starts yields an empty list.
		List<ReportGoogleDrive> list = new ArrayList<ReportGoogleDrive>();
		// Declared outside the try so the catch blocks can pass it to rollback; it is still null
		// if getting the session or beginning the transaction throws.
		Transaction transaction = null;
		List<Object> rows;

		try {

			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();

			// Both named parameters are bound once, though starDate appears in every dated
			// subquery. The inner joins return one row per driver and taxi pair. A driver with no
			// taxi whose apc is DISABLED, or whose taxi has no matching customer, is left out, and
			// a driver on two such taxis appears twice.
			rows = session.createNativeQuery(queryMySQL)
					.setParameter("starDate", starDate)
					.setParameter("idLocation", idLocation).getResultList();
			// The commit happens before mapping, so the conversion below runs on rows already held
			// in memory, outside the transaction.
			transaction.commit();

			rows.forEach(row -> {
				// Each row is an Object[] whose positions follow the SELECT column order, from
				// driver_name at 0 to sunday_banca at 37.
				Object[] results = (Object[]) row;
				// Nulls are replaced before parsing: the text columns stay null, and the numeric
				// ones become "0". For example, a null customer_name stays null, a null
				// total_adeudo at index 4 becomes 0.0f, and a value printing as "150.50" becomes
				// 150.5f. Indices 18 to 23 are the six day flags from Monday to Saturday, already
				// 1 or 0 from the SQL. Indices 24 to 37 are the garage and banca values from
				// Monday to Sunday. Any value whose text cannot be parsed by Float.valueOf or
				// Integer.valueOf throws, and the second catch block handles it.
				ReportGoogleDrive pay = new ReportGoogleDrive(
						null == results[0] ? null : results[0].toString(), 
						null == results[1] ? null : results[1].toString(),
						null == results[2] ? null : results[2].toString(), 
						null == results[3] ? null : results[3].toString(),
						Float.valueOf(null == results[4] ? "0" : results[4].toString()),
						Float.valueOf(null == results[5] ? "0" : results[5].toString()),
						Float.valueOf(null == results[6] ? "0" : results[6].toString()),
						Float.valueOf(null == results[7] ? "0" : results[7].toString()),
						Float.valueOf(null == results[8] ? "0" : results[8].toString()),
						Float.valueOf(null == results[9] ? "0" : results[9].toString()),
						Float.valueOf(null == results[10] ? "0" : results[10].toString()),
						Float.valueOf(null == results[11] ? "0" : results[11].toString()),
						Float.valueOf(null == results[12] ? "0" : results[12].toString()),
						Float.valueOf(null == results[13] ? "0" : results[13].toString()),
						Float.valueOf(null == results[14] ? "0" : results[14].toString()),
						Float.valueOf(null == results[15] ? "0" : results[15].toString()),
						Float.valueOf(null == results[16] ? "0" : results[16].toString()),
						Float.valueOf(null == results[17] ? "0" : results[17].toString()),
						Integer.valueOf(null == results[18] ? "0" : results[18].toString()),
						Integer.valueOf(null == results[19] ? "0" : results[19].toString()),
						Integer.valueOf(null == results[20] ? "0" : results[20].toString()),
						Integer.valueOf(null == results[21] ? "0" : results[21].toString()),
						Integer.valueOf(null == results[22] ? "0" : results[22].toString()),
						Integer.valueOf(null == results[23] ? "0" : results[23].toString()),
						Integer.valueOf(null == results[24] ? "0" : results[24].toString()),
						Integer.valueOf(null == results[25] ? "0" : results[25].toString()),
						Integer.valueOf(null == results[26] ? "0" : results[26].toString()),
						Integer.valueOf(null == results[27] ? "0" : results[27].toString()),
						Integer.valueOf(null == results[28] ? "0" : results[28].toString()),
						Integer.valueOf(null == results[29] ? "0" : results[29].toString()),
						Integer.valueOf(null == results[30] ? "0" : results[30].toString()),
						Integer.valueOf(null == results[31] ? "0" : results[31].toString()),
						Integer.valueOf(null == results[32] ? "0" : results[32].toString()),
						Integer.valueOf(null == results[33] ? "0" : results[33].toString()),
						Integer.valueOf(null == results[34] ? "0" : results[34].toString()),
						Integer.valueOf(null == results[35] ? "0" : results[35].toString()),
						Integer.valueOf(null == results[36] ? "0" : results[36].toString()),
						Integer.valueOf(null == results[37] ? "0" : results[37].toString()));

				// Rows are appended in the order the query returned them, since the SQL has no
				// ORDER BY.
				list.add(pay);
			});
			
			LOG.info("Success callReportGoogleDrive");

		} catch (HibernateException e) {
			// Hibernate failures from opening, querying or committing land here. The more general
			// block below only sees other exceptions, such as a failed cast or number parse.
			LOG.error("Report google drive", e);
			rollback(transaction);
		} catch (Exception e) {
			// Logs the start date as well, which helps when a bad date or row content caused the
			// failure.
			LOG.error("Method callReportGoogleDrive(" + starDate + ") ", e);
			rollback(transaction);
		}

		// After a failure during mapping, this list still holds the rows that were converted
		// before the exception.
		return list;
	}
	
	/**
	 * An instance field rather than a static one, read by the method above for its progress and
	 * error messages.
	 */
	final Logger LOG = LogManager.getLogger(ReportGoogleDriveController.class);
	
	/**
	 * The column order here fixes the indices read in the mapping. Each dated subquery shifts
	 * pay_date one day forward before taking WEEK mode 1 (weeks start on Monday), YEAR and
	 * DAYNAME, then compares them with the unshifted starDate. So a sale dated on a Saturday
	 * counts in that week's sunday_pay, while one dated on a Sunday moves to monday_pay of the
	 * following week. Sums fall back to 0 when no sale matches. The garage and banca subqueries
	 * take one matching row through LIMIT 1 with no ORDER BY, and yield NULL when none matches,
	 * which the mapping turns into 0.
	 */
	private final String queryMySQL = "" +
			"SELECT  " +
			"CONCAT(p.first_name, ' ', p.last_name) driver_name, " +
			"IF(p.active = 1, 'Activo', IF(p.black_list = 'ENABLED', 'Lista negra' , 'Banca')) estatus_driver, " +
			"IF(ISNULL(t.id), 'Sin vehiculo', CONCAT(t.economic_number)) vehicle_name, " +
			"CONCAT(p2.first_name, ' ', p2.last_name) customer_name, " +
			"(SELECT IF(ISNULL(SUM(total)) , 0 , SUM(total)) FROM TO_COLLECT WHERE driver_id = p.id) total_adeudo, " +
			"IF(ISNULL(t.pay_day), 0, t.pay_day) as payment_expected_week,  " +
			"IF(ISNULL(t.pay_saving), 0, t.pay_saving) as saving_expected_week,  " +
			"IF(ISNULL(t.pay_accident), 0, t.pay_accident) as accident_expected_week,  " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'monday'  AND person_id = p.id ) monday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'tuesday'  AND person_id = p.id ) tuesday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'wednesday'  AND person_id = p.id ) wednesday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'thursday'  AND person_id = p.id ) thursday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'friday'  AND person_id = p.id ) friday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'saturday'  AND person_id = p.id ) saturday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day + pay_saving + accident )), 0 , SUM(pay_day + pay_saving + accident )) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'sunday'  AND person_id = p.id ) sunday_pay, " +
			"(SELECT IF(ISNULL(SUM(pay_day)), 0 , SUM(pay_day)) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND person_id = p.id ) total_pay_week, " +
			"(SELECT IF(ISNULL(SUM(pay_saving)), 0 , SUM(pay_saving)) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND person_id = p.id ) total_pay_saving_week, " +
			"(SELECT IF(ISNULL(SUM(accident)), 0 , SUM(accident)) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND person_id = p.id ) total_accident_week, " +
			"IF(t.day_monday = 'ENEBLED', 1 , 0) as isMonday, " +
			"IF(t.day_tuesday = 'ENEBLED', 1 , 0) as isTuesday, " +
			"IF(t.day_wednesday = 'ENEBLED', 1 , 0) as isWednesday, " +
			"IF(t.day_thursday = 'ENEBLED', 1 , 0) as isThursday, " +
			"IF(t.day_friday = 'ENEBLED', 1 , 0) as isFriday, " + 
			"IF(t.day_saturday = 'ENEBLED', 1 , 0) as isSaturday, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'monday'  AND person_id = p.id LIMIT 1  ) monday_garage, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'tuesday'  AND person_id = p.id LIMIT 1  ) tuesday_garage, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'wednesday'  AND person_id = p.id LIMIT 1  ) wednesday_garage, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'thursday'  AND person_id = p.id LIMIT 1  ) thursday_garage, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'friday'  AND person_id = p.id LIMIT 1  ) friday_garage, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'saturday'  AND person_id = p.id LIMIT 1  ) saturday_garage, " +
			"(SELECT IF(ISNULL(garage), 0 , garage ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'sunday'  AND person_id = p.id LIMIT 1  ) sunday_garage, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'monday'  AND person_id = p.id LIMIT 1  ) monday_banca, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'tuesday'  AND person_id = p.id LIMIT 1  ) tuesday_banca, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'wednesday'  AND person_id = p.id LIMIT 1  ) wednesday_banca, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'thursday'  AND person_id = p.id LIMIT 1  ) thursday_banca, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'friday'  AND person_id = p.id LIMIT 1  ) friday_banca, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'saturday'  AND person_id = p.id LIMIT 1  ) saturday_banca, " +
			"(SELECT IF(ISNULL(banca), 0 , banca ) FROM SALE s where WEEK(DATE_ADD(DATE(pay_date), interval 1 day), 1) = WEEK(STR_TO_DATE(:starDate, '%Y-%m-%d'), 1) AND  YEAR(DATE_ADD(DATE(pay_date), interval 1 day)) = YEAR(STR_TO_DATE(:starDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'sunday'  AND person_id = p.id LIMIT 1  ) sunday_banca " +

			"FROM PERSON p " +
			"JOIN TAXI t ON t.driver_id = p.id " +
			"JOIN PERSON p2 ON p2.id = t.customer_id " +
			"WHERE p.person_type = 'DRIVER' " +
			"AND p.active = 1 " +
			"AND p.id_location = :idLocation " +
			"AND t.apc = 'DISABLED'";
}
