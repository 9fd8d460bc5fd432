/*
 * JPA join entity for USER_HAS_PERMISSION that links one User to one Permission under a composite
 * UserHasPermissionId key. The named query returns a user's grants whose permission has a
 * generalAccess value in the given list. Permission's named queries join through this entity.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/** Grant of a permission to a user. The id columns are written; user and permission are read through them. */
@Entity
@Table(name = "USER_HAS_PERMISSION")
@NamedQueries({
	@NamedQuery(name = "findAllPermissionsByUserAndGeneralAccess",
			query = "SELECT uhp FROM UserHasPermission uhp "
					+ "WHERE uhp.user = :user AND uhp.permission.generalAccess IN (:generalAccess)")
})
public class UserHasPermission implements Serializable {

	private static final long serialVersionUID = -4987431665372305618L;

	// A composite key whose userId field is referenced by Permission's
	// findPermissionThatUserDoesNotHave query.
	@EmbeddedId
	private UserHasPermissionId id;

	// Read-only mapping of user_id and permission_id. Setting user or permission on a new grant
	// changes nothing in the stored row.
	@ManyToOne
	@JoinColumn(name = "user_id", insertable = false, updatable = false)
	private User user;

	@ManyToOne
	@JoinColumn(name = "permission_id", insertable = false, updatable = false)
	private Permission permission;

	public UserHasPermission() {
	}

	public UserHasPermission(UserHasPermissionId id) {
		this.id = id;
	}

	// Leaves id null, so the key has to be set through setId before the grant can be stored.
	public UserHasPermission(Permission permission) {
		this.permission = permission;
	}

	public UserHasPermissionId getId() {
		return id;
	}

	public void setId(UserHasPermissionId id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	@Override
	public String toString() {
		// Prints only the key, relying on UserHasPermissionId's own toString.
		return "UserHasPermission{id=" + id + "}";
	}
}
