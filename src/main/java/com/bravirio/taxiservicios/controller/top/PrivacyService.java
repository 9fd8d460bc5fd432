/*
 * Contract for changing a user's password, reporting success as a boolean.
 */
package com.bravirio.taxiservicios.controller.top;

public interface PrivacyService {

	boolean updatePassword(String userId, String password);

}
