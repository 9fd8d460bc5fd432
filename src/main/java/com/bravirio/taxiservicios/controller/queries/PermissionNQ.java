/*
 * String constants for permission lookups, in two groups: query identifiers (the FIND_ constants)
 * and field names (the _FIELD constants). Because they are declared in an interface, every
 * constant is implicitly public, static and final.
 */
package com.bravirio.taxiservicios.controller.queries;

public interface PermissionNQ{

	String FIND_PERMISSION_BY_USER_ID = "findPermissionByUserId";
	String FIND_PERMISSION_THAT_USER_DOES_NOT_HAVE = "findPermissionThatUserDoesNotHave";
	String FIND_PERMISSIONS_BY_PUBLIC_ACCESS = "findPermissionsByPublicAccess";
	String FIND_APPLICATION_MENU_PERMISSIONS="findApplicationMenuPermissions";
	
	String FIND_ALL_APPLICATION="findPermissions";
	
	String ACTIVE_FIELD = "active";
	String USER_FIELD="user";
	String GENERAL_ACCESS_FIELD="generalAccess";
	String APPLICATION_MENU_FIELD="applicationMenu";
	
	
}
