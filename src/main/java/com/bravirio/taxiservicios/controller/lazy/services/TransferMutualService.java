/*
 * Extends the lazy paging contract for TransferMutual rows with four operations: a status change
 * by id under a given user, saving a transfer, listing system users, and a Double total for an id
 * and location.
 */
package com.bravirio.taxiservicios.controller.lazy.services;

import com.bravirio.taxiservicios.controller.lazy.LazyDataModelTemplateService;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.mutual.TransferMutual;

import java.util.List;

public interface TransferMutualService extends LazyDataModelTemplateService<TransferMutual> {

	boolean updateTransferTStatus(String id, BasicType type, User currentUser);

	boolean saveTransfer(TransferMutual transferMutual);

	List<User> findAllSystemUser();

	Double findTotals(String id, String idLocation);

}
