/*
 * Pages MaintenanceView rows for one location and handles taxi mileage: writing a new km value,
 * loading a Taxi by id and saving a HistoryUpdateKm record. Paging builds HQL scoped by a bound
 * :idLocation, appends the FilterMap filter and defers to the inherited lazy loaders, returning 0
 * or an empty list on any error. Each write or lookup opens and ends its own transaction on the
 * current Hibernate session. A caller pairing a mileage update with its history record therefore
 * gets two separate commits.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.util.FilterMap;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.controller.util.LazyDataModelDAORepository;
import com.bravirio.taxiservicios.controller.util.ModelParameter;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;
import com.bravirio.taxiservicios.model.view.dashboard.MaintenanceView;

import java.util.ArrayList;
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

@RequestScoped
public class MaintenanceServiceImpl extends LazyDataModelDAORepository<MaintenanceView> implements MaintenanceService {

	final Logger logger = LogManager.getLogger(getClass());

	/**
	 * Same dotted-identifier guard as the sibling services. For example, 'difference' passes, 'km
	 * desc' fails on the space, and 'taxi.' fails on its empty trailing part.
	 */
	private static boolean isPropertyPath(String field) {
		for (String part : field.split("\\.", -1)) {
			if (part.isEmpty() || Character.isDigit(part.charAt(0))) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				if (!Character.isLetterOrDigit(c) && c != '_') {
					return false;
				}
			}
		}
		return true;
	}

	public MaintenanceServiceImpl() {
	}

	@Override
	public long countPaginator(Map<String, Object> filterBy, String idLocation) {
		logger.debug("countPaginator");
		try {
			StringBuilder sqlQuery = new StringBuilder(
					"SELECT COUNT(id) FROM MaintenanceView WHERE id_location = :idLocation");
			List<ModelParameter> parameters = new ArrayList<>();
			// Passes true, matching a base query that already has a WHERE clause.
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, true));
			parameters.add(new ModelParameter("idLocation", idLocation));
			return lazyLoadingEntityCount(sqlQuery.toString(), parameters);
		} catch (Exception e) {
			logger.error("countPaginator", e);
		}
		return 0;
	}

	@Override
	public List<MaintenanceView> lazyEntityListPaginator(int first, int pageSize, String sortField, SortOrder sortOrder,
			Map<String, Object> filterBy, String idLocation) {
		logger.debug("fillListPaginator");
		try {
			StringBuilder sqlQuery = new StringBuilder("FROM MaintenanceView WHERE id_location = :idLocation ");
			List<ModelParameter> parameters = new ArrayList<>();
			// Filter
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, true));
			// Order By
			sqlQuery.append(" ORDER BY ");
			// Only a field passing isPropertyPath enters ORDER BY; otherwise rows sort by
			// difference ascending. A null order gives ASC, and any value other than ASCENDING
			// gives DESC.
			if (null != sortField && !"".equals(sortField) && isPropertyPath(sortField)) {
				sqlQuery.append(sortField);
				if (null != sortOrder) {
					sqlQuery.append(" ");
					sqlQuery.append(sortOrder.equals(SortOrder.ASCENDING) ? "ASC" : "DESC");
				} else {
					sqlQuery.append(" ASC");
				}
			} else {
				sqlQuery.append(" difference ASC");
			}
			parameters.add(new ModelParameter("idLocation", idLocation));
			// first and pageSize go straight to lazyLoadingEntityList along with the finished
			// query and its single bound parameter.
			return lazyLoadingEntityList(MaintenanceView.class, sqlQuery.toString(), parameters, first, pageSize);
		} catch (Exception e) {
			logger.error("lazyEntityListPaginator", e);
		}
		return new ArrayList<>();
	}

	@Override
	public boolean updateKilometrajeInformation(double Kilometraje, String id) {
		logger.debug("updateKilometrajeInformation");
		// Becomes true only after exactly one Taxi row is updated and committed.
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaUpdate<Taxi> update = builder.createCriteriaUpdate(Taxi.class);
			// km is written as a float, so the double argument keeps only about seven significant
			// digits. For example, 123456.789 becomes the float 123456.7890625.
			Root<Taxi> rootPerson = update.from(Taxi.class);
			// Values to update
			update.set("km", (float) Kilometraje);
			// Where section
			update.where(builder.equal(rootPerson.get("id"), id));

			int total = session.createQuery(update).executeUpdate();
			// Commits only when the id matched exactly one taxi. Zero rows means rollback and
			// false.
			if (1 == total) {
				logger.debug("Taxi updated taxi_id: " + id);
				transaction.commit();
				success = true;
			} else {
				logger.error("Taxi can not be updated " + id);
				transaction.rollback();
			}
		} catch (HibernateException e) {
			logger.error("Taxi cannot be updated " + id, e);
			// Rollback happens only if beginTransaction succeeded; otherwise transaction is still
			// null.
			if (null != transaction) {
				transaction.rollback();
			}
		} catch (Exception e) {
			logger.error("Method updateKilometrajeInformation(" + id + ") ", e);
			if (null != transaction) {
				transaction.rollback();
			}
		}
		return success;
	}

	@Override
	public Taxi getTaxiObject(String driverId) {
		logger.debug("getTaxiObject");
		// Returns null when no Taxi has driverId as its primary key, or when the lookup throws.
		// The transaction wraps only the find.
		Taxi driver = null;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			driver = (Taxi) session.find(Taxi.class, driverId);
			transaction.commit();
		} catch (HibernateException e) {
			logger.error("Sale can not be added ", e);
			if (null != transaction) {
				transaction.rollback();
			}
		} catch (Exception e) {
			logger.error("Method addSale() ", e);
			if (null != transaction) {
				transaction.rollback();
			}
		}
		return driver;
	}

	@Override
	public boolean saveHistoryUpdateKm(HistoryUpdateKm historyUpdateKm) {
		logger.debug("saveHistoryUpdateKm");
		// True only after both save and commit succeed.
		boolean success = false;
		Transaction transaction = null;
		try {
			Session session = HibernateUtil.getSessionFactory().getCurrentSession();
			transaction = session.beginTransaction();
			// save assigns the identifier, so getId is read after it for the log line.
			session.save(historyUpdateKm);
			logger.debug("historyUpdateKm saved " + historyUpdateKm.getId());
			transaction.commit();
			success = true;
		} catch (HibernateException e) {
			logger.error("historyUpdateKm can not be added ", e);
			if (null != transaction) {
				transaction.rollback();
			}
		} catch (Exception e) {
			logger.error("Method saveHistoryUpdateKm() ", e);
			if (null != transaction) {
				transaction.rollback();
			}
		}
		return success;
	}

	@Override
	public List<MaintenanceView> lazyEntityListPaginator(int first, int pageSize, String sortField, SortOrder sortOrder,
			Map<String, Object> filterBy) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public long countPaginator(Map<String, Object> filterBy) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
