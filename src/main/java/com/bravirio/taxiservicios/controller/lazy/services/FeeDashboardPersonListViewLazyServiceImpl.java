/*
 * Serves filtered, sorted pages of FeeDashboardPersonListView rows by building HQL text and
 * handing it to the inherited lazyLoadingEntityList and lazyLoadingEntityCount. The count and page
 * queries take their filter text from the same FilterMap call, and neither binds any parameters.
 * Being request scoped, each request gets a new instance.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.util.FilterMap;
import com.bravirio.taxiservicios.controller.util.LazyDataModelDAORepository;
import com.bravirio.taxiservicios.model.dashboard.FeeDashboardPersonListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.SortOrder;

@RequestScoped
public class FeeDashboardPersonListViewLazyServiceImpl extends LazyDataModelDAORepository<FeeDashboardPersonListView>
		implements FeeDashboardPersonListViewLazyService {

	final Logger logger = LogManager.getLogger(getClass());

	/**
	 * Accepts only dotted identifiers: each dot-separated part must be non-empty, must not start
	 * with a digit, and may hold only letters, digits or underscores. The -1 split limit keeps
	 * trailing empty parts, so 'total.' fails. 'person.name' passes, and 'total desc' fails on the
	 * space.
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
			// No WHERE clause here, so genericFilterByMapping gets false. Any exception is logged
			// and the count falls back to 0.
			StringBuilder sqlQuery = new StringBuilder("SELECT COUNT(id) FROM FeeDashboardPersonListView ");
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, false));
			return lazyLoadingEntityCount(sqlQuery.toString(), null);
		} catch (Exception e) {
			logger.error("countPaginator", e);
		}
		return 0;
	}

	@Override
	public List<FeeDashboardPersonListView> lazyEntityListPaginator(int first, int pageSize, String sortField,
			SortOrder sortOrder, Map<String, Object> filterBy) {
		logger.debug("fillListPaginator");
		try {
			StringBuilder sqlQuery = new StringBuilder("FROM FeeDashboardPersonListView ");
			// Filter
			sqlQuery.append(FilterMap.genericFilterByMapping(filterBy, false));
			// Order By
			sqlQuery.append(" ORDER BY ");
			// sortField is concatenated into the query, so it is used only when it passes
			// isPropertyPath; otherwise rows sort by total DESC. ASCENDING gives ASC, and any
			// other value, including UNSORTED or null, gives DESC. For example, 'total' with
			// ASCENDING yields ORDER BY total ASC.
			if (null != sortField && !"".equals(sortField) && isPropertyPath(sortField)) {
				sqlQuery.append(sortField);
				if (null != sortOrder) {
					sqlQuery.append(" ");
					sqlQuery.append(sortOrder.equals(SortOrder.ASCENDING) ? "ASC" : "DESC");
				} else {
					sqlQuery.append(" DESC");
				}
			} else {
				sqlQuery.append(" total DESC");
			}
			return lazyLoadingEntityList(FeeDashboardPersonListView.class, sqlQuery.toString(), null, first, pageSize);
		} catch (Exception e) {
			logger.error("lazyEntityListPaginator", e);
		}
		return new ArrayList<>();
	}

	@Override
	public List<FeeDashboardPersonListView> lazyEntityListPaginator(int first, int pageSize, String sortField,
			SortOrder sortOrder, Map<String, Object> filters, String idlocation) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public long countPaginator(Map<String, Object> filters, String idLocation) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
