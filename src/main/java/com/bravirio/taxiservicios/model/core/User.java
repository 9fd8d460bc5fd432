/*
 * JPA entity for login accounts stored in CAR_DRIVER_USER: a user name, a password, an optional
 * Person, a root flag, a location, an active flag and a UserStatusType. The named queries list
 * non-root users by status, count holders of a user name, and choose which users get notifications
 * from their permissions and their StopNotification rows. Unlike Person and ContactNumber, the
 * audit columns here are plain id strings rather than User links.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.UserStatusType;

/** System user (login) of the application. */
@Entity
@Table(name = "CAR_DRIVER_USER")
@NamedQueries({
	// findUsersNotRootByInStatus returns users at :userLocation with root false and a status in
	// the list, excluding :id; rows with a null root are skipped. availableUserName counts
	// accounts with that name among the listed statuses only, so a result of 0 means the name is
	// free there. findAllUsersByPermissionHowWillReciveNotification returns ids of ENABLED users
	// other than :id who hold any listed permission name and have no StopNotification of the given
	// type. DISTINCT turns a user holding two matching permissions into one id. The last two
	// queries split ENABLED users by whether they have a StopNotification of any type.
	@NamedQuery(name = "findUsersNotRootByInStatus",
			query = "SELECT u FROM User u "
					+ "WHERE u.root = false "
					+ "AND u.userStatusType IN (:inUserStatusType) "
					+ "AND u.location = :userLocation "
					+ "AND u.id <> :id "
					+ "ORDER BY u.userName"),
	@NamedQuery(name = "availableUserName",
			query = "SELECT COUNT(u.id) FROM User u "
					+ "WHERE u.userStatusType IN (:inUserStatusType) "
					+ "AND u.userName = :userName"),
	@NamedQuery(name = "findAllUsersByPermissionHowWillReciveNotification",
			query = "SELECT DISTINCT u.id FROM UserHasPermission uhp "
					+ "JOIN uhp.user u "
					+ "JOIN uhp.permission p "
					+ "WHERE u.id <> :id "
					+ "AND p.name IN (:permissionlst) "
					+ "AND u.userStatusType = 'ENABLED' "
					+ "AND NOT EXISTS (SELECT sn.id FROM StopNotification sn "
					+ "WHERE sn.user = u AND sn.stopNotificationType = :stopNotificationType)"),
	@NamedQuery(name = "findNotificationUsers",
			query = "SELECT u FROM User u "
					+ "WHERE u.userStatusType = 'ENABLED' "
					+ "AND EXISTS (SELECT sn.id FROM StopNotification sn WHERE sn.user = u) "
					+ "ORDER BY u.userName"),
	@NamedQuery(name = "findUsersWithoutNotification",
			query = "SELECT u FROM User u "
					+ "WHERE u.userStatusType = 'ENABLED' "
					+ "AND NOT EXISTS (SELECT sn.id FROM StopNotification sn WHERE sn.user = u) "
					+ "ORDER BY u.userName")
})
public class User implements Serializable {

	private static final long serialVersionUID = 4412539730512418290L;

	// Caller-assigned key of up to 36 characters, with no generator.
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "username")
	private String userName;

	@Column(name = "password")
	private String password;

	// Many-to-one, so at the mapping level several accounts may point at the same Person. Person's
	// getAllEmployeeWithoutUser follows this link to find persons with no account.
	@ManyToOne
	@JoinColumn(name = "person_id")
	private Person person;

	@Column(name = "root")
	private Boolean root;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Column(name = "active")
	private Boolean active;

	// Stored by name, and three queries compare it with the literal 'ENABLED', so that constant's
	// name is also part of the query text.
	@Enumerated(EnumType.STRING)
	@Column(name = "user_status_type", length = 40)
	private UserStatusType userStatusType;

	// Stores a user id as a 36-character string, as does lastUpdatedBy.
	@Column(name = "created_by", length = 36)
	private String createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@Column(name = "last_updated_by", length = 36)
	private String lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public User() {
	}

	public User(String id, String userName) {
		this.id = id;
		this.userName = userName;
	}

	// The primitive argument is autoboxed, so active is never null after this constructor.
	public User(String id, boolean active) {
		this.id = id;
		this.active = active;
	}

	// This constructor and the next take the same types in swapped order and set the same two
	// fields, so both build the same object.
	public User(String id, Person person) {
		this.id = id;
		this.person = person;
	}

	public User(Person person, String id) {
		this.person = person;
		this.id = id;
	}

	public User(String id, String userName, Person person) {
		this.id = id;
		this.userName = userName;
		this.person = person;
	}

	// Fills every field the queries filter on except userStatusType and active, which stay null.
	public User(String id, String userName, Person person, Boolean root, Location location) {
		this.id = id;
		this.userName = userName;
		this.person = person;
		this.root = root;
		this.location = location;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Boolean getRoot() {
		return root;
	}

	public void setRoot(Boolean root) {
		this.root = root;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public UserStatusType getUserStatusType() {
		return userStatusType;
	}

	public void setUserStatusType(UserStatusType userStatusType) {
		this.userStatusType = userStatusType;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	@Override
	public String toString() {
		return "User{id=" + id + ", userName=" + userName + "}";
	}
}
