/*
 * Contract for loading a person by id and for changing that person's location, names, contact
 * details, address and avatar, each change reporting success as a boolean.
 */
package com.bravirio.taxiservicios.controller.top;

import com.bravirio.taxiservicios.model.core.Address;
import com.bravirio.taxiservicios.model.core.ContactNumber;
import com.bravirio.taxiservicios.model.core.Person;

import java.util.List;

public interface ProfileService {

	Person getEmployeeById(String employeeId);

	boolean updatePersonLocationById(Person person);

	boolean updatePersonById(Person person);

	boolean updateEmployeeContactDetailsById(Person person, List<ContactNumber> phones);

	boolean saveOrUpdateAddress(Address address);

	boolean updateAvatar(String employeeId, String avatar);

}
