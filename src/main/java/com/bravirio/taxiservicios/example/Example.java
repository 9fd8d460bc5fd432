/*
 * Runs a command-line walk-through against the database. It saves a location, an employee person
 * tied to it and a user account for that person, then checks the user-name and password lookups.
 * After that it loads the signed-in user and grants, saves two colours and prints those just
 * added. A random eight-character suffix keeps names distinct between runs, and closing the shared
 * session factory at the end releases it.
 */
package com.bravirio.taxiservicios.example;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.bravirio.taxiservicios.controller.admin.EmployeeController;
import com.bravirio.taxiservicios.controller.catalog.ColorController;
import com.bravirio.taxiservicios.controller.catalog.LocationController;
import com.bravirio.taxiservicios.controller.connection.ConnectionManager;
import com.bravirio.taxiservicios.controller.login.LoginServiceImpl;
import com.bravirio.taxiservicios.controller.system.UserController;
import com.bravirio.taxiservicios.controller.util.HibernateUtil;
import com.bravirio.taxiservicios.model.catalog.Color;
import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.PersonType;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

/** Creates a branch, an employee and his user account, signs him in, then saves and lists colours. */
public class Example {

	public static void main(String[] args) {
		String manager = ConnectionManager.USER_ID_MANAGER_APPLICATION;
		// The same suffix lets the final listing pick out only this run's colours from the full
		// table.
		String suffix = UUID.randomUUID().toString().substring(0, 8);

		Location location = new Location(null, "Branch " + suffix);
		System.out.println("branch saved: " + new LocationController().addLocation(location, manager));

		Person employee = new Person(UUID.randomUUID().toString(), "Ana", null, "Lopez", suffix);
		employee.setPersonType(PersonType.EMPLOYEE);
		employee.setActive(true);
		employee.setLocation(location);
		System.out.println("employee saved: " + new EmployeeController().addPerson(employee, "manager-application", true));

		UserController users = new UserController();
		String userName = "ana." + suffix;
		// Printed before and after createUserByLocation so the two lines show whether the name was
		// taken by the new account.
		System.out.println("user name " + userName + " free: " + users.availableUserName(userName));
		User user = new User(UUID.randomUUID().toString(), userName);
		user.setPassword("secret");
		user.setRoot(false);
		user.setActive(true);
		user.setUserStatusType(UserStatusType.ENABLED);
		user.setCreatedBy(manager);
		user.setCreatedOn(new Date());
		System.out.println("user created: " + users.createUserByLocation(user, employee.getId(), "avatar.png", location.getId()));
		System.out.println("user name " + userName + " free: " + users.availableUserName(userName));
		System.out.println("password check: " + (users.getByUserNameAndPassword(userName, "secret") != null));

		LoginServiceImpl login = new LoginServiceImpl();
		User signed = login.loadUserSigned(userName);
		// Reads the loaded user and its location with no null checks, so loadUserSigned must
		// return a user that has a location.
		System.out.println("signed in: " + signed.getUserName() + " of branch " + signed.getLocation().getName());
		System.out.println("grants: " + login.loadGrantsByUser(userName));

		ColorController colors = new ColorController();
		for (String name : new String[] { "Blanco " + suffix, "Rojo " + suffix }) {
			// These colours are saved under the signed-in user's id rather than the manager
			// constant used above.
			colors.saveColor(new Color(null, name), signed.getId());
		}
		List<Color> all = colors.fillColorDatatable();
		// fillColorDatatable returns every colour, so filtering on the suffix keeps the ones saved
		// by this run.
		all.stream().filter(color -> color.getName().endsWith(suffix))
				.forEach(color -> System.out.println("colour: " + color.getName()));
		HibernateUtil.getSessionFactory().close();
	}
}
