/*
 * JPA entity for PERMISSION rows: a named grant with a level, active and general-access flags, and
 * two ordering numbers for its place in the application menu. The named queries read permissions
 * either directly or through UserHasPermission rows, to find what a user holds, what the user
 * lacks, and the menu set. Level-based lists sort by level and then name, while the menu query
 * sorts by left-to-right and then top-to-bottom order.
 */
package com.bravirio.taxiservicios.model.core;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/** Grant (menu option / action) that a user can hold. */
@Entity
@Table(name = "PERMISSION")
@NamedQueries({
	// findPermissionByUserId and findPermissionThatUserDoesNotHave split the same set: permissions
	// with generalAccess false whose active flag equals :active. One needs a UserHasPermission row
	// for the user and the other needs none, so such a permission lands in one list or the other,
	// never both. The first query can return a permission twice if the user has two grant rows for
	// it. Rows whose generalAccess is null match neither query, because "= false" is not true for
	// NULL.
	@NamedQuery(name = "findPermissionByUserId",
			query = "SELECT p FROM UserHasPermission uhp JOIN uhp.permission p "
					+ "WHERE uhp.user = :user AND p.active = :active AND p.generalAccess = false "
					+ "ORDER BY p.level, p.name"),
	@NamedQuery(name = "findPermissionThatUserDoesNotHave",
			query = "SELECT p FROM Permission p "
					+ "WHERE p.active = :active AND p.generalAccess = false "
					+ "AND NOT EXISTS (SELECT uhp.id.userId FROM UserHasPermission uhp "
					+ "WHERE uhp.user = :user AND uhp.permission = p) "
					+ "ORDER BY p.level, p.name"),
	@NamedQuery(name = "findPermissionsByPublicAccess",
			query = "SELECT p FROM Permission p WHERE p.generalAccess = :generalAccess ORDER BY p.level, p.name"),
	@NamedQuery(name = "findApplicationMenuPermissions",
			query = "SELECT p FROM Permission p "
					+ "WHERE p.generalAccess = :generalAccess AND p.active = :active "
					+ "AND p.applicationMenu = :applicationMenu "
					+ "ORDER BY p.leftToRightOrder, p.topToBottomOrder"),
	@NamedQuery(name = "findPermissions",
			query = "SELECT p FROM Permission p ORDER BY p.level, p.name")
})
public class Permission implements Serializable {

	private static final long serialVersionUID = -1650781279944416822L;

	// Caller-assigned key of up to 36 characters, with no generator.
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	// The first sort key of every level-ordered query, with name breaking ties.
	@Column(name = "level")
	private Integer level;

	// A boxed Boolean. A row whose active is null never equals the :active parameter in SQL, so it
	// drops out of every query that filters on active.
	@Column(name = "active")
	private Boolean active;

	// Rows set to true are left out of both per-user queries. They are returned by
	// findPermissionsByPublicAccess and findApplicationMenuPermissions only when those are called
	// with true.
	@Column(name = "general_access")
	private Boolean generalAccess;

	// This is the primary sort key of findApplicationMenuPermissions, and topToBottomOrder breaks
	// ties within the same value.
	@Column(name = "left_to_right_order")
	private Integer leftToRightOrder;

	@Column(name = "top_to_bottom_order")
	private Integer topToBottomOrder;

	@Column(name = "application_menu")
	private Boolean applicationMenu;

	public Permission() {
	}

	// Leaves active, generalAccess, applicationMenu and both order fields null, so the queries
	// that filter on those flags will not match this object until they are set.
	public Permission(String id, String name, String description, Integer level) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getGeneralAccess() {
		return generalAccess;
	}

	public void setGeneralAccess(Boolean generalAccess) {
		this.generalAccess = generalAccess;
	}

	public Integer getLeftToRightOrder() {
		return leftToRightOrder;
	}

	public void setLeftToRightOrder(Integer leftToRightOrder) {
		this.leftToRightOrder = leftToRightOrder;
	}

	public Integer getTopToBottomOrder() {
		return topToBottomOrder;
	}

	public void setTopToBottomOrder(Integer topToBottomOrder) {
		this.topToBottomOrder = topToBottomOrder;
	}

	public Boolean getApplicationMenu() {
		return applicationMenu;
	}

	public void setApplicationMenu(Boolean applicationMenu) {
		this.applicationMenu = applicationMenu;
	}

	@Override
	public String toString() {
		// Prints only id and name.
		return "Permission{" + "id=" + id + ", name=" + name + "}";
	}
}
