/*
 * Declares the paging contract for lazy tables. One method returns a filtered, sorted page of T
 * starting at row first, and its companion counts the matching rows. Each pair also exists with a
 * location id.
 */
package com.bravirio.taxiservicios.controller.lazy;

import java.util.List;
import java.util.Map;

import org.primefaces.model.SortOrder;

public interface LazyDataModelTemplateService<T> {

	List<T> lazyEntityListPaginator(final int first, final int pageSize, final String sortField,
			final SortOrder sortOrder, final Map<String, Object> filters);

	long countPaginator(final Map<String, Object> filters);

	List<T> lazyEntityListPaginator(final int first, final int pageSize, final String sortField,
			final SortOrder sortOrder, final Map<String, Object> filters, final String idlocation);

	long countPaginator(final Map<String, Object> filters, final String idLocation);

}
