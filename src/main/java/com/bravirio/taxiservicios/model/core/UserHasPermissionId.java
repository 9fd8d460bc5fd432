/*
 * Embeddable two-column key pairing a user id with a permission id, compared by value so it can
 * serve as the identity of a join row. equals and hashCode read the same two fields, so they stay
 * consistent with each other.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** Composite id of UserHasPermission: user id + permission id. */
@Embeddable
public class UserHasPermissionId implements Serializable {

	private static final long serialVersionUID = 3569934518852146717L;

	@Column(name = "user_id", length = 36)
	private String userId;

	@Column(name = "permission_id", length = 36)
	private String permissionId;

	/**
	 * No-argument constructor that JPA needs in order to build the embeddable when loading rows.
	 */
	public UserHasPermissionId() {
	}

	public UserHasPermissionId(String userId, String permissionId) {
		this.userId = userId;
		this.permissionId = permissionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An instanceof check rather than getClass, so subclasses can compare equal too.
		if (!(o instanceof UserHasPermissionId)) {
			return false;
		}
		UserHasPermissionId other = (UserHasPermissionId) o;
		// Objects.equals treats two nulls as equal, so ids with null fields in the same places
		// match instead of throwing.
		return Objects.equals(userId, other.userId) && Objects.equals(permissionId, other.permissionId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, so equal ids share a hash code and work as map
		// keys.
		return Objects.hash(userId, permissionId);
	}

	@Override
	public String toString() {
		return "UserHasPermissionId{userId=" + userId + ", permissionId=" + permissionId + "}";
	}
}
