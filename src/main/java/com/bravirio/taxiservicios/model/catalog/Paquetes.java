/*
 * Persists a subscription package in PAQUETES with a name, a cost, an active status stored as an
 * enum name, four numeric limits (locations, users, projects and lots) and audit fields. The class
 * only holds these values. Nothing here compares the limits against actual counts, so any
 * enforcement has to read them through the getters.
 */
package com.bravirio.taxiservicios.model.catalog;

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

/** Subscription package with its limits. */
@Entity
@Table(name = "PAQUETES")
public class Paquetes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller assigns the 36-character id before persisting.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "nombre")
	private String nombre;

	/**
	 * This is a Double, so the cost is binary floating point and a value like 0.1 is stored
	 * approximately. It may be null when no cost is set.
	 */
	@Column(name = "costo")
	private Double costo;

	/**
	 * Stored as the GenericEnumType constant name in up to 40 characters. Renaming a constant
	 * leaves existing rows that can no longer be mapped back.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "estatus_activo", length = 40)
	private GenericEnumType estatusActivo;

	/**
	 * Each limit is a nullable Integer, so a package may leave some limits unset. Unboxing a null
	 * limit into an int throws NullPointerException.
	 */
	@Column(name = "num_locaciones")
	private Integer numLocaciones;

	@Column(name = "numero_usuarios")
	private Integer numeroUsuarios;

	@Column(name = "numero_proyectos")
	private Integer numeroProyectos;

	@Column(name = "numero_lotes")
	private Integer numeroLotes;

	@ManyToOne
	@JoinColumn(name = "created_by")
	private User createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	/**
	 * Only the no-argument constructor exists, so packages are built entirely through setters.
	 */
	public Paquetes() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Double getCosto() {
		return costo;
	}

	public void setCosto(Double costo) {
		this.costo = costo;
	}

	public GenericEnumType getEstatusActivo() {
		return estatusActivo;
	}

	public void setEstatusActivo(GenericEnumType estatusActivo) {
		this.estatusActivo = estatusActivo;
	}

	public Integer getNumLocaciones() {
		return numLocaciones;
	}

	public void setNumLocaciones(Integer numLocaciones) {
		this.numLocaciones = numLocaciones;
	}

	public Integer getNumeroUsuarios() {
		return numeroUsuarios;
	}

	public void setNumeroUsuarios(Integer numeroUsuarios) {
		this.numeroUsuarios = numeroUsuarios;
	}

	public Integer getNumeroProyectos() {
		return numeroProyectos;
	}

	public void setNumeroProyectos(Integer numeroProyectos) {
		this.numeroProyectos = numeroProyectos;
	}

	public Integer getNumeroLotes() {
		return numeroLotes;
	}

	public void setNumeroLotes(Integer numeroLotes) {
		this.numeroLotes = numeroLotes;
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

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	@Override
	public String toString() {
		// Prints only id and nombre; the cost and the limits are omitted.
		return "Paquetes [id=" + id + ", nombre=" + nombre + "]";
	}
}
