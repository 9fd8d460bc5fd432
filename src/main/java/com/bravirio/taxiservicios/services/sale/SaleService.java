/*
 * Contract for storing a Sale, reporting success as a boolean.
 */
package com.bravirio.taxiservicios.services.sale;

import com.bravirio.taxiservicios.model.admin.Sale;

public interface SaleService {

	boolean addSale(Sale sale);
}
