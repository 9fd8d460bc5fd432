/*
 * Binds the lazy paging contract to FeeDashboardPersonListView rows and adds no methods of its
 * own.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.lazy.LazyDataModelTemplateService;
import com.bravirio.taxiservicios.model.dashboard.FeeDashboardPersonListView;

public interface FeeDashboardPersonListViewLazyService
		extends LazyDataModelTemplateService<FeeDashboardPersonListView> {

}
