/*
 * Contract for paging TransferView rows through the shared lazy template. It also covers writing
 * status changes and new records to Transfer and listing system users.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.lazy.LazyDataModelTemplateService;
import com.bravirio.taxiservicios.model.admin.Transfer;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.view.admin.TransferView;

import java.util.List;

public interface TransferService extends LazyDataModelTemplateService<TransferView> {
	

	boolean updateTransferTStatus(String id, BasicType status, User lastUpdatedBy);
	
	boolean saveTransfer(Transfer transfer);
	
	List<User>  findAllSystemUser();
	
	
}
