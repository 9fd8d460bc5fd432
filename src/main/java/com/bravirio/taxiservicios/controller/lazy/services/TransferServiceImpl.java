/*
 * Backs a PrimeFaces lazy data table with paged, filtered and sorted TransferView rows, and writes
 * Transfer records through Hibernate. Reads and writes target different types: counting and paging
 * query TransferView, while status updates and saves act on the Transfer entity. The count and the
 * page share one FilterMap clause, so totals match the rows shown. The write and lookup methods
 * each run in a transaction on the context-bound session. Each commits on success, and on failure
 * logs and rolls back, reporting false or null. Client sort fields must pass isPropertyPath before
 * reaching ORDER BY.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.util.FilterMap;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.controller.util.LazyDataModelDAORepository;
import com.bravirio.taxiservicios.model.admin.Transfer;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.view.admin.TransferView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.primefaces.model.SortOrder;

/**
 * A new instance is created per request and holds no state apart from the logger.
 */
@RequestScoped
public class TransferServiceImpl extends LazyDataModelDAORepository<TransferView> implements TransferService {

    @Override
    public long countPaginator(Map<String, Object> filterBy) {
        logger.debug("countPaginator");
        try {
            // Counts TransferView rows under the same filter clause as the page query, so paging
            // totals stay consistent.
            StringBuilder sqlQuery = new StringBuilder("SELECT COUNT(id) FROM TransferView ");
            sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, false));
            return lazyLoadingEntityCount(sqlQuery.toString(), null);
        } catch (Exception e) {
            logger.error("countPaginator", e);
        }
        // Only reached after an exception; callers see 0, exactly as for a filter that matches
        // nothing.
        return 0;
    }

    @Override
    public List<TransferView> lazyEntityListPaginator(int first, int pageSize, String sortField, SortOrder sortOrder,
            Map<String, Object> filterBy) {
        logger.debug("fillListPaginator");
        try {
            StringBuilder sqlQuery = new StringBuilder("FROM TransferView ");
            sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, false));

            sqlQuery.append(" ORDER BY ");
            // The sort field is spliced into the HQL, so it is used only when it is a non-empty
            // dotted identifier path. Anything else falls back to latest transferDate first.
            // Example: "amount" with DESCENDING gives "ORDER BY amount DESC".
            if (null != sortField && !"".equals(sortField) && isPropertyPath(sortField)) {
                sqlQuery.append(sortField);
                if (null != sortOrder) {
                    sqlQuery.append(" ");
                    // Only ASCENDING sorts upward. DESCENDING, UNSORTED and a null order all sort
                    // descending.
                    sqlQuery.append(sortOrder.equals(SortOrder.ASCENDING) ? "ASC" : "DESC");
                } else {
                    sqlQuery.append(" DESC");
                }
            } else {
                sqlQuery.append(" transferDate DESC");
            }
            // Passes first and pageSize unchanged to the inherited helper along with the finished
            // query text.
            return lazyLoadingEntityList(TransferView.class, sqlQuery.toString(), null, first, pageSize);
        } catch (Exception e) {
            logger.error("lazyEntityListPaginator", e);
        }
        // A failed load yields an empty page, not null.
        return new ArrayList();
    }

    @Override
    public boolean updateTransferTStatus(String id, BasicType status, User lastUpdatedBy) {
        logger.debug("updateTransferTStatus");
        boolean success = false;
        Transaction transaction = null;
        try {
            // Every outcome below closes this transaction with a commit or a rollback.
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            CriteriaBuilder builder = session.getCriteriaBuilder();
            CriteriaUpdate<Transfer> query = builder.createCriteriaUpdate(Transfer.class);
            Root<Transfer> root = query.from(Transfer.class);
            // This bulk update targets the Transfer entity, not the TransferView the table reads.
            // It sets the status, the editor and the current time on the matching id without
            // loading the row.
            query.set(root.get("activeStatus"), status);
            query.set(root.get("lastUpdatedBy"), lastUpdatedBy);
            query.set(root.get("lastUpdatedOn"), new Date());

            query.where(builder.equal(root.get("id"), id));
            int total = session.createQuery(query).executeUpdate();
            // Exactly one affected row is required. No match or several matches roll back and
            // return false.
            if (1 == total) {
                transaction.commit();
                success = true;
                logger.debug("Update status successfully");
            } else {
                logger.debug("CAN NOT update transfer status");
                if (null != transaction) {
                    transaction.rollback();
                }
            }
        } catch (HibernateException e) {

            logger.error("Can not update transfer status", e);
            if (null != transaction) {
                transaction.rollback();
            }
        } catch (Exception e) {
            logger.error("Method updateTransferTStatus() ", e);
            if (null != transaction) {
                transaction.rollback();
            }
        }
        return success;
    }

    @Override
    public boolean saveTransfer(Transfer transfer) {
        boolean success = false;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            session.save(transfer);
            // The commit must return before success is set, so a failure while committing is
            // rolled back and reported as false.
            transaction.commit();
            success = true;
            logger.debug("New record was inserted in Transfer");
        } catch (HibernateException e) {
            logger.error("Can not insert a transfer event", e);
            if (null != transaction) {
                transaction.rollback();
            }
        } catch (Exception e) {
            logger.error("Method saveTransfer()", e);
            if (null != transaction) {
                transaction.rollback();
            }
        }
        return success;
    }

    @Override
    public List<User> findAllSystemUser() {
        logger.debug("Searching all findAllSystemUser..");
        List<User> result = null;
        Transaction transaction = null;
        try {
            Session session = HibernateUtil.getSessionFactory().getCurrentSession();
            transaction = session.beginTransaction();
            // Returns only users whose status is ENABLED and whose active flag is true, ordered
            // newest first.
            String query = "SELECT usr FROM User usr "
                    + " WHERE  usr.userStatusType = 'ENABLED' "
                    + " AND usr.active = true "
                    + " ORDER BY usr.createdOn DESC";

            result = session.createQuery(query, User.class).getResultList();
            transaction.commit();

            logger.debug("Total of find All System User found for ComboBox: " + (null == result ? -1 : result.size()));

        } catch (HibernateException e) {
            logger.error("Can not load list of find All System User  for ComboBox ", e);
            if (null != transaction) {
                transaction.rollback();
            }
        } catch (Exception e) {
            logger.error("Method findAllSystemUser of Expense", e);
            if (null != transaction) {
                transaction.rollback();
            }
        }
        // Null signals failure, while an empty list means no user qualified.
        return result;
    }

    /**
     * Each dot-separated segment must be a non-empty Java identifier with no ignorable characters.
     * Splitting with -1 keeps trailing empty segments, so "transferDate." fails and "driver.name"
     * passes.
     */
    private boolean isPropertyPath(String field) {
        for (String part : field.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    final Logger logger = LogManager.getLogger(this.getClass());

    @Override
    public List<TransferView> lazyEntityListPaginator(int first, int pageSize, String sortField, SortOrder sortOrder,
            Map<String, Object> filterBy, String idlocation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long countPaginator(Map<String, Object> filterBy, String idLocation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
