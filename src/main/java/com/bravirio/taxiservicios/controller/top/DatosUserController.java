/*
 * Adds nothing to GenericPersonController beyond a serialization id, a logger and a no-argument
 * constructor, so all its behavior is inherited.
 */
package com.bravirio.taxiservicios.controller.top;

import com.bravirio.taxiservicios.controller.admin.GenericPersonController;
import com.bravirio.taxiservicios.controller.predio.PredioController;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatosUserController extends GenericPersonController implements Serializable {

	private static final long serialVersionUID = -6265444716269535946L;

	final Logger logger = LogManager.getLogger(PredioController.class);

	public DatosUserController() {
		super();
	}

}
