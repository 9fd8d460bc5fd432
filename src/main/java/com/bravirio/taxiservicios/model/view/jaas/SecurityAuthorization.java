/*
 * Maps the database view SECURITY_AUTHORIZATION to an @Immutable Hibernate entity whose rows pair
 * a user name with a permission name as plain strings, so matching is done by text rather than
 * through references to other entities.
 */
package com.bravirio.taxiservicios.model.view.jaas;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: one row per user name and permission name granted to it (JAAS roles). */
@Entity
@Immutable
@Table(name = "SECURITY_AUTHORIZATION")
public class SecurityAuthorization implements Serializable {

	private static final long serialVersionUID = -8812706338265144213L;

	/**
	 * The key allows 73 characters, wider than the 36 used by the other views; rows with the same
	 * user and permission still count as separate entities when their ids differ.
	 */
	@Id
	@Column(name = "id", length = 73)
	private String id;

	@Column(name = "user_name")
	private String userName;

	@Column(name = "permission")
	private String permission;

	public SecurityAuthorization() {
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

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	@Override
	public String toString() {
		return "SecurityAuthorization{userName=" + userName + ", permission=" + permission + "}";
	}
}
