/*
 * Reads and writes expense records, along with the taxis, users, service orders and service-order
 * lines linked to them, through Hibernate's current session. Every public method opens its own
 * transaction on that session and builds one JPA Criteria or HQL query. On success it commits. On
 * any exception it logs, passes the transaction to the inherited rollback helper and returns
 * without rethrowing, so callers see null, false or a silent no-op instead of an error. The list
 * loaders filter expenses by location, by a createdOn window, and either by expense type or by
 * attributes of the linked expense-type record; they keep opening (INICIO) records apart from the
 * rest and small-box entries apart from general-box ones. The writers save a new Expense after
 * looking up the taxi's driver in an earlier, separate transaction, or they issue bulk updates and
 * deletes by id; the id-based ones on Expense commit only when exactly one row changes.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.admin.Expense;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.BoxType;
import com.bravirio.taxiservicios.model.enums.ExpenseCatalogType;
import com.bravirio.taxiservicios.model.enums.ExpenseIncomeType;
import com.bravirio.taxiservicios.model.enums.ExpenseStatusType;
import com.bravirio.taxiservicios.model.enums.ExpenseType;
import com.bravirio.taxiservicios.model.enums.ServiceOrderType;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrder;
import com.bravirio.taxiservicios.model.stocktaking.ServiceOrderHasProduct;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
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
 * The rollback(...) calls below resolve to ConnectionManager or its ancestors, since this class
 * declares no such method; each call receives the local transaction, which is still null if
 * getting the session or beginning the transaction threw.
 */
public class ExpenseController extends ConnectionManager implements Serializable {
    
    private static final String EMPTY = "";
    
    /**
     * @constant serialVersionUID
     */
    private static final long serialVersionUID = -4436342523608482137L;
    
    /**
     * Logger instance
     */
    final Logger logger = LogManager.getLogger(ExpenseController.class);
    
    /**
     * Loads all expenses ordered by creation date.
     * @return
     */
    @Deprecated
    public List<Expense>fillExpenseDatatable(){
        // Declared outside the try so both catch blocks can reach it; the same pattern repeats in
        // every method below.
        Transaction transaction = null;
        List<Expense> result =  null;
        
        try {
            logger.info("Searching all expenses..");
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> criteria = builder.createQuery(Expense.class);
            final Root<Expense> root = criteria.from(Expense.class);
            
            // These eight paths are passed positionally to builder.construct, so Expense needs a
            // constructor whose parameters accept these values in exactly this order; reordering
            // them here or in that constructor makes the query fail at runtime.
            final Path<String> idPath = root.get("id");
            final Path<String> folioPath = root.get("folio");
            final Path<String> paymentPath = root.get("payment");
            final Path<String> paymentDatePath = root.get("paymentDate");
            final Path<String> descriptionPath = root.get("description");
            final Path<String> typePath = root.get("type");
            final Path<String> statusPath = root.get("status");
            final Path<String> taxiPath = root.get("taxi");
    
            // A constructor expression yields new Expense objects that the session does not manage
            // and that carry only these eight attributes; every other field, such as createdOn or
            // location, keeps whatever that constructor leaves, and changes made to these objects
            // are not flushed back.
            criteria.select(builder.construct(Expense.class, 
                    idPath, folioPath, paymentPath, paymentDatePath, descriptionPath,
                    typePath, statusPath, taxiPath
            ));
    
            // Oldest first; the sort key need not be among the constructed values because it is
            // read from the root.
            criteria.orderBy(builder.asc(root.get("createdOn")));
    
            result = session.createQuery(criteria).getResultList();
            transaction.commit();
            logger.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch(HibernateException he) {
            logger.error("Can not load list of expenses for ComboBox ", he);
            // The method then returns result, which is still null unless the query finished and
            // only the commit failed, in which case the already loaded list is returned.
            rollback(transaction);
        }  catch(Exception ex) {
            logger.error("Method fillExpenseDatatable of Expense", ex);
            rollback(transaction);
        }
        return result;
    }

    /**
     * Returns every non-INICIO expense as fully loaded managed entities, newest first, unlike the
     * trimmed constructor projection above.
     */
    public List<Expense> fillExpenseDatatableLeftJoin() {
        logger.info("Searching all expenses..");
        List<Expense> result =  null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
    
            // Both LEFT JOINs are ad hoc entity joins compared on an id; because only exp is
            // selected, they add no columns and do not drop expenses that have no taxi or driver.
            final String query = "SELECT exp FROM Expense exp " +
                    "LEFT JOIN Taxi tax ON exp.taxi = tax.id " +
                    "LEFT JOIN Person per ON exp.driver = per.id " +
                    "WHERE exp.type NOT IN ('INICIO')" +
                    "ORDER BY exp.createdOn DESC";
    
            // The untyped createQuery returns a raw list, so this assignment is an unchecked
            // conversion; its elements are Expense because exp is the only selection.
            result = session.createQuery(query).getResultList();
            transaction.commit();
    
            logger.info("Total of expenses found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch(HibernateException he) {
            logger.error("Can not load list of expenses for ComboBox ", he);
            rollback(transaction);
        }  catch(Exception ex) {
            logger.error("Method fillExpenseDatatable of Expense", ex);
            rollback(transaction);
        }
        return result;
    }
    
    
    /**
     * Returns the non-INICIO expenses of the given Location entity whose createdOn lies between
     * starDate and endDate, both ends inclusive, oldest first.
     */
    public List<Expense> fillExpenseDataTableBetweenDates(Date starDate, Date endDate, Location location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            final Predicate searchType = builder.notEqual(root.get("type"), ExpenseType.INICIO);
            // The comparison uses the full timestamp: with endDate at 00:00 of some day, an
            // expense created at 09:30 that same day fails lessThanOrEqualTo and is left out, so a
            // caller who wants whole days must pass an end time at the close of the day.
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            // Compares the association itself with the passed entity, which matches on its
            // identifier; the later range loaders take a location id string instead.
            final Predicate locationPredicate = builder.equal(root.get("location"), location);
            query.where(builder.and(searchType, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            // getResultList returns a list even when nothing matches, so size() here is 0 rather
            // than a null dereference.
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }
    
    
    /**
     * Loads the expenses of a location that have a bank card and a pending deposit.
     * @return
     */
    public List<Expense> fillExpenseDataTablePendingDeposit(Location location){
        logger.info("fillExpenseDataTablePendingDeposit");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            // All four predicates must hold. An expense with depositStatus PENDING but no bankCard
            // is excluded, and so is any INICIO record.
            final Predicate searchType = builder.notEqual(root.get("type"), ExpenseType.INICIO);
            // Once autorizarExpense moves depositStatus to AUTHORIZED, the expense drops out of
            // this list.
            final Predicate pending =  builder.equal(root.get("depositStatus"), ExpenseStatusType.PENDING);
            final Predicate bankCardNotNull =  builder.isNotNull(root.get("bankCard"));
            final Predicate locationPredicate = builder.equal(root.get("location"), location);
            query.where(builder.and(searchType, locationPredicate,  pending, bankCardNotNull));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
            
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
            
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
            
        }
        return results;
    }
    
    
    /**
     * Sets depositStatus of one expense to AUTHORIZED and records who changed it and when; it does
     * not touch status, which autorizarExpenseById changes instead.
     */
    public boolean autorizarExpense(String expenseId, User user) {
        boolean success = false;
        Transaction transaction = null;
        logger.info("autorizar");
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
    
            final CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
            final Root<Expense> rootUpdate = update.from(Expense.class);
            // These set calls build a bulk update that runs directly as SQL; Expense objects
            // already loaded in a session are not refreshed and keep showing the old depositStatus
            // until they are reloaded.
            update.set("depositStatus", ExpenseStatusType.AUTHORIZED);
            update.set("lastUpdatedBy", user);
            update.set("lastUpdatedOn", new Date());
            update.where(builder.equal(rootUpdate.get("id"), expenseId));
    
            // executeUpdate returns the number of matched rows. An unknown id gives 0, and any
            // count other than 1 is rolled back, so the method reports success only for exactly
            // one changed row.
            int total = session.createQuery(update).executeUpdate();
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Sale " + expenseId + " updated");
    
            } else {
                // Rolls back the still-active transaction directly, instead of going through the
                // helper used in the catch blocks.
                transaction.rollback();
                logger.error("Error Sale updated total: " + total);
            }
    
        } catch(HibernateException he) {
            logger.error("Sale can not be updated ", he);
            rollback(transaction);
    
        } catch(Exception ex) {
            logger.error("Method autorizar() ", ex);
            rollback(transaction);
    
        }
        return success;
    }
    
    
    /**
     * Takes the location as an id string and keeps only ABONO_FINANCIAMIENTO expenses in the
     * inclusive createdOn window, oldest first; because the type is fixed, no INICIO filter is
     * needed.
     */
    public List<Expense> fillExpenseDataTableBetweenDatesAbono(Date starDate, Date endDate, String location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            final Predicate searchType = builder.equal(root.get("type"), ExpenseType.ABONO_FINANCIAMIENTO);
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            // get("location").get("id") compares the location's id column, so the caller supplies
            // only the id string, not a loaded Location.
            final Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);
            query.where(builder.and(searchType, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }

    /**
     * Small-box earnings for one location id in the inclusive createdOn window. Every condition is
     * read from the linked expense-type record, not from the expense's own type field.
     */
    public List<Expense> fillExpenseDataTableBetweenDatesIngresosCajaChica(Date starDate, Date endDate, String location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            // Navigating idExpenseType in a Criteria path makes an implicit inner join, so
            // expenses without a linked expense type never appear in this report or in the four
            // after it.
            final Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EARNING);
            // Keeps only earning types whose activePaymentCustomer is DISABLED; the general-box
            // earnings query has no such condition.
            final Predicate predicateAffects = builder.equal(root.get("idExpenseType").get("activePaymentCustomer"), BasicType.DISABLED);
            // BOTH lets one expense type count toward both boxes. For example, an earning whose
            // type has activeBox BOTH and activePaymentCustomer DISABLED appears here and also in
            // fillExpenseDataTableBetweenDatesIngresosGeneral for the same window.
            final Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.SMALL), builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.BOTH));
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            final Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);
            // All six predicates are joined with and; dropping predicateBox would pull
            // GENERAL-only types into this small-box report.
            query.where(builder.and(predicateBox, predicateType,predicateAffects, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }

    /**
     * General-box earnings: activeBox GENERAL or BOTH, with no activePaymentCustomer condition.
     * Earnings whose type has that flag enabled can therefore appear here but never in the
     * small-box earnings list.
     */
    public List<Expense> fillExpenseDataTableBetweenDatesIngresosGeneral(Date starDate, Date endDate, String location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            final Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EARNING);
            final Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.GENERAL), builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.BOTH));
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            final Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);
            query.where(builder.and(predicateBox, predicateType, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }

    /**
     * Small-box outgoings of the ordinary kind: expense types whose income type is EXPENSE and
     * whose catalog type is also EXPENSE, with activeBox SMALL or BOTH.
     */
    public List<Expense> fillExpenseDataTableBetweenDatesEgresosCajaChica(Date starDate, Date endDate, String location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            final Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EXPENSE);
            // Splits small-box outgoings by catalog type. This method takes
            // ExpenseCatalogType.EXPENSE and the Inversion variant below takes INVESTMENT, so a
            // type with any other catalog value shows up in neither.
            final Predicate predicateInversion = builder.equal(root.get("idExpenseType").get("expenseCatalogType"), ExpenseCatalogType.EXPENSE);
            final Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.SMALL), builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.BOTH));
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            final Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);
            query.where(builder.and(predicateBox, predicateType, predicateInversion, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }

    /**
     * Same filters as the small-box outgoings above, except the catalog type must be INVESTMENT.
     */
    public List<Expense> fillExpenseDataTableBetweenDatesEgresosCajaChicaInversion(Date starDate, Date endDate, String location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            final Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EXPENSE);
            final Predicate predicateInversion = builder.equal(root.get("idExpenseType").get("expenseCatalogType"), ExpenseCatalogType.INVESTMENT);
            final Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.SMALL), builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.BOTH));
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            final Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);
            query.where(builder.and(predicateBox, predicateType, predicateInversion, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }

    /**
     * General-box outgoings filter only on income type, box, window and location, so expense types
     * with catalog EXPENSE and with catalog INVESTMENT both land in this one list.
     */
    public List<Expense> fillExpenseDataTableBetweenDatesEgresosGeneral(Date starDate, Date endDate, String location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Expense> query = builder.createQuery(Expense.class);
            final Root<Expense> root = query.from(Expense.class);
            final Predicate predicateType = builder.equal(root.get("idExpenseType").get("expenseIncomeCatalogType"), ExpenseIncomeType.EXPENSE);
            final Predicate predicateBox = builder.or(builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.GENERAL), builder.equal(root.get("idExpenseType").get("activeBox"), BoxType.BOTH));
            final Predicate startDatePredicate = builder.greaterThanOrEqualTo(root.get("createdOn"), starDate);
            final Predicate endDatePredicate = builder.lessThanOrEqualTo(root.get("createdOn"), endDate);
            final Predicate locationPredicate = builder.equal(root.get("location").get("id"), location);
            query.where(builder.and(predicateBox, predicateType, startDatePredicate, endDatePredicate, locationPredicate));
            query.orderBy(builder.asc(root.get("createdOn")));
            results = session.createQuery(query).getResultList();
            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());
    
        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);
    
        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);
    
        }
        return results;
    }

    /**
     * Returns one location's INICIO expenses whose creation day falls in the range, newest first;
     * unlike the Criteria loaders above, it compares calendar days rather than timestamps.
     */
    public List<Expense> fillExpenseIniciosDataTableBetweenDates(Date starDate, Date endDate, Location location) {
        logger.info("fillExpenseDataTableBetweenDates");
        List<Expense> results = null;
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // DATE() drops the time on both sides. An expense created at 23:59 on the endDate's
            // day is kept even when endDate holds 00:00 of that day. The function is passed
            // through to the database, which has to support it.
            final String query = "SELECT exp FROM Expense exp " +
                    "LEFT JOIN Taxi tax ON exp.taxi = tax.id " +
                    "LEFT JOIN Person per ON exp.driver = per.id " +
                    "WHERE exp.type IN ('INICIO') " +
                    "AND (DATE(exp.createdOn) BETWEEN DATE(:starDate) AND DATE(:endDate)) " +
                    "AND exp.location.id = :location " +
                    "ORDER BY exp.createdOn DESC";

            results = session.createQuery(query)
                    .setParameter("starDate", starDate)
                    .setParameter("endDate", endDate)
                    .setParameter("location", location.getId())
                    .getResultList();

            transaction.commit();
            logger.info("Total of Expense founds in auto complete search " + results.size());

        } catch(HibernateException he) {
            rollback(transaction);
            logger.error("Can not load auto complete list of Expense", he);

        } catch(Exception ex) {
            rollback(transaction);
            logger.error("Method fillExpenseDataTableBetweenDates", ex);

        }
        return results;
    }

    /**
     * Loads the INICIO expenses of a location.
     * @return
     */
    public List<Expense>fillExpenseInicios(String idLocation){
        logger.info("Searching all inicios expenses..");
    
        List<Expense> result =  null;
    
        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
    
            // Matches type against the literal 'INICIO' with no date bound, so every opening
            // record of the location is returned, newest first.
            final String query = "SELECT exp FROM Expense exp " +
                    "WHERE exp.type = 'INICIO' " +
                    "AND exp.location.id = :idLocation " +
                    "ORDER BY exp.createdOn DESC";
    
            result = session.createQuery(query)
                    .setParameter("idLocation", idLocation)
                    .getResultList();
            transaction.commit();
    
            logger.info("Total of expenses inicios found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch(HibernateException he) {
            logger.error("Can not load list of expensesinicios  for ComboBox ", he);
            rollback(transaction);
        }  catch(Exception ex) {
            logger.error("Method fillExpenseInicios of Expense", ex);
            rollback(transaction);
        }
        return result;
    }

    /**
     * Loads all enabled, active users.
     * @return
     */
    public List<User>findAllSystemUser(){
        logger.info("Searching all findAllSystemUser..");

        List<User> result =  null;

        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Both conditions must hold: an ENABLED user whose active flag is false, or an active
            // user with another status, is left out. The newest accounts come first.
            final String query = "SELECT usr FROM User usr " +
                    " WHERE  usr.userStatusType = 'ENABLED'" +
                    " AND usr.active = true " +
                    " ORDER BY usr.createdOn DESC";

            // Passing User.class yields a typed query, so unlike the raw HQL lists above, no
            // unchecked conversion takes place.
            result = session.createQuery(query, User.class).getResultList();
            transaction.commit();

            logger.info("Total of find All System User found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch(HibernateException he) {
            logger.error("Can not load list of find All System User  for ComboBox ", he);
            rollback(transaction);
        }  catch(Exception ex) {
            logger.error("Method findAllSystemUser of Expense", ex);
            rollback(transaction);
        }
        return result;
    }

    /**
     * Loads the enabled, active users of a location.
     * @return
     */
    public List<User>findAllSystemUserByLocation(Location location){
        logger.info("Searching all findAllSystemUser..");

        List<User> result =  null;

        Transaction transaction = null;
        try {
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Adds a location-id condition to the filters used by findAllSystemUser; a null
            // location makes getId throw, and the method then returns null.
            final String query = "SELECT usr FROM User usr " +
                    " WHERE  usr.userStatusType = 'ENABLED'" +
                    " AND usr.active = true " +
                    " AND usr.location.id = :idLocation" +
                    " ORDER BY usr.createdOn DESC";

            result = session.createQuery(query, User.class)
                    .setParameter("idLocation", location.getId())
                    .getResultList();
            transaction.commit();

            logger.info("Total of find All System User found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch(HibernateException he) {
            logger.error("Can not load list of find All System User  for ComboBox ", he);
            rollback(transaction);
        }  catch(Exception ex) {
            logger.error("Method findAllSystemUser of Expense", ex);
            rollback(transaction);
        }
        return result;
    }

    
    /**
     * Loads the active taxis for selection.
     * @return
     */
    public List<Taxi>fillTaxisComboBox(){
        Transaction transaction = null;
        List<Taxi> result =  null;
        
        try {
            logger.info("Searching all taxis to select..");
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            final Root<Taxi> root = criteria.from(Taxi.class);
            
            // These two paths feed a Taxi(id, economicNumber) constructor, giving light unmanaged
            // objects for selection lists; other fields, including the driver, stay as that
            // constructor leaves them.
            final Path<String> idPath = root.get("id");
            final Path<String> economicNumberPath = root.get("economicNumber");
            
            criteria.select(builder.construct(Taxi.class,
                    idPath, economicNumberPath
            ));
            
            // Only taxis whose active flag is true are kept, sorted ascending by economicNumber.
            criteria.where(builder.equal(root.get("active"), Boolean.TRUE));
            criteria.orderBy(builder.asc(root.get("economicNumber")));
            
            result = session.createQuery(criteria).getResultList();
            transaction.commit();
            
            logger.info("Total of taxis found for ComboBox: " + (null == result ? -1 : result.size()));
        } catch(HibernateException he) {
            logger.error("Can not load list of taxis for ComboBox ", he);
            rollback(transaction);
        }  catch(Exception ex) {
            logger.error("Method fillTaxisComboBox of Expense", ex);
            rollback(transaction);
        }
        return result;
    }
    
    /**
     * Saves a new expense and attaches the creator, the taxi and the taxi's current driver; it
     * returns true only after the commit succeeds.
     */
    public boolean addExpense(Expense expense, String userId, String taxiId){
        logger.info("addExpense");
        logger.info("taxiId "+taxiId);
        Person idDriver = null;
        // The driver lookup runs before this method's transaction begins: getDriverByTaxi begins
        // and commits its own transaction on the same current session, so that transaction is
        // closed before this one opens.
        if (null != taxiId){
            // Returns null when no taxi row comes back or the lookup fails; the expense is then
            // saved with its taxi but without a driver set here.
            idDriver = getDriverByTaxi(taxiId);
        }

        boolean success = false;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            // Overwrites any creator already on the expense with a new User built from userId.
            expense.setCreatedBy(new User(userId, ""));

            if (null != idDriver){
                expense.setDriver(idDriver);
            }
            // When taxiId is null, neither taxi nor driver is touched, so any values the caller
            // had already set on the expense are kept.
            if (null != taxiId){
                expense.setTaxi(new Taxi(taxiId));
            }

            // save makes the expense managed. The insert may run here or at commit, and a failure
            // at either point is caught and yields false.
            session.save(expense);
            logger.info("Expense saved " + expense.getId());

            transaction.commit();
            success = true;

        }catch(HibernateException he) {
            logger.error("Expense can not be added ", he);
            rollback(transaction);

        }  catch(Exception ex) {
            logger.error("Method addExpense() ", ex);
            rollback(transaction);
        }

        return success;
    }

    /**
     * Looks up the driver assigned to a taxi.
     * @param taxiId
     * @return
     */
    public Person getDriverByTaxi(String taxiId){
        Transaction transaction = null;
        Person result =  null;
        try {
            logger.info("Searching driver by taxi..");
            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            final CriteriaBuilder builder = session.getCriteriaBuilder();
            final CriteriaQuery<Taxi> criteria = builder.createQuery(Taxi.class);
            final Root<Taxi> root = criteria.from(Taxi.class);

            final Path<String> idPath = root.get("id");
            final Path<String> economicNumberPath = root.get("economicNumber");
            // The three paths feed a Taxi(id, economicNumber, driver) constructor; only the driver
            // of the resulting unmanaged Taxi is used.
            final Path<String> driverPath = root.get("driver");

            criteria.select(builder.construct(Taxi.class,
                    idPath, economicNumberPath, driverPath
            ));

            criteria.where(builder.equal(root.get("id"), taxiId));

            // uniqueResult returns null when no row matches, for example for an unknown taxiId.
            // The next line then throws a NullPointerException, which the generic catch logs and
            // rolls back, and the method returns null.
            Taxi taxi = session.createQuery(criteria).uniqueResult();

            result = taxi.getDriver();

            transaction.commit();
            logger.info("Taxi found");
        }catch(HibernateException he) {
            logger.error("Can not load the taxi by driver ", he);
            rollback(transaction);

        } catch(Exception ex) {
            logger.error("Method getTaxiByDriver of Sale", ex);
            rollback(transaction);

        }
        return result;
    }

    /**
     * Copies taxi.getAdeudo() onto the stored taxi with the same id through a bulk update. The row
     * count is not checked, so an unknown id changes nothing and still commits, and any failure is
     * only logged because the method returns nothing.
     */
    public void updateAdeudoTaxi(Taxi taxi){
        logger.info("deleteById");
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            builder = session.getCriteriaBuilder();
            final CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);
            final Root<Taxi> root = update.from(Taxi.class);
            // Only adeudo is written; no lastUpdatedBy or lastUpdatedOn is recorded here, unlike
            // the service-order updates below.
            update.set("adeudo", taxi.getAdeudo());
            update.where(builder.equal(root.get("id"), taxi.getId()));

            session.createQuery(update).executeUpdate();

            transaction.commit();
            logger.info("Adeudo actualizado");

        }catch(HibernateException he) {
            logger.error("PaymentCliente can not be deleted ", he);
            rollback(transaction);

        } catch(Exception ex) {
            logger.error("Method deleteSanctionById() ", ex);
            rollback(transaction);

        }
    }

    /**
     * Sets the expense's service order back to FINISHED, clears its payUser and payDate, and
     * records the user and time; a null expense.getServiceOrder() throws, is caught, and nothing
     * is written.
     */
    public void returnServiceOrder(Expense expense, User user) {
        logger.info("deleteById");
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            builder = session.getCriteriaBuilder();
            final CriteriaUpdate<ServiceOrder> update = builder.createCriteriaUpdate(ServiceOrder.class);
            final Root<ServiceOrder> root = update.from(ServiceOrder.class);
            update.set("serviceOrderType", ServiceOrderType.FINISHED);
            // Setting null on payUser and payDate writes NULL into both columns of the matched
            // row.
            update.set("payUser", null);
            update.set("payDate", null);
            update.set("lastUpdatedBy", user);
            update.set("lastUpdatedOn", new Date());
            update.where(builder.equal(root.get("id"), expense.getServiceOrder().getId()));

            // Runs in its own transaction, separate from returnServiceOrderHasProduct; a caller
            // that invokes both gets two commits, so one can succeed while the other fails.
            session.createQuery(update).executeUpdate();

            transaction.commit();
            logger.info("ServiceOrder actualizado");

        }catch(HibernateException he) {
            logger.error("Service Order can not be deleted ", he);
            rollback(transaction);

        } catch(Exception ex) {
            logger.error("returnServiceOrder ", ex);
            rollback(transaction);

        }
    }

    /**
     * Sets cobrado to DISABLED on every ServiceOrderHasProduct row of the expense's service order,
     * stamping the user and time; like the method above, it requires a non-null service order on
     * the expense.
     */
    public void returnServiceOrderHasProduct(Expense expense, User user) {
        logger.info("deleteById");
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            builder = session.getCriteriaBuilder();
            final CriteriaUpdate<ServiceOrderHasProduct> update = builder.createCriteriaUpdate(ServiceOrderHasProduct.class);
            final Root<ServiceOrderHasProduct> root = update.from(ServiceOrderHasProduct.class);
            update.set("cobrado", BasicType.DISABLED);
            // where is called before the last two set calls; CriteriaUpdate collects every set
            // clause regardless of call order, so all three fields are written.
            update.where(builder.equal(root.get("serviceOrder").get("id"), expense.getServiceOrder().getId()));
            update.set("lastUpdatedBy", user);
            update.set("lastUpdatedOn", new Date());

            // Changes all lines of that order at once, whether zero or many; the count is not
            // checked and the commit always follows.
            session.createQuery(update).executeUpdate();

            transaction.commit();
            logger.info("ServiceOrder actualizado");

        }catch(HibernateException he) {
            logger.error("Service Order can not be deleted ", he);
            rollback(transaction);

        } catch(Exception ex) {
            logger.error("returnServiceOrder ", ex);
            rollback(transaction);

        }
    }

    /**
     * Removes one expense by id with a bulk delete, which runs directly as SQL and does not
     * cascade through the session; a database refusal surfaces as an exception, is rolled back,
     * and the method returns false.
     */
    public boolean deleteExpenseById(String expenseId){
        logger.info("deleteExpenseById");
        boolean success = false;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            final CriteriaDelete<Expense> delete = builder.createCriteriaDelete(Expense.class);
            final Root<Expense> root = delete.from(Expense.class);

            delete.where(builder.equal(root.get("id"), expenseId));

            int total = session.createQuery(delete).executeUpdate();

            // Commits only when exactly one row was deleted; an unknown id gives 0 rows, which
            // rolls back and returns false.
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Expense " + expenseId + " deleted");

            } else {
                transaction.rollback();
                logger.error("Error Expense deleted total: " + total);
            }

        }catch(HibernateException he) {
            logger.error("Expense can not be deleted ", he);
            rollback(transaction);

        } catch(Exception ex) {
            logger.error("Method deleteExpenseById() ", ex);
            rollback(transaction);

        }
        return success;
    }

    /**
     * Sets status, not depositStatus, to AUTHORIZED, and unlike autorizarExpense it leaves
     * lastUpdatedBy and lastUpdatedOn unchanged.
     */
    public boolean autorizarExpenseById(String expenseId){
        logger.info("autorizarExpenseById");
        boolean success = false;
        Transaction transaction = null;
        try {

            final Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();

            CriteriaBuilder builder = session.getCriteriaBuilder();

            builder = session.getCriteriaBuilder();
            final CriteriaUpdate<Expense> update = builder.createCriteriaUpdate(Expense.class);
            final Root<Expense> rootUpdate = update.from(Expense.class);
            update.set("status", ExpenseStatusType.AUTHORIZED);
            update.where(builder.equal(rootUpdate.get("id"), expenseId));

            // Follows the same one-row rule as deleteExpenseById: any count other than 1 rolls
            // back and returns false.
            int total = session.createQuery(update).executeUpdate();
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.info("Expense " + expenseId + " autorizhed");

            } else {
                transaction.rollback();
                logger.error("Error Expense autorizhed total: " + total);
            }

        }catch(HibernateException he) {
            logger.error("Expense can not be autorizhed ", he);
            rollback(transaction);

        } catch(Exception ex) {
            logger.error("Method autorizarExpenseById() ", ex);
            rollback(transaction);

        }
        return success;
    }
}
