/*
 * Maps the proyecto table: a land project with an owner Person, a name, a Location, an active
 * flag, and creation and last-update user data. The id is assigned by the caller, since there is
 * no generator or pre-persist hook. AbonosView rows refer to a project through the id_proyecto
 * column.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.core.Person;
import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Land project (proyecto / fraccionamiento). */
@Entity
@Table(name = "proyecto")
public class Predio implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@ManyToOne
	@JoinColumn(name = "id_propietario")
	private Person propetiario;

	@Column(name = "nombre_proyecto")
	private String nombreProyecto;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_activo", length = 40)
	private GenericEnumType estatusActivo;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	/**
	 * The last-updating user is stored, but unlike Lote there is no last-updated timestamp column.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	public Predio() {
	}

	/**
	 * Fills only id, owner and name; location, estatusActivo and the audit fields stay null until
	 * set.
	 */
	public Predio(String id, Person propetiario, String nombreProyecto) {
		this.id = id;
		this.propetiario = propetiario;
		this.nombreProyecto = nombreProyecto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Person getPropetiario() {
		return propetiario;
	}

	public void setPropetiario(Person propetiario) {
		this.propetiario = propetiario;
	}

	public String getNombreProyecto() {
		return nombreProyecto;
	}

	public void setNombreProyecto(String nombreProyecto) {
		this.nombreProyecto = nombreProyecto;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public GenericEnumType getEstatusActivo() {
		return estatusActivo;
	}

	public void setEstatusActivo(GenericEnumType estatusActivo) {
		this.estatusActivo = estatusActivo;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public String toString() {
		// Prints id and project name only.
		return "Predio [id=" + id + ", nombreProyecto=" + nombreProyecto + "]";
	}
}
