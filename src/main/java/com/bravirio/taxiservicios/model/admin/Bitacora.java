/*
 * JPA entity for one BITACORA row. It holds an action with its description and the user's
 * comments, the user's name as plain text, a timestamp and the Location it belongs to.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.catalog.Location;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Log (bitacora) of the actions done by the users of a location. */
@Entity
@Table(name = "BITACORA")
public class Bitacora implements Serializable {

	private static final long serialVersionUID = 5968357025446490861L;

	/**
	 * No generator: callers assign the id before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "comments_user")
	private String commentsUser;

	@Column(name = "action")
	private String action;

	@Column(name = "description")
	private String description;

	/**
	 * The user is kept as a name string, not as a relation to User, so the row keeps whatever name
	 * was given when it was written.
	 */
	@Column(name = "name_user")
	private String nameUser;

	/**
	 * TIMESTAMP stores both date and time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public Bitacora() {
	}

	/**
	 * The six-argument constructor leaves location null; call setLocation before saving if the row
	 * must belong to a location.
	 */
	public Bitacora(String id, String commentsUser, String action, String description, String nameUser, Date createdOn) {
		this.id = id;
		this.commentsUser = commentsUser;
		this.action = action;
		this.description = description;
		this.nameUser = nameUser;
		this.createdOn = createdOn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentsUser() {
		return commentsUser;
	}

	public void setCommentsUser(String commentsUser) {
		this.commentsUser = commentsUser;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "Bitacora [id=" + id + ", action=" + action + "]";
	}
}
