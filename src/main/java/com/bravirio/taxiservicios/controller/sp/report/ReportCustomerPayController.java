/*
 * Gathers and updates the data behind a per-taxi customer payment report through Hibernate
 * sessions taken from the shared session factory. The central path runs one large native MySQL
 * query for a taxi and a date range and turns its row of columns into ReportCustomerPay objects.
 * Other methods load the same taxi's sales, expenses, invoices, service orders, product lines,
 * release periods and payment records. A second group marks expenses and service-order product
 * lines as paid or financed and inserts PaymentClient and FinancingCustomer records. Each method
 * runs in its own transaction on the current session; on any exception it logs the error and
 * passes the transaction to the inherited rollback helper, returning null, false, nothing or an
 * empty list instead of throwing.
 */
package com.bravirio.taxiservicios.controller.sp.report;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.FinancingCustomer;
import com.bravirio.taxiservicios.model.admin.ReleaseResource;
import com.bravirio.taxiservicios.model.admin.Sale;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Product;
import com.bravirio.taxiservicios.model.catalog.Vehicle;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.sp.report.ReportCustomerPay;
import com.bravirio.taxiservicios.model.stocktaking.Invoice;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.InvoiceHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProductId;
import com.bravirio.taxiservicios.model.stocktaking.view.KardexOutStocktakingView;
import com.bravirio.taxiservicios.model.view.report.PaymentClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Tuple;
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
 * The only per-instance state is the logger, and the two SQL strings are fixed. Every method looks
 * up its session when called, so no method depends on another having been called first. The
 * rollback(transaction) calls resolve to the helper inherited from ConnectionManager, since the
 * class defines none itself.
 */
public class ReportCustomerPayController extends ConnectionManager implements Serializable{

    private static final long serialVersionUID = 3405798902357776578L;

    /**
     * Created per instance. When a method swallows an exception, the lines written through it,
     * which include the report dates and the ids being loaded or updated, are the only trace left.
     */
    final Logger LOG = LogManager.getLogger(ReportCustomerPayController.class);

    /**
     * Scalar subquery spliced into queryMySQL as its last column, dias_en_banca_del_taxi, so it
     * must keep its opening parenthesis and closing alias and reuse the :starDate, :endDate and
     * :idTaxi names bound there. Each RELEASE_RESOURCE period of the taxi is clipped to the report
     * range, with an open end_date reaching to :endDate, and the clipped bounds go to
     * totalDaysInARangeOfDates with TRUE, the same flag as to_collect_days. Periods ending on or
     * before :starDate or starting on or after :endDate add 0, and IFNULL turns an empty set into
     * 0.
     */
    private final String diasEnBancaSQL
            = "(SELECT \n"
            + "IFNULL(SUM(\n"
            + "(CASE\n"
            + "\t   -- start_date   = 2022-04-11\tend_date\t= null\n"
            + "    -- fecha_inicio = 2022-03-21\tfecha_fin\t= 2022-05-01\n"
            + "\tWHEN DATE(start_date) >= STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/ AND DATE(end_date) IS NULL\n"
            + "\t\tTHEN  totalDaysInARangeOfDates(DATE(start_date), STR_TO_DATE(:endDate,'%Y-%m-%d') /*:endDate*/, TRUE)\n"
            + "\t    -- start_date   = 2022-04-11\tend_date\t= 2022-04-13\n"
            + "    -- fecha_inicio = 2022-03-21\tfecha_fin\t= 2022-05-01\n"
            + "    WHEN DATE(start_date) >= STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/ AND DATE(end_date) IS NOT NULL AND DATE(end_date) <= STR_TO_DATE(:endDate,'%Y-%m-%d') /*:endDate*/\n"
            + "\t\tTHEN totalDaysInARangeOfDates(DATE(start_date), DATE(end_date), TRUE)\n"
            + "\t   -- start_date   = 2022-04-11\tend_date\t= 2022-05-06\n"
            + "    -- fecha_inicio = 2022-03-21\tfecha_fin\t= 2022-05-01\n"
            + "\tWHEN DATE(start_date) >= STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/ AND DATE(end_date) IS NOT NULL AND DATE(end_date) > STR_TO_DATE(:endDate,'%Y-%m-%d') /*:endDate*/\n"
            + "\t\tTHEN \n"
            + "\t\t\tCASE \n"
            + "\t\t\t\tWHEN DATEDIFF(DATE(STR_TO_DATE(:endDate,'%Y-%m-%d')/*:endDate*/), DATE(start_date)) > 0\n"
            + "\t\t\t\t\tTHEN  totalDaysInARangeOfDates(DATE(start_date), STR_TO_DATE(:endDate,'%Y-%m-%d')/*:endDate*/, TRUE)\n"
            + "\t\t\t\tELSE 0\n"
            + "\t\t\tEND\n"
            + "    -- start_date   = 2022-04-30\tend_date\t= null\n"
            + "    -- fecha_inicio = 2022-05-01\tfecha_fin\t= 2022-05-15\n"
            + "\tWHEN DATE(start_date) < STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/ AND DATE(end_date) IS NULL\n"
            + "\t\tTHEN  \n"
            + "\t\t\tCASE\n"
            + "\t\t\t\tWHEN DATEDIFF(DATE(STR_TO_DATE(:endDate,'%Y-%m-%d')/*:endDate*/), STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/) > 0\n"
            + "\t\t\t\t\tTHEN totalDaysInARangeOfDates(STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/, STR_TO_DATE(:endDate,'%Y-%m-%d') /*:endDate*/, TRUE)\n"
            + "\t\t\t\tELSE 0\n"
            + "            END\n"
            + "\t   -- start_date   = 2022-04-30\tend_date\t= 2022-05-03\n"
            + "    -- fecha_inicio = 2022-05-01\tfecha_fin\t= 2022-05-06\n"
            + "    WHEN  DATE(start_date) < STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/ AND DATE(end_date) IS NOT NULL AND DATE(end_date) <= STR_TO_DATE(:endDate,'%Y-%m-%d') /*:endDate*/\n"
            + "\t\tTHEN  \n"
            + "\t\t\tCASE\n"
            + "\t\t\t\tWHEN DATEDIFF(DATE(end_date),STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/) > 0\n"
            + "\t\t\t\t\tTHEN totalDaysInARangeOfDates(STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/, DATE(end_date), TRUE)\n"
            + "\t\t\t\tELSE 0\n"
            + "            END\n"
            + "\t   -- start_date   = 2022-04-30\tend_date\t= 2022-05-07\n"
            + "    -- fecha_inicio = 2022-05-01\tfecha_fin\t= 2022-05-06\n"
            + "\tWHEN  DATE(start_date) < STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/ AND DATE(end_date) IS NOT NULL AND DATE(end_date) > STR_TO_DATE(:endDate,'%Y-%m-%d') /*:endDate*/\n"
            + "\t\tTHEN \n"
            + "\t\t\tCASE \n"
            + "\t\t\t\tWHEN  DATEDIFF(DATE(STR_TO_DATE(:endDate,'%Y-%m-%d')/*:endDate*/), STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/) > 0\n"
            + "\t\t\t\t\tTHEN  totalDaysInARangeOfDates(STR_TO_DATE(:starDate,'%Y-%m-%d') /*:starDate*/, STR_TO_DATE(:endDate,'%Y-%m-%d')/*:endDate*/, TRUE)\n"
            + "\t\t\t\tELSE 0\n"
            + "\t\t\tEND\n"
            + "    ELSE 0\n"
            + "END\n"
            + ")),0) as diff\n"
            + "FROM RELEASE_RESOURCE \n"
            + "WHERE taxi_id = :idTaxi\n"
            + "AND DATEDIFF(IFNULL(DATE(end_date),:endDate), DATE(start_date)) > 0) AS dias_en_banca_del_taxi ";

    /**
     * Native MySQL query that returns the row of the active taxi with id :idTaxi, provided its
     * customer is active. Its 27 columns are read by position in
     * callReportCustomerPayToMySQLQuery, so adding, removing or moving a column means changing
     * every results[n] index there. Each IF(ISNULL(sub), 0, sub) runs the same subquery twice to
     * turn no rows into 0 (or '' for text), so both copies must be edited together. Sales count by
     * pay_date plus one day: a sale paid the day before :starDate counts, one paid on :endDate
     * does not, and a Saturday sale lands in the Sunday column.
     */
    private final String queryMySQL
            = "SELECT "
            + " t.economic_number, "
            + "concat(cstmr.first_name, ' ', cstmr.second_name, ' ', cstmr.last_name, ' ', cstmr.middle_name) as customer_name, "
            + "IF(ISNULL(drvr.id), '', concat(drvr.first_name, ' ', drvr.second_name, ' ', drvr.last_name, ' ', drvr.middle_name)) "
            + "as driver_name, "
            //NUMERO DE DIAS TRABAJADOS (CON DOMINGO)
            + "(select COUNT(DISTINCT(pay_date)) from SALE where taxi_id = t.id and "
            + "DATE_ADD(DATE(pay_date), interval 1 day) "
            + "between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) as worked_days, "
            //TOTAL DE DIAS TRABAJADOS (EXCLUYENDO DOMINGO)
            + "IF(ISNULL( "
            + "(select SUM(pay_day) from SALE where taxi_id = t.id and "
            + "DATE_ADD(DATE(pay_date), interval 1 day) between STR_TO_DATE(:starDate, '%Y-%m-%d') "
            + "AND STR_TO_DATE(:endDate,'%Y-%m-%d') and LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) not in ('sunday')) "
            + "),0, "
            + "(select SUM(pay_day) from SALE where taxi_id = t.id and "
            + "DATE_ADD(DATE(pay_date), interval 1 day) between STR_TO_DATE(:starDate, '%Y-%m-%d') "
            + "AND STR_TO_DATE(:endDate,'%Y-%m-%d') and LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) not in ('sunday')) "
            + ") "
            + "AS total_worked_to_pay_days, "
            //GASTOS ELECTRICOS, MANDADOS Y APOYO VIAL
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type IN ('BILL','NOTE','ELECTRICO','MANDADOS','APOYO_VIAL') and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type IN ('BILL','NOTE','ELECTRICO','MANDADOS','APOYO_VIAL') and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_electric_expense, "
            //GASTOS TORNO
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'TORNO' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "), "
            + "0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'TORNO' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_torno_expense, "
            //GASTOS SOLDADURA
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'SOLDADURA' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'SOLDADURA' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_soldadura_expense, "
            //GASTOS ESTETICO
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'ESTETICO' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'ESTETICO' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS  total_estetico_expense, "
            //GRUA
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'GRUA' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type = 'GRUA' and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_grua_expense, "
            //TOTAL ORDER SERVICE POR RANGO DE FECHA
            + "IF(ISNULL( "
            + "(select sum(subtotal) from SERVICE_ORDER where taxi_id = t.id and "
            + "service_order_type = 'FINISHED' and DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(subtotal) from SERVICE_ORDER where taxi_id = t.id and "
            + "service_order_type = 'FINISHED' and DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_service_order, "
            //numero de folios
            + "IF(ISNULL( "
            + "(select GROUP_CONCAT(concat(' ',name)) from SERVICE_ORDER where taxi_id = t.id and "
            + "service_order_type = 'FINISHED' and DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),'', (select GROUP_CONCAT(concat(' ',name)) from SERVICE_ORDER where taxi_id = t.id and "
            + "service_order_type = 'FINISHED' and DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS service_order_folios, "
            //descripciones de los servicios tecnicos
            + "IF(ISNULL( "
            + "(select GROUP_CONCAT(concat(' ',description)) from SERVICE_ORDER where taxi_id = t.id and "
            + "service_order_type = 'FINISHED' and DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),'', (select GROUP_CONCAT(concat(' ',description)) from SERVICE_ORDER where taxi_id = t.id and "
            + "service_order_type = 'FINISHED' and DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS service_order_desc, "
            //descripciones de los servicios del contrato
            + "IF(ISNULL( "
            + "(select GROUP_CONCAT(concat(' ',srvc.name)) from CONTRACT cntrct inner join CONTRACT_HAS_SERVICE chs on cntrct.id = chs.contract_id inner join SERVICE srvc on chs.service_id = srvc.id where cntrct.taxi_id = t.id and cntrct.active = 1) "
            + "),'', (select GROUP_CONCAT(concat(' ',srvc.name)) from CONTRACT cntrct inner join CONTRACT_HAS_SERVICE chs on cntrct.id = chs.contract_id inner join SERVICE srvc on chs.service_id = srvc.id where cntrct.taxi_id = t.id and cntrct.active = 1) "
            + ") "
            + "AS contract_service, "
            // total de los servicios del contratos
            + "IF(ISNULL( "
            + "(select sum(srvc.charge) from CONTRACT cntrct inner join CONTRACT_HAS_SERVICE chs on cntrct.id = chs.contract_id inner join SERVICE srvc on chs.service_id = srvc.id where cntrct.taxi_id = t.id and cntrct.active = 1) "
            + "),0, (select sum(srvc.charge) from CONTRACT cntrct inner join CONTRACT_HAS_SERVICE chs on cntrct.id = chs.contract_id inner join SERVICE srvc on chs.service_id = srvc.id where cntrct.taxi_id = t.id and cntrct.active = 1) "
            + ") "
            + "AS total_contract_service, "
            //TOTAL DE PAGOS A DESCONTAR POR TIEMPO EN ORDENES DE SERVICIO
            + "(select  "
            + "CASE "
            + " WHEN "
            + "sum(TIMESTAMPDIFF(MINUTE, progress_date, finish_date)) > 1080 THEN "
            + "sum(TIMESTAMPDIFF(MINUTE, progress_date, finish_date))/1080 "
            + "WHEN sum(TIMESTAMPDIFF(MINUTE, progress_date, finish_date)) > 540 and sum(TIMESTAMPDIFF(MINUTE, progress_date, finish_date)) < 1080 THEN "
            + "0.5 "
            + "ELSE 0 "
            + "END "
            + "from SERVICE_ORDER  "
            + "where taxi_id = t.id and "
            + "service_order_type = 'FINISHED'  and "
            + "DATE(finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d') "
            + ") "
            + "as total_pays_to_discount, "
            // DIAS A COBRAR
            + "( totalDaysInARangeOfDates(STR_TO_DATE(:starDate,'%Y-%m-%d'), STR_TO_DATE(:endDate, '%Y-%m-%d'), TRUE)) AS to_collect_days, "
            // PAGOS DEL AUTO 
            + "t.payment_car AS payment_car, "
            // NUMERO DE DIAS TRABAJADOS DURANTE EL DOMINGO
            + "IF(ISNULL( "
            + "(select SUM(pay_day) from SALE where taxi_id = t.id and "
            + "DATE_ADD(DATE(pay_date), interval 1 day) between STR_TO_DATE(:starDate, '%Y-%m-%d') "
            + "AND STR_TO_DATE(:endDate,'%Y-%m-%d') and LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) in ('sunday')) "
            + "),0, "
            + "(select SUM(pay_day) from SALE where taxi_id = t.id and "
            + "DATE_ADD(DATE(pay_date), interval 1 day) between STR_TO_DATE(:starDate, '%Y-%m-%d') "
            + "AND STR_TO_DATE(:endDate,'%Y-%m-%d') and LOWER(DAYNAME(DATE_ADD(DATE(pay_date), interval 1 day))) in ('sunday')) "
            + ") "
            + "AS total_worked_to_pay_days_sunday, "
            // DIAS TOTALES INCLUYENDO EL DOMINGO
            + "(totalDaysInARangeOfDates(STR_TO_DATE(:starDate,'%Y-%m-%d'), STR_TO_DATE(:endDate, '%Y-%m-%d'), FALSE)) as total_days_include_sundays, "
            // OTRAS ENTRADAS
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type IN ('OTRAS_ENTRADAS') and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type IN ('OTRAS_ENTRADAS') and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_otras_entradas, "
            // OTRAS SALIDAS
            + "IF(ISNULL( "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type IN ('OTRAS_SALIDAS') and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, "
            + "(select sum(amount_menudeo) from EXPENSE where taxi_id = t.id and "
            + "expense_type IN ('OTRAS_SALIDAS') and DATE(payment_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_otras_salidas, "
            // DESCUENTO FIJO DE LOS SERVICIOS DEL CONTRATO
            + "IF(ISNULL( "
            + "(select sum(srvc.discount_fix) from CONTRACT cntrct inner join CONTRACT_HAS_SERVICE chs on cntrct.id = chs.contract_id inner join SERVICE srvc on chs.service_id = srvc.id where cntrct.taxi_id = t.id and cntrct.active = 1) "
            + "),0, (select sum(srvc.discount_fix) from CONTRACT cntrct inner join CONTRACT_HAS_SERVICE chs on cntrct.id = chs.contract_id inner join SERVICE srvc on chs.service_id = srvc.id where cntrct.taxi_id = t.id and cntrct.active = 1) "
            + ") "
            + "AS total_discount_contract_service, "
            // CARGOS X DRIVER
            + "IF(ISNULL( "
            + "(select sum(sohp.total) from SERVICE_ORDER_HAS_PRODUCT sohp inner join SERVICE_ORDER chs on sohp.service_order_id = chs.id "
            + "inner join PRODUCT p on sohp.product_id = p.id "
            + "where chs.taxi_id = t.id and chs.active = 1 "
            + "and p.brand_id = '5d70cb1e-c545-4f87-9d2d-99f9d172992f' "
            + "AND DATE(chs.finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + "),0, (select sum(sohp.total) from SERVICE_ORDER_HAS_PRODUCT sohp inner join SERVICE_ORDER chs on sohp.service_order_id = chs.id "
            + "inner join PRODUCT p on sohp.product_id = p.id "
            + "where chs.taxi_id = t.id and chs.active = 1 "
            + "and p.brand_id = '5d70cb1e-c545-4f87-9d2d-99f9d172992f' "
            + "AND DATE(chs.finish_date) between STR_TO_DATE(:starDate, '%Y-%m-%d') AND STR_TO_DATE(:endDate,'%Y-%m-%d')) "
            + ") "
            + "AS total_car_driver, "
            // PAGO DIARIO
            + "t.pay_day as pagoDiario, "
            // Dias laborales de la semana
            + "t.work_days as weekDays, "
            //SUM DIAS EN BANCA DEL TAXI
            + diasEnBancaSQL
            + "FROM TAXI t "
            + "INNER JOIN PERSON cstmr ON t.customer_id = cstmr.id "
            + "LEFT JOIN PERSON drvr ON t.driver_id = drvr.id "
            + "WHERE t.active = 1 and t.id = :idTaxi and cstmr.active = 1";


    /**
     * Loads one PaymentClient by primary key. Session.get returns null when no row has that id,
     * and any exception also ends with null returned, so a null result covers both cases.
     */
    public PaymentClient getPaymentClientById(String paymentId) {
        LOG.info("getPaymentClientById");
        PaymentClient sanction = null;
        Transaction transaction = null;
        try {
            // getCurrentSession returns the session bound to the current context. Each method
            // begins and ends its own transaction on it rather than sharing one across calls.
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            sanction = (PaymentClient) session.get(PaymentClient.class, paymentId);
            // This method will flush the Session before committing
            transaction.commit();
            LOG.info("PaymentClient " + sanction);
        } catch (HibernateException e) {
            LOG.error("PaymentClient cannot be loaded " + paymentId, e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method getPaymentClientById(" + paymentId + ") ", e);
            rollback(transaction);
        }
        return sanction;
    }

    /**
     * Builds a constructor projection instead of loading the full entity. The twelve paths are
     * passed in order to a Taxi constructor that must accept them in this order: id, economic
     * number, vehicle, color, plate, serial and motor numbers, comments, year, insurance number,
     * insurance end date and adeudo.
     */
    public Taxi getTaxiById(String taxiId) {
        Transaction transaction = null;
        Taxi result = null;

        try {
            LOG.info("Searching taxi by id..");
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);
            Path<String> idPath = root.get("id");
            Path<String> economicNumberPath = root.get("economicNumber");
            Path<String> vehiclePath = root.get("vehicle");
            Path<String> colorPath = root.get("color");
            Path<String> placaPath = root.get("placa");
            Path<String> serialNumberPath = root.get("serialNumber");
            Path<String> motorNmumberPath = root.get("motorNmumber");
            Path<String> commentsPath = root.get("comments");
            Path<String> yearPath = root.get("year");
            Path<String> insuranceNumber = root.get("insuranceNumber");
            Path<Date> insuranceEndDate = root.get("insuranceEndDate");
            Path<Float> adeudo = root.get("adeudo");

            criteria.select(builder.construct(Taxi.class,
                    idPath, economicNumberPath, vehiclePath, colorPath, placaPath,
                    serialNumberPath, motorNmumberPath, commentsPath, yearPath,
                    insuranceNumber, insuranceEndDate, adeudo)
            );
            criteria.where(builder.equal(root.get("id"), taxiId));
            // uniqueResult returns null when no taxi has the id and throws when more than one row
            // matches. Both cases end with null returned, the second through the catch blocks.
            result = (Taxi) session.createQuery(criteria).uniqueResult();
            transaction.commit();
            LOG.info("Taxi founds");
        } catch (HibernateException e) {
            rollback(transaction);
            LOG.error("Can not load taxi object ", e);
        } catch (Exception e) {
            rollback(transaction);
            LOG.error("Method getTaxiById of Taxi", e);
        }

        return result;

    }

    /**
     * Inserts the given PaymentClient. True is returned only when both save and commit succeed;
     * any failure is logged, rolled back and reported as false.
     */
    public boolean savePaymentClient(PaymentClient paymentClient) {
        boolean success = false;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            session.save(paymentClient);
            transaction.commit();
            success = true;
            LOG.info("New record was inserted in PaymentClient");
        } catch (HibernateException e) {
            LOG.error("Can not insert a PaymentClient event", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method savePaymentClient()", e);
            rollback(transaction);
        }

        return success;

    }

    /**
     * Same insert-and-commit pattern as savePaymentClient, applied to a FinancingCustomer. False
     * means the insert was not committed.
     */
    public boolean saveFinancingClient(FinancingCustomer financingCustomer) {
        boolean success = false;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            session.save(financingCustomer);
            transaction.commit();
            success = true;
            LOG.info("New record was inserted in FinancingCustomer");
        } catch (HibernateException e) {
            LOG.error("Can not insert a FinancingCustomer event", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method saveFinancingClient()", e);
            rollback(transaction);
        }

        return success;

    }

    /**
     * Writes only the adeudo column of the taxi whose id equals taxi.getId(); every other field of
     * the passed object is ignored. As a bulk CriteriaUpdate it goes straight to the database, so
     * Taxi instances already held in a session keep their old adeudo until reloaded.
     */
    public boolean updateTaxiById(Taxi taxi) {
        LOG.info("updateTaxiById");
        boolean success = false;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // start a transaction
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);
            Root<Taxi> rootPerson = update.from(Taxi.class);
            // Update the debt of the taxi
            update.set("adeudo", taxi.getAdeudo());
            update.where(builder.equal(rootPerson.get("id"), taxi.getId()));
            // Perform the update (Mass Data Update)
            int total = session.createQuery(update).executeUpdate();
            // Exactly one updated row is required. A count of 0, meaning no taxi has that id, or a
            // count of 2 or more rolls the transaction back and returns false.
            if (1 == total) {
                LOG.info("Taxi updated taxi_id: " + taxi.getId());
                transaction.commit();
                success = true;
            } else {
                LOG.error("Taxi can not be updated " + taxi.getId());
                // Called directly because no exception occurred here. This undoes the rows touched
                // by a multi-row update; a zero-row update had nothing to undo.
                transaction.rollback();
            }
        } catch (HibernateException e) {
            LOG.error("Taxi cannot be updated " + taxi.getId(), e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method updateTaxiById(" + taxi.getId() + ") ", e);
            rollback(transaction);
        }
        return success;
    }

    /**
     * Runs queryMySQL for one taxi and date range and returns its rows as ReportCustomerPay
     * objects. The list is empty when the taxi or its customer is inactive, or when the query
     * fails. Column total_pays_to_discount sums the minutes from progress_date to finish_date of
     * the taxi's finished orders in range: 2700 minutes exceed 1080 and give 2700/1080 = 2.5, 720
     * minutes give 0.5, and 300 minutes or no orders give 0.
     */
    public List<ReportCustomerPay> callReportCustomerPayToMySQLQuery(String starDate, String endDate, String idTaxi) {
        LOG.info("callReportCustomerPayToMySQLQuery");
        // The dates are logged exactly as received, so a report can be matched to the strings
        // bound into the query below.
        LOG.info("Fecha inicial de reporte ReportCustomerPay: " + starDate);
        LOG.info("Fecha final de reporte ReportCustomerPay: " + endDate);

        List<ReportCustomerPay> list = new ArrayList<>();
        Transaction transaction = null;
        // The columns contract_service, total_contract_service and total_discount_contract_service
        // read only contracts with active = 1, add up every service attached to each, and apply no
        // date filter. total_car_driver instead sums the product-line totals of active service
        // orders finished in range whose product has the brand_id fixed in the query, without
        // checking the order type.
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Hibernate binds each named parameter at every place it occurs, so these three calls
            // cover both SQL strings. The dates travel as text read by STR_TO_DATE with the
            // %Y-%m-%d pattern, so callers must pass a four-digit year, then month, then day.
            // MySQL yields NULL for text it cannot parse, which makes the BETWEEN filters match
            // nothing, so the guarded sums come out as 0. With several columns and no result
            // mapping, each row arrives as an Object[].
            List<Object> rows = session.createNativeQuery(queryMySQL)
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .setParameter("idTaxi", idTaxi)
                    .getResultList();
            // Committed before mapping because the rows hold plain column values that need no open
            // session.
            transaction.commit();

            // Positions follow the SELECT order: 0-2 economic number, customer and driver names; 3
            // worked_days; 4 total_worked_to_pay_days; 5-9 the electric, torno, soldadura,
            // estetico and grua expense sums; 10 total_service_order; 11-13 folios, order
            // descriptions and contract services; 14 total_contract_service; 15
            // total_pays_to_discount; 16 to_collect_days; 17 payment_car; 18 Sunday pay days; 19
            // total_days_include_sundays; 20-21 otras entradas and salidas; 22 contract discount;
            // 23 total_car_driver; 24 pagoDiario; 25 weekDays; 26 bench days.
            rows.forEach((row) -> {
                // Each column comes back as whatever Java object the JDBC driver chooses for it,
                // such as a decimal sum or a string. That is why every value below is read through
                // toString rather than cast.
                Object[] results = (Object[]) row;
                // A null numeric column becomes 0, and the target type decides which text parses:
                // Float.valueOf reads decimals such as 1250.50, while Integer.valueOf and
                // Long.valueOf need whole-number text. A null text column stays null. MySQL CONCAT
                // returns NULL when any name part is NULL, so such a customer name arrives here as
                // null, whereas driver_name is '' when the taxi has no driver. weekDays is the
                // only column that defaults to 1 rather than 0 when null.
                ReportCustomerPay pay = new ReportCustomerPay(null == results[0] ? null : results[0].toString(),
                        null == results[1] ? null : results[1].toString(),
                        null == results[2] ? null : results[2].toString(),
                        Integer.valueOf(null == results[3] ? "0" : results[3].toString()),
                        Integer.valueOf(null == results[16] ? "0" : results[16].toString()),
                        Float.valueOf(null == results[4] ? "0" : results[4].toString()),
                        Float.valueOf(null == results[5] ? "0" : results[5].toString()),
                        Float.valueOf(null == results[6] ? "0" : results[6].toString()),
                        Float.valueOf(null == results[7] ? "0" : results[7].toString()),
                        Float.valueOf(null == results[8] ? "0" : results[8].toString()),
                        Float.valueOf(null == results[9] ? "0" : results[9].toString()),
                        Float.valueOf(null == results[10] ? "0" : results[10].toString()),
                        null == results[11] ? null : results[11].toString(),
                        null == results[12] ? null : results[12].toString(),
                        null == results[13] ? null : results[13].toString(),
                        Float.valueOf(null == results[14] ? "0" : results[14].toString()),
                        Float.valueOf(null == results[15] ? "0" : results[15].toString()),
                        Float.valueOf(null == results[17] ? "0" : results[17].toString()),
                        Long.valueOf(null == results[16] ? "0" : results[16].toString()),
                        Long.valueOf(null == results[19] ? "0" : results[19].toString()),
                        Float.valueOf(null == results[18] ? "0" : results[18].toString()),
                        Float.valueOf(null == results[20] ? "0" : results[20].toString()),
                        Float.valueOf(null == results[21] ? "0" : results[21].toString()),
                        Integer.valueOf(null == results[22] ? "0" : results[22].toString()),
                        Float.valueOf(null == results[23] ? "0" : results[23].toString()),
                        Float.valueOf(null == results[24] ? "0" : results[24].toString()),
                        Integer.valueOf(null == results[25] ? "1" : results[25].toString())
                );
                try {
                    // Guarded separately, outside the constructor: if column 26 is null or
                    // unparsable the error is logged and the value set to 0.0, so a bench-days
                    // problem never drops the row. Example: with a report range of day 10 to day
                    // 20, a period from day 5 to day 14 takes the branch where start_date <
                    // :starDate and end_date <= :endDate. Since DATEDIFF(day 14, day 10) = 4 > 0,
                    // it adds totalDaysInARangeOfDates(day 10, day 14, TRUE). A period starting on
                    // day 12 with no end adds the function over day 12 to day 20.
                    pay.setDiasEnBanca(Float.valueOf(results[26].toString()));
                } catch (Exception e) {
                    LOG.error("setDiasEnBanca", e);
                    pay.setDiasEnBanca(0.0f);
                }

                list.add(pay);
            });

            LOG.info("Success callReportCustomerPayToMySQLQuery");
        } catch (HibernateException e) {
            LOG.error("Report customer pay", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method callReportCustomerPayToMySQLQuery(" + starDate + " " + endDate + ") ", e);
            rollback(transaction);
        }

        return list;
    }

    /**
     * Lists active taxis for a selection list as lightweight Taxi objects built from five paths
     * (id, placa, year, vehicle, color), so a Taxi constructor taking those arguments in that
     * order must exist. Returns null when loading fails.
     */
    public List<Taxi> fillTaxisComboBox() {
        Transaction transaction = null;
        List<Taxi> result = null;

        try {
            LOG.info("Searching all taxis to select..");
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            Root<Taxi> root = criteria.from(Taxi.class);
            Path<String> id = root.get("id");
            Path<String> placa = root.get("placa");
            Path<String> year = root.get("year");
            Path<Vehicle> vehicle = root.get("vehicle");
            Path<Color> color = root.get("color");
            criteria.select(builder.construct(Taxi.class, id, placa, year, vehicle, color));
            // Comparing active with Boolean.TRUE leaves out taxis whose active value is null, as
            // well as inactive ones.
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));
            criteria.orderBy(builder.asc(root.get("placa")));
            criteria.orderBy(builder.asc(root.get("year")));

            result = session.createQuery(criteria).getResultList();
            transaction.commit();
            LOG.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of taxis for ComboBox ", e);
            rollback(transaction);

        } catch (Exception e) {
            LOG.error("Method fillTaxisComboBox of Sale", e);
            rollback(transaction);

        }

        return result;

    }

    /**
     * Loads every expense of one taxi created within the day range, except those typed INICIO or
     * PAGO_CLIENTE, newest first. Returns null on failure.
     */
    public List<Expense> fillExpenseDatatableLeftJoin(String taxiID, Date starDate, Date endDate) {
        LOG.info("Searching all expenses..");
        List<Expense> result = null;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // DATE() on both sides drops the time of day, so both ends are inclusive by whole day:
            // an end Date at midnight still includes expenses created late that day. The JOIN to
            // Taxi only requires the taxi row to exist, and the LEFT JOIN to Person filters
            // nothing.
            String query = "SELECT exp"
                    + " FROM Expense exp"
                    + " JOIN Taxi tax ON exp.taxi = tax.id"
                    + " LEFT JOIN Person per ON exp.driver = per.id"
                    + " WHERE exp.type NOT IN ('INICIO', 'PAGO_CLIENTE')"
                    + " AND exp.taxi = :taxi"
                    + " AND DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)"
                    + " ORDER BY exp.createdOn DESC";
            // new Taxi(taxiID) only carries the id. Hibernate compares the association by entity
            // identifier, so the object's other fields play no part.
            result = session.createQuery(query)
                    .setParameter("taxi", new Taxi(taxiID))
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();

            transaction.commit();
            LOG.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of expenses for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillExpenseDatatable of Expense", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Expenses still awaiting payment. Besides INICIO and PAGO_CLIENTE it skips
     * ABONO_FINANCIAMIENTO and keeps only rows with paid = 'DISABLED'. Once editExpenseToPay sets
     * paid to ENEBLED an expense drops out of this list, whereas editExpenseToFinance alone does
     * not remove it.
     */
    public List<Expense> fillExpenseDatatableLeftJoinToPay(String taxiID, Date starDate, Date endDate) {
        LOG.info("Searching all expenses..");
        List<Expense> result = null;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // The two OR branches differ only in the finance value, so together they accept an
            // unpaid expense whether or not it has been financed. A finance value other than these
            // two, including null, is excluded.
            String query = "SELECT exp"
                    + " FROM Expense exp"
                    + " JOIN Taxi tax ON exp.taxi = tax.id"
                    + " LEFT JOIN Person per ON exp.driver = per.id"
                    + " WHERE exp.type NOT IN ('INICIO', 'PAGO_CLIENTE','ABONO_FINANCIAMIENTO')"
                    + " AND exp.taxi = :taxi"
                    + " AND DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)"
                    + " AND ((exp.paid = 'DISABLED' AND exp.finance = 'DISABLED')"
                    + " OR (exp.paid = 'DISABLED' AND exp.finance = 'ENEBLED'))"
                    + "ORDER BY exp.createdOn DESC";
            result = session.createQuery(query)
                    .setParameter("taxi", new Taxi(taxiID))
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();
            transaction.commit();
            LOG.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of expenses for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillExpenseDatatable of Expense", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Expenses that are neither paid nor financed, using the same type and date filters as the pay
     * list. Either editExpenseToPay or editExpenseToFinance removes an expense from this list.
     */
    public List<Expense> fillExpenseDatatableLeftJoinToFinance(String taxiID, Date starDate, Date endDate) {
        LOG.info("Searching all expenses..");
        List<Expense> result = null;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "SELECT exp"
                    + " FROM Expense exp"
                    + " JOIN Taxi tax ON exp.taxi = tax.id"
                    + " LEFT JOIN Person per ON exp.driver = per.id"
                    + " WHERE exp.type NOT IN ('INICIO', 'PAGO_CLIENTE','ABONO_FINANCIAMIENTO')"
                    + " AND exp.taxi = :taxi"
                    + " AND DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)"
                    + " AND (exp.paid = 'DISABLED' AND exp.finance = 'DISABLED')"
                    + " ORDER BY exp.createdOn DESC";
            result = session.createQuery(query)
                    .setParameter("taxi", new Taxi(taxiID))
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();
            transaction.commit();
            LOG.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of expenses for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillExpenseDatatable of Expense", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Lists the taxi's PaymentClient records whose activeStatus is ENEBLED, newest first, with no
     * date range. Returns null on failure.
     */
    public List<PaymentClient> fillPaymentClientDatatable(String taxiID) {
        LOG.info("Searching all payment client..");
        List<PaymentClient> result = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "SELECT exp"
                    + " FROM PaymentClient exp"
                    + " WHERE exp.activeStatus = 'ENEBLED'"
                    + " AND exp.taxi = '" + String.valueOf(taxiID).replace("'", "''") + "'"
                    + " ORDER BY exp.createdOn DESC";
            result = session.createQuery(query).getResultList();
            transaction.commit();
            LOG.info("Total of payment client found : " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of payment client ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillPaymentClientDatatable of PaymentClient", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Returns every ReleaseResource of the taxi, latest startDate first, with no date filter. The
     * id is embedded in the query text the same way as in fillPaymentClientDatatable. Returns null
     * on failure.
     */
    public List<ReleaseResource> fillReleaseDatatable(String taxiID) {
        LOG.info("Searching all payment client..");
        List<ReleaseResource> result = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "SELECT exp"
                    + " FROM ReleaseResource exp"
                    + " WHERE exp.taxi = '" + String.valueOf(taxiID).replace("'", "''") + "'"
                    + " ORDER BY exp.startDate DESC";
            result = session.createQuery(query).getResultList();
            transaction.commit();
            LOG.info("Total of release resource found : " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of release resource ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillReleaseDatatable of ReleaseResource", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Reads KardexOutStocktakingView rows of one taxi, dated within the day range and with status
     * FINISHED, that are not yet charged, whether financed or not. Matching is on the view's
     * literal texts 'No cobrado', 'No financiado' and 'Financiado', so any other wording is
     * excluded. Rows come newest first; the method returns null on failure.
     */
    public List<KardexOutStocktakingView> fillProductsDetailByOrderServices(String taxiID, Date starDate, Date endDate) {
        LOG.info("Searching all payment client..");
        List<KardexOutStocktakingView> result = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "SELECT exp"
                    + " FROM KardexOutStocktakingView exp"
                    + " WHERE exp.taxiId = :taxiId"
                    + " AND DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate)"
                    + " AND exp.estatus = 'FINISHED'"
                    + " AND ((exp.cobrado = 'No cobrado' AND exp.financiado = 'No financiado')"
                    + " OR (exp.cobrado = 'No cobrado' AND exp.financiado = 'Financiado'))"
                    + " ORDER BY exp.fecha DESC";
            result = session.createQuery(query)
                    .setParameter("taxiId", taxiID)
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();
            transaction.commit();
            LOG.info("Total of KardexOutStocktakingView found : " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of KardexOutStocktakingView ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillProductsDetailByOrderServices of KardexOutStocktakingView", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Narrower variant that keeps only rows neither charged nor financed. The list above also
     * keeps rows that are financed but not yet charged.
     */
    public List<KardexOutStocktakingView> fillProductsDetailByOrderServicesFinancing(String taxiID, Date starDate, Date endDate) {
        LOG.info("Searching all payment client..");
        List<KardexOutStocktakingView> result = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "SELECT exp"
                    + " FROM KardexOutStocktakingView exp"
                    + " WHERE exp.taxiId = :taxiId"
                    + " AND DATE(exp.fecha) BETWEEN DATE(:starDate) AND DATE(:endDate)"
                    + " AND exp.estatus = 'FINISHED'"
                    + " AND exp.cobrado = 'No cobrado'"
                    + " AND exp.financiado = 'No financiado'"
                    + " ORDER BY exp.fecha DESC";
            result = session.createQuery(query)
                    .setParameter("taxiId", taxiID)
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();
            transaction.commit();
            LOG.info("Total of KardexOutStocktakingView found : " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of KardexOutStocktakingView ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillProductsDetailByOrderServices of KardexOutStocktakingView", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Loads one taxi's sales between two instants as Sale objects, ordered by payDate ascending.
     * Unlike getSalesbyTaxiTuple, the bounds compare full timestamps: if payDate carries a time
     * and endDate is midnight of a day, a sale paid at 14:00 that day is left out here but kept by
     * the tuple version, which compares DATE() values.
     */
    public List<Sale> getSalesbyTaxi(String taxiId, Date initialDate, Date endDate) {

        Transaction transaction = null;
        List<Sale> result = null;

        try {
            LOG.info("Searching all sales by taxi..");
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<Sale> criteria = builder.createQuery(Sale.class);
            Root<Sale> root = criteria.from(Sale.class);

            Path<String> payDayPath = root.get("payDay");
            Path<String> idPath = root.get("id");
            Path<String> savingDayPath = root.get("paySaving");
            Path<String> payDatePath = root.get("payDate");
            Path<String> accidentPath = root.get("accident");
            Path<String> descriptionPath = root.get("description");
            Path<Person> person = root.get("person");
            Path<Taxi> taxi = root.get("taxi");
            Path<String> createdOnPath = root.get("createdOn");
            Path<Boolean> garagePath = root.get("garage");

            // The argument order must match a Sale constructor taking id, payDay, paySaving,
            // payDate, accident, description, person, createdOn, taxi and garage. createdOn comes
            // before taxi here, even though their paths are declared the other way round.
            criteria.select(builder.construct(Sale.class, idPath,
                    payDayPath,
                    savingDayPath,
                    payDatePath,
                    accidentPath,
                    descriptionPath,
                    person,
                    createdOnPath,
                    taxi,
                    garagePath)
            );

            // Inclusive on both ends: a sale whose payDate equals initialDate or endDate exactly
            // is returned.
            Predicate initialDatePredicate = builder.greaterThanOrEqualTo(root.get("payDate"), initialDate);
            Predicate lastDatePredicate = builder.lessThanOrEqualTo(root.get("payDate"), endDate);

            // where() joins its predicates with AND, so the taxi match and the date range must
            // hold together.
            criteria.where(
                    builder.equal(root.get("taxi"), new Taxi(taxiId)),
                    builder.and(initialDatePredicate, lastDatePredicate)
            );
            criteria.orderBy(builder.asc(root.get("payDate")));

            result = session.createQuery(criteria).getResultList();

            transaction.commit();
            LOG.info("Total of sales by taxi: " + result);
        } catch (HibernateException e) {
            LOG.error("Can not load the information for total sales by taxi ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method getSalesbyTaxi of Sale", e);
            rollback(transaction);
        }

        return result;

    }

    /**
     * Returns a list that is never null: it is empty when nothing matches or loading fails. The
     * HQL aliases each selected value so Tuple.get can fetch it by name and type below. An alias
     * or type that does not match raises IllegalArgumentException, which the generic handler
     * catches.
     */
    public List<Sale> getSalesbyTaxiTuple(String taxiId, Date initialDate, Date endDate) {
        Transaction transaction = null;
        List<Sale> result = new ArrayList<>();

        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            StringBuilder hql = new StringBuilder();
            // The CASE expressions turn a null garage, nuevaAsignacion or banca into false, so
            // those three Booleans reach the Sale constructor non-null. payDayAsSpected has no
            // such default and may be null.
            hql.append("SELECT ")
                    .append("s.id AS id, s.payDay AS payDay, s.paySaving AS paySaving, ")
                    .append("s.payDate AS payDate, s.accident AS accident, ")
                    .append("s.description AS description, s.person AS person, ")
                    .append("s.createdOn AS createdOn, s.taxi AS taxi, (CASE WHEN s.garage IS NULL THEN false ELSE s.garage END) AS garage, ")
                    .append("(CASE WHEN s.nuevaAsignacion IS NULL THEN false ELSE s.nuevaAsignacion END) AS nuevaAsignacion, ")
                    .append("(CASE WHEN s.banca IS NULL THEN false ELSE s.banca END) AS banca, s.payDayAsSpected as payDayAsSpected ")
                    .append("FROM Sale s ")
                    .append("WHERE ")
                    .append("DATE(s.payDate) BETWEEN DATE(:initialDate) AND DATE(:endDate) AND ")
                    .append("s.taxi = :taxi ")
                    .append("ORDER BY s.payDate");
            LOG.info("initialDate: " + initialDate);
            LOG.info("endDate: " + endDate);
            LOG.info("query: " + hql.toString());
            // The Taxi built from the id serves only as the identifier for the s.taxi comparison.
            List<Tuple> tuples = session.createQuery(hql.toString(), Tuple.class)
                    .setParameter("initialDate", initialDate)
                    .setParameter("endDate", endDate)
                    .setParameter("taxi", new Taxi(taxiId))
                    .getResultList();
            transaction.commit();

            //Converting the List<Tuple> to List<Sale>
            tuples.forEach(tuple -> {
                // Thirteen values feed the Sale constructor in a fixed order, and each name passed
                // to tuple.get must equal an alias in the HQL above.
                result.add(new Sale(tuple.get("id", String.class),
                        tuple.get("payDay", Double.class),
                        tuple.get("paySaving", Double.class),
                        tuple.get("payDate", Date.class),
                        tuple.get("accident", Double.class),
                        tuple.get("description", String.class),
                        tuple.get("person", Person.class),
                        tuple.get("createdOn", Date.class),
                        tuple.get("taxi", Taxi.class),
                        tuple.get("garage", Boolean.class),
                        tuple.get("nuevaAsignacion", Boolean.class),
                        tuple.get("banca", Boolean.class),
                        tuple.get("payDayAsSpected", Double.class)
                ));
            });

            LOG.info("Total of sales tuples by taxi: " + result.size());
        } catch (HibernateException e) {
            LOG.error("Can not load the information for total sales tuples by taxi ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method getSalesbyTaxiTuple of Sale", e);
            rollback(transaction);
        }

        return result;

    }

    /**
     * Invoices of one taxi created within the day range, both ends inclusive by day, newest first.
     * The only join is an inner join to Taxi, which requires the taxi row to exist. Returns null
     * on failure.
     */
    public List<Invoice> fillInvoiceDatatableLeftJoin(String taxiID, Date starDate, Date endDate) {
        LOG.info("Searching all invoice..");
        List<Invoice> result = null;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            String query = "SELECT exp"
                    + " FROM Invoice exp"
                    + " JOIN Taxi tax ON exp.taxi = tax.id"
                    + " WHERE exp.taxi = :taxi"
                    + " AND DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)"
                    + " ORDER BY exp.createdOn DESC";
            result = session.createQuery(query)
                    .setParameter("taxi", new Taxi(taxiID))
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .getResultList();

            transaction.commit();
            LOG.info("Total of invoice found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch (HibernateException e) {
            LOG.error("Can not load list of invoice for ComboBox ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method fillInvoiceDatatableLeftJoin of invoice", e);
            rollback(transaction);
        }

        return result;
    }

    /**
     * Active service orders of one taxi created between two instants, ordered by nameNumber.
     * Filtering uses only the active flag, the taxi and createdOn; serviceOrderType is not
     * checked. Returns null on failure.
     */
    public List<ServiceOrder> getAllServiceOrderActiveAndStatusIn(String idVehiculo, Date startDate, Date endDate) {
        LOG.info("getAllServiceOrderActive");
        List<ServiceOrder> serviceOrders = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<ServiceOrder> query = builder.createQuery(ServiceOrder.class);
            javax.persistence.criteria.Root<ServiceOrder> root = query.from(ServiceOrder.class);

            Path<String> id = root.get("id");
            Path<String> name = root.get("name");
            Path<Integer> nameNumber = root.get("nameNumber");
            Path<Float> km = root.get("km");
            Path<Float> kmMaintenance = root.get("kmMaintenance");
            Path<ServiceOrderType> serviceOrderType = root.get("serviceOrderType");
            Path<Taxi> taxi = root.get("taxi");
            Path<Taxi> createdOn = root.get("createdOn");
            Path<String> pendingDate = root.get("pendingDate");
            Path<String> approvateDate = root.get("approvateDate");
            Path<String> progressDate = root.get("progressDate");
            Path<String> finishDate = root.get("finishDate");
            Path<String> description = root.get("description");

            Predicate inClause = builder.equal(root.get("taxi"), new Taxi(idVehiculo));
            // Compares full timestamps here; the tuple variant below compares by day instead.
            Predicate initialDate = builder.greaterThanOrEqualTo(root.get("createdOn"), startDate);
            Predicate lastDate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);

            // kmMaintenance is passed last, after description, so the ServiceOrder constructor
            // must take these thirteen arguments in exactly this order.
            query.select(builder.construct(ServiceOrder.class, id, name, nameNumber, km, serviceOrderType, taxi, createdOn, pendingDate, approvateDate, progressDate, finishDate, description, kmMaintenance));
            query.where(builder.and(builder.equal(root.get("active"), true), inClause, initialDate, lastDate));
            query.orderBy(builder.asc(root.get("nameNumber")));

            serviceOrders = session.createQuery(query).getResultList();

            transaction.commit();
            LOG.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            LOG.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method getAllServiceOrderActive() ", e);
            rollback(transaction);
        }
        return serviceOrders;
    }

    /**
     * Same selection as getAllServiceOrderActiveAndStatusIn, but by day: DATE(so.createdOn) lies
     * between DATE(:startDate) and DATE(:endDate), so an order created late on the end day is
     * included. The returned list is never null.
     */
    public List<ServiceOrder> getAllServiceOrderActiveAndStatusInTuple(String idVehiculo, Date startDate, Date endDate) {
        LOG.info("getAllServiceOrderActiveAndStatusInTuple");
        List<ServiceOrder> serviceOrders = new ArrayList<>();
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            StringBuilder hql = new StringBuilder();
            hql.append("SELECT so.id AS id, so.name AS name, so.nameNumber AS nameNumber, ")
                    .append("so.km AS km, so.serviceOrderType AS serviceOrderType, so.taxi AS taxi, so.createdOn AS createdOn, ")
                    .append("so.pendingDate AS pendingDate, so.approvateDate AS approvateDate, so.progressDate AS progressDate, ")
                    .append("so.finishDate AS finishDate, so.description AS description, so.kmMaintenance AS kmMaintenance ")
                    .append("FROM ServiceOrder so ")
                    .append("WHERE so.active = true AND ")
                    .append("DATE(so.createdOn) BETWEEN DATE(:startDate) AND DATE(:endDate) AND ")
                    .append("so.taxi = :idVehiculo ")
                    .append("ORDER BY so.nameNumber");
            List<Tuple> tuples = session.createQuery(hql.toString(), Tuple.class)
                    .setParameter("idVehiculo", new Taxi(idVehiculo))
                    .setParameter("startDate", startDate)
                    .setParameter("endDate", endDate)
                    .getResultList();
            transaction.commit();

            //Converting the List<Tuple> to List<ServiceOrder>
            tuples.forEach(tuple -> {
                // Uses the same constructor argument order as the criteria version. The Date type
                // requested for the four status dates must match their mapped attribute types.
                serviceOrders.add(new ServiceOrder(
                        tuple.get("id", String.class),
                        tuple.get("name", String.class),
                        tuple.get("nameNumber", Integer.class),
                        tuple.get("km", Float.class),
                        tuple.get("serviceOrderType", ServiceOrderType.class),
                        tuple.get("taxi", Taxi.class),
                        tuple.get("createdOn", Date.class),
                        tuple.get("pendingDate", Date.class),
                        tuple.get("approvateDate", Date.class),
                        tuple.get("progressDate", Date.class),
                        tuple.get("finishDate", Date.class),
                        tuple.get("description", String.class),
                        tuple.get("kmMaintenance", Float.class)
                ));
            });
            LOG.info("Total of Service Orders loaded " + serviceOrders.size());
        } catch (HibernateException e) {
            LOG.error("Service Orders cannot be loaded ", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method getAllServiceOrderActiveAndStatusInTuple() ", e);
            rollback(transaction);
        }
        return serviceOrders;
    }

    /**
     * Lists the product lines of one service order as ServiceOrderHasProduct objects built from
     * id, product, quantity, price and total. No ordering is applied; returns null on failure.
     */
    public List<ServiceOrderHasProduct> findAllProductByOrderId(String id) {
        LOG.info("getServiceOrderHasProduct");
        List<ServiceOrderHasProduct> list = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<ServiceOrderHasProduct> query = builder.createQuery(ServiceOrderHasProduct.class);
            Root<ServiceOrderHasProduct> root = query.from(ServiceOrderHasProduct.class);

            Path<ServiceOrderHasProductId> sohpId = root.get("id");
            Path<Product> product = root.get("product");
            Path<Integer> quantity = root.get("quantity");
            Path<Float> price = root.get("price");
            Path<Float> total = root.get("total");

            query.select(builder.construct(ServiceOrderHasProduct.class, sohpId, product, quantity, price, total));

            // A ServiceOrder built from the id alone is enough for this comparison, since only its
            // identifier is used.
            query.where(builder.equal(root.get("serviceOrder"), new ServiceOrder(id)));
            list = session.createQuery(query).getResultList();

            transaction.commit();
            LOG.info("Load all products by Service Order");
        } catch (HibernateException e) {
            LOG.error("HibernateException getServiceOrderHasProduct()", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method getServiceOrderHasProduct() ", e);
            rollback(transaction);
        }
        return list;
    }

    /**
     * Product lines of one invoice. The constructor takes priceMenudeo before quantity, the
     * reverse of the service-order version, with the creating user last. Returns null on failure.
     */
    public List<InvoiceHasProduct> findAllProductByInvoiceId(String id) {
        LOG.info("findAllProductByInvoiceId");
        List<InvoiceHasProduct> list = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // start a transaction
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaQuery<InvoiceHasProduct> query = builder.createQuery(InvoiceHasProduct.class);
            Root<InvoiceHasProduct> root = query.from(InvoiceHasProduct.class);

            Path<InvoiceHasProductId> sohpId = root.get("id");
            Path<Product> product = root.get("product");
            Path<Integer> quantity = root.get("quantity");
            Path<Float> price = root.get("priceMenudeo");
            Path<User> usuario = root.get("createdBy");

            query.select(builder.construct(InvoiceHasProduct.class, sohpId, product, price, quantity, usuario));

            query.where(builder.equal(root.get("invoice"), new Invoice(id)));
            list = session.createQuery(query).getResultList();

            transaction.commit();
            LOG.info("Load all products by Invoice");
        } catch (HibernateException e) {
            LOG.error("HibernateException findAllProductByInvoiceId()", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method findAllProductByInvoiceId() ", e);
            rollback(transaction);
        }
        return list;
    }

    /**
     * Marks one service-order product line as charged. cobrado becomes ENEBLED, and the payment
     * client, creator and date are copied from the composite id object, which also selects the
     * row. The update count is not checked, so an id matching no row commits an update of zero
     * rows. The method returns nothing, and failures are only logged.
     */
    public void editServicesHasProduct(ServiceOrderHasProductId id) {
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);
            Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);
            // Mark the product as charged to the client
            update.set("cobrado", BasicType.ENEBLED);
            update.set("paymentClient", id.getPaymentClient());
            update.set("payCreatedBy", id.getPayCreatedBy());
            update.set("payDate", id.getPayDate());

            update.where(builder.equal(root.get("id"), id));

            // Runs as a bulk statement, so ServiceOrderHasProduct objects already loaded in a
            // session keep their old cobrado and payment values until reloaded.
            session.createQuery(update).executeUpdate();
            LOG.info("The ServiceOrderHasProduct was edited");
            transaction.commit();
        } catch (HibernateException e) {
            LOG.error("The ServiceOrderHasProduct can not be saved", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method editServicesHasProduct", e);
            rollback(transaction);
        }
    }

    /**
     * Financing counterpart: sets financiado to ENEBLED and writes the finance client, creator and
     * date read from the id object. Like the charge variant, it ignores the update count and
     * returns nothing.
     */
    public void editServicesHasProductFinance(ServiceOrderHasProductId id) {
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);
            Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);
            // Mark the product as financed
            update.set("financiado", BasicType.ENEBLED);
            update.set("paymentClientFinance", id.getPaymentClient());
            update.set("financeCreatedBy", id.getFinanceCreatedBy());
            update.set("financeDate", id.getFinanceDate());

            update.where(builder.equal(root.get("id"), id));

            session.createQuery(update).executeUpdate();
            LOG.info("The ServiceOrderHasProduct was edited");
            transaction.commit();
        } catch (HibernateException e) {
            LOG.error("The ServiceOrderHasProduct can not be saved", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method editServicesHasProduct", e);
            rollback(transaction);
        }
    }

    /**
     * Marks one expense, matched by id, as paid, with its payment client and payment date.
     * Afterwards it no longer appears in fillExpenseDatatableLeftJoinToPay or
     * fillExpenseDatatableLeftJoinToFinance, since both require paid = 'DISABLED'. A zero-row
     * update still commits.
     */
    public void editExpenseToPay(Expense expense) {
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            // start a transaction
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
            Root<Expense> root = update.from(Expense.class);
            // Mark the expense as paid
            update.set("paid", BasicType.ENEBLED);
            update.set("paymentClient", expense.getPaymentClient());
            update.set("paymentDate", expense.getPaymentDate());

            update.where(builder.equal(root.get("id"), expense.getId()));

            // Bulk update: Expense objects already held in a session keep their previous paid
            // state until reloaded.
            session.createQuery(update).executeUpdate();
            LOG.info("The Expense was edited");
            transaction.commit();
        } catch (HibernateException e) {
            LOG.error("The ServiceOrderHasProduct can not be saved", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method editServicesHasProduct", e);
            rollback(transaction);
        }
    }

    /**
     * Sets finance to ENEBLED and records the finance client and date. The expense then leaves
     * fillExpenseDatatableLeftJoinToFinance, but while paid stays DISABLED it still shows in the
     * pay list.
     */
    public void editExpenseToFinance(Expense expense) {
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
            Root<Expense> root = update.from(Expense.class);
            // Mark the expense as financed
            update.set("finance", BasicType.ENEBLED);
            update.set("paymentClientFinance", expense.getPaymentClientFinance());
            update.set("financeDate", expense.getFinanceDate());

            update.where(builder.equal(root.get("id"), expense.getId()));

            session.createQuery(update).executeUpdate();
            LOG.info("The Expense was edited");
            transaction.commit();
        } catch (HibernateException e) {
            LOG.error("The ServiceOrderHasProduct can not be saved", e);
            rollback(transaction);
        } catch (Exception e) {
            LOG.error("Method editServicesHasProduct", e);
            rollback(transaction);
        }
    }
}
