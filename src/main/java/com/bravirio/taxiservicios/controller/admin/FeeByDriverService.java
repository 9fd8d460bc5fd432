/*
 * Contract for driver fee operations: a bulk status change over chosen fee ids, with a user,
 * description and sanction, and a lookup of one driver's fees in a given status.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.model.admin.FeeByDriver;
import com.bravirio.taxiservicios.model.admin.Sanction;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.FeeType;

import java.util.List;

public interface FeeByDriverService {
	
	public boolean updateAllFeesSelected(List<String> ids, FeeType status, User lastUpdatedBy, String description, Sanction sanction);
	public List<FeeByDriver> findAllFeesByDriverAndStatus(Person driver, FeeType status);


}
