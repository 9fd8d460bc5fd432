/*
 * Contract for saving one log record under a location id.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.model.admin.Bitacora;

public interface BitacoraService{
	boolean saveNewRecordInBitacora(Bitacora bitacora, String idLocation);
	
	
}
