/*
 * Controller for providers that adds only its own logger to what it inherits from
 * GenericPersonController.
 */
package com.bravirio.taxiservicios.controller.admin;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProviderController extends GenericPersonController implements Serializable {
	private static final long serialVersionUID = -4181742097321610804L;
	
	final Logger logger = LogManager.getLogger(ProviderController.class);
	
}
