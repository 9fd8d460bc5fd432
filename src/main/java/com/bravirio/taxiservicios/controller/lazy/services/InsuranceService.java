/*
 * Extends the lazy paging contract for InsuranceDashboardListView rows with one update that writes
 * a taxi's insurance name, coverage, end date and number by id.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.lazy.LazyDataModelTemplateService;
import com.bravirio.taxiservicios.model.view.dashboard.InsuranceDashboardListView;

import java.util.Date;

public interface InsuranceService extends LazyDataModelTemplateService<InsuranceDashboardListView> {

	boolean updateInsuranceInformation(String seguro, String cobertura, Date vigencia, String id, String numero);

}
