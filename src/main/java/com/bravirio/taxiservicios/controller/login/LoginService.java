package com.bravirio.taxiservicios.controller.login;

import com.bravirio.taxiservicios.model.core.User;

import java.util.List;

/**
 * Looks up the signed-in user and the user's permission names by user name.
 */
public interface LoginService {
	/**
	 * Load user Signed by user name
	 * @param userName to load
	 * @return {@link User}
	 */
	public User loadUserSigned(String userName) ;

	/**
	 * Load grants based On user name
	 * @param userName to load
	 * @return List<String> grants
	 */
	public List<String> loadGrantsByUser(String userName);
}
