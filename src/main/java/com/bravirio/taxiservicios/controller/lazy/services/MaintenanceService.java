/*
 * Extends the lazy paging contract for MaintenanceView rows with three operations: a taxi mileage
 * update by id, a taxi lookup by id, and saving a mileage history record.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.lazy.LazyDataModelTemplateService;
import com.bravirio.taxiservicios.model.admin.Taxi;
import com.bravirio.taxiservicios.model.stocktaking.view.HistoryUpdateKm;
import com.bravirio.taxiservicios.model.view.dashboard.MaintenanceView;

public interface MaintenanceService extends LazyDataModelTemplateService<MaintenanceView> {

	boolean updateKilometrajeInformation(double Kilometraje, String id);

	Taxi getTaxiObject(String driverId);

	boolean saveHistoryUpdateKm(HistoryUpdateKm historyUpdateKm);

}
