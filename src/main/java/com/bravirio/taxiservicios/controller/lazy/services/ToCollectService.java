/*
 * Ties the lazy paging contract to DashboardToCollectView and redeclares its location-scoped count
 * and page methods without changing their signatures. The unscoped pair is still inherited
 * unchanged.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.lazy.LazyDataModelTemplateService;
import com.bravirio.taxiservicios.model.view.dashboard.DashboardToCollectView;

import java.util.List;
import java.util.Map;

import org.primefaces.model.SortOrder;

public interface ToCollectService extends LazyDataModelTemplateService<DashboardToCollectView> {

	@Override
	long countPaginator(Map<String, Object> filterBy, String idLocation);

	@Override
	List<DashboardToCollectView> lazyEntityListPaginator(int first, int pageSize, String sortField, SortOrder sortOrder,
			Map<String, Object> filterBy, String idLocation);

}
