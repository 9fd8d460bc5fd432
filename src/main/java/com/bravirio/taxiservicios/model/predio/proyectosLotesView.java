/*
 * Maps the view proyectos_lotes_view as a read-only entity that exposes only a row id and its
 * Location. @Immutable keeps Hibernate from writing any change made through the setters.
 */
package com.bravirio.taxiservicios.model.predio;

import com.bravirio.taxiservicios.model.catalog.Location;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: one row per active project, with its branch. */
@Entity
@Immutable
@Table(name = "proyectos_lotes_view")
public class proyectosLotesView implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	/**
	 * The Location is resolved through id_location. A ManyToOne loads eagerly by default, so every
	 * query on this view also fetches the Location.
	 */
	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public proyectosLotesView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
