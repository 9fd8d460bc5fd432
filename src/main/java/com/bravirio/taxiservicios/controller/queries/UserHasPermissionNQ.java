/*
 * One query identifier for permission lookups by user and general access, and the names of the
 * user and permission fields.
 */
package com.bravirio.taxiservicios.controller.queries;

public interface UserHasPermissionNQ {

	String QUERY_FIND_PERMISSION_BY_USER_ID_AND_GENERAL_ACCESS = "findAllPermissionsByUserAndGeneralAccess";
	
	String FIELD_USER = "user";
	String FIELD_PERMISSION = "permission";
}
