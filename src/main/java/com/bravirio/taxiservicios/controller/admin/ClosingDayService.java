/*
 * Contract for checking whether a user has a closing day for a date.
 */
package com.bravirio.taxiservicios.controller.admin;

import com.bravirio.taxiservicios.model.core.User;

import java.util.Date;

public interface ClosingDayService{
	boolean existClosingDayByCreatedOn(Date createdOn, User user);
}
