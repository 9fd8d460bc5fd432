/*
 * Pages DashboardToCollectView rows for a lazy table in two forms: across all rows, or limited to
 * one location through a bound :idLocation parameter. Each method builds HQL text, appends the
 * FilterMap filter and defers to the inherited lazy loaders, counting by idTaxi. Any error is
 * logged and yields 0 or an empty list.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.util.FilterMap;
import com.bravirio.taxiservicios.controller.util.LazyDataModelDAORepository;
import com.bravirio.taxiservicios.controller.util.ModelParameter;
import com.bravirio.taxiservicios.model.view.dashboard.DashboardToCollectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.SortOrder;

@RequestScoped
public class ToCollectServiceImpl extends LazyDataModelDAORepository<DashboardToCollectView>
		implements ToCollectService {

	final Logger logger = LogManager.getLogger(getClass());

	/**
	 * Same dotted-identifier guard as the sibling services. 'driverName' passes, '2col' fails on
	 * its leading digit, and 'a..b' fails on its empty part.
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

	@Override
	public long countPaginator(Map<String, Object> filterBy) {
		logger.debug("countPaginator");
		try {
			StringBuilder sqlQuery = new StringBuilder("SELECT COUNT(idTaxi) FROM DashboardToCollectView ");
			// false here because this base query has no WHERE clause; the scoped count passes true
			// after its WHERE.
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, false));
			return lazyLoadingEntityCount(sqlQuery.toString(), null);
		} catch (Exception e) {
			logger.error("countPaginator", e);
		}
		return 0;
	}

	@Override
	public List<DashboardToCollectView> lazyEntityListPaginator(int first, int pageSize, String sortField,
			SortOrder sortOrder, Map<String, Object> filterBy) {
		logger.debug("fillListPaginator");
		try {
			StringBuilder sqlQuery = new StringBuilder("FROM DashboardToCollectView ");
			// Filter
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, false));
			// Order By
			sqlQuery.append(" ORDER BY ");
			// Only a field passing isPropertyPath is concatenated into ORDER BY; otherwise
			// driverName ascending is used. A null order gives ASC, and any value other than
			// ASCENDING gives DESC.
			if (null != sortField && !"".equals(sortField) && isPropertyPath(sortField)) {
				sqlQuery.append(sortField);
				if (null != sortOrder) {
					sqlQuery.append(" ");
					sqlQuery.append(sortOrder.equals(SortOrder.ASCENDING) ? "ASC" : "DESC");
				} else {
					sqlQuery.append(" ASC");
				}
			} else {
				sqlQuery.append(" driverName ASC");
			}
			return lazyLoadingEntityList(DashboardToCollectView.class, sqlQuery.toString(), null, first, pageSize);
		} catch (Exception e) {
			logger.error("lazyEntityListPaginator", e);
		}
		return new ArrayList<>();
	}

	@Override
	public long countPaginator(Map<String, Object> filterBy, String idLocation) {
		logger.debug("countPaginator");
		try {
			// Here the location property is idLocation, bound as :idLocation rather than
			// concatenated into the text.
			StringBuilder sqlQuery = new StringBuilder(
					"SELECT COUNT(idTaxi) FROM DashboardToCollectView WHERE idLocation = :idLocation ");
			List<ModelParameter> parameters = new ArrayList<>();
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, true));
			parameters.add(new ModelParameter("idLocation", idLocation));
			return lazyLoadingEntityCount(sqlQuery.toString(), parameters);
		} catch (Exception e) {
			logger.error("countPaginator", e);
		}
		return 0;
	}

	@Override
	public List<DashboardToCollectView> lazyEntityListPaginator(int first, int pageSize, String sortField,
			SortOrder sortOrder, Map<String, Object> filterBy, String idLocation) {
		logger.debug("fillListPaginator");
		try {
			StringBuilder sqlQuery = new StringBuilder("FROM DashboardToCollectView WHERE idLocation = :idLocation ");
			List<ModelParameter> parameters = new ArrayList<>();
			// Filter
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, true));
			// Order By
			sqlQuery.append(" ORDER BY ");
			// Same sort rule as the unscoped page: a validated field, or driverName ASC, with a
			// null order meaning ASC.
			if (null != sortField && !"".equals(sortField) && isPropertyPath(sortField)) {
				sqlQuery.append(sortField);
				if (null != sortOrder) {
					sqlQuery.append(" ");
					sqlQuery.append(sortOrder.equals(SortOrder.ASCENDING) ? "ASC" : "DESC");
				} else {
					sqlQuery.append(" ASC");
				}
			} else {
				sqlQuery.append(" driverName ASC");
			}
			// The list holds only idLocation. Whatever FilterMap appended is plain text with no
			// separate bound values.
			parameters.add(new ModelParameter("idLocation", idLocation));
			return lazyLoadingEntityList(DashboardToCollectView.class, sqlQuery.toString(), parameters, first, pageSize);
		} catch (Exception e) {
			logger.error("lazyEntityListPaginator", e);
		}
		return new ArrayList<>();
	}

}
