/*
 * Maps PERSON_LIST_FINANCING_VIEW onto a read-only JPA entity whose fields mirror the view's
 * columns, with id as the key. Person type and juridical flag are read as enum constant names, and
 * location is a many-to-one relation loaded through id_location. Because of @Immutable, setter
 * changes are not written back.
 */
package com.bravirio.taxiservicios.model.view;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.BasicType;
import com.bravirio.taxiservicios.model.enums.PersonType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Read-only view: active persons with their debt (adeudo) and juridical flag (juridico, DISABLED when not set),
 * by person type and location (id = person id).
 */
@Entity
@Immutable
@Table(name = "PERSON_LIST_FINANCING_VIEW")
public class PersonListFinancingView implements Serializable {

	private static final long serialVersionUID = 8815502793264950521L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "full_name")
	private String fullName;

	/**
	 * Read by constant name; a column value with no matching PersonType constant makes the load
	 * fail.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "person_type", length = 40)
	private PersonType type;

	/**
	 * Also read by name, so the view's default for an unset flag must be a BasicType constant
	 * name, or the row cannot be loaded.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "juridico", length = 40)
	private BasicType juridico;

	/**
	 * Float precision limits the debt to about seven significant digits.
	 */
	@Column(name = "adeudo")
	private Float adeudo;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public PersonListFinancingView() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public PersonType getType() {
		return type;
	}

	public void setType(PersonType type) {
		this.type = type;
	}

	public BasicType getJuridico() {
		return juridico;
	}

	public void setJuridico(BasicType juridico) {
		this.juridico = juridico;
	}

	public Float getAdeudo() {
		return adeudo;
	}

	public void setAdeudo(Float adeudo) {
		this.adeudo = adeudo;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Prints only id and fullName.
		return "PersonListFinancingView [id=" + id + ", fullName=" + fullName + "]";
	}
}
