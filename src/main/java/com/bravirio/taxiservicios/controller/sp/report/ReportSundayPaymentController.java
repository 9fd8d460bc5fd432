/*
 * Builds the Sunday payment report. callReportSundayPaymentQueryMySQL runs the native SQL in
 * queryMySQL inside a transaction on the current Hibernate session and commits. It then maps each
 * row to a SundayPayment. Errors are logged and passed to the inherited rollback, and the list is
 * returned either way.
 */
package com.bravirio.taxiservicios.controller.sp.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.sp.report.SundayPayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ReportSundayPaymentController extends ConnectionManager implements Serializable {

	private static final long serialVersionUID = 3405798902357776578L;

	final Logger LOG = LogManager.getLogger(ReportSundayPaymentController.class);

	/**
	 * starDate and endDate must be yyyy-MM-dd text, to match STR_TO_DATE(..., '%Y-%m-%d'). The
	 * result is never null and is empty when the query fails.
	 */
	public List<SundayPayment> callReportSundayPaymentQueryMySQL(String starDate, String endDate) {
		LOG.info("callReportSundayPaymentQueryMySQL");
		List<SundayPayment> list = new ArrayList<>();
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			List<Object>rows = session.createNativeQuery(queryMySQL).setParameter("starDate", starDate).setParameter("endDate",endDate).getResultList();
			transaction.commit();

			// Each row has eleven columns in SELECT order. Indexes 1 to 3 (pay_day, pay_saving,
			// accident) become Double, with null treated as "0". The other eight become strings or
			// stay null. A value that cannot be read as a number ends the loop, and the outer
			// catch logs it.
			rows.forEach(row->{
				Object[] results = (Object[])row;
				SundayPayment pay =  new SundayPayment(
						 null == results[0] ? null: results[0].toString()
						,Double.valueOf(null == results[1] ? "0" : results[1].toString())
						,Double.valueOf(null == results[2] ? "0" : results[2].toString())
						,Double.valueOf(null == results[3] ? "0" : results[3].toString())
						,null == results[4] ? null: results[4].toString()
						,null == results[5] ? null: results[5].toString()
						,null == results[6] ? null: results[6].toString()
						,null == results[7] ? null: results[7].toString()
						,null == results[8] ? null: results[8].toString()
						,null == results[9] ? null: results[9].toString()
						,null == results[10] ? null: results[10].toString()
				);
				list.add(pay);
			});
			LOG.info("Success callReportSundayPaymentQueryMySQL");
		} catch (HibernateException e) {
			LOG.error("Report SundayPayment", e);
			rollback(transaction);
		} catch (Exception e) {
			LOG.error("Method callReportSundayPaymentQueryMySQL(" + starDate + ") ", e);
			rollback(transaction);
		}
		return list;
	}

	

	/**
	 * Selects sales whose pay_date plus one day falls inside the range and is a Sunday, which
	 * means pay_date itself is a Saturday. For example, a sale paid on a Saturday is reported with
	 * fecha_pago on the next day. transfer 'ENEBLED' maps to 'Transferencia' and 'DISABLED' maps
	 * to 'Efectivo'; any other value gives null. The LEFT JOINs keep sales with no person or taxi,
	 * and CONCAT then yields null. The INNER JOIN drops sales whose creator has no CAR_DRIVER_USER
	 * row.
	 */
	private final String queryMySQL = 
			  "SELECT \n"
			+ "s.id,\n"
			+ "s.pay_day,\n"
			+ "s.pay_saving,\n"
			+ "s.accident,\n"
			+ "CASE WHEN s.transfer = 'ENEBLED' THEN 'Transferencia' \n"
			+ "WHEN s.transfer = 'DISABLED' THEN 'Efectivo'\n"
			+ "END as transferencia,\n"
			+ "t.economic_number,\n"
			+ "CONCAT(p.first_name, ' ', p.last_name) person,\n"
			+ "(DATE_ADD(DATE(s.pay_date), interval 1 day)) as fecha_pago,\n"
			+ "s.description,\n"
			+ "s.created_on as fecha_registro,\n"
			+ "u.username\n"
			+ "FROM SALE s \n"
			+ "LEFT JOIN PERSON p ON p.id = s.person_id \n"
			+ "LEFT JOIN TAXI t ON t.id = s.taxi_id\n"
			+ "INNER JOIN CAR_DRIVER_USER u ON u.id = s.created_by\n"
			+ "WHERE (DATE_ADD(DATE(pay_date), interval 1 day) BETWEEN STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate, '%Y-%m-%d')) AND LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) = 'sunday'";

}
