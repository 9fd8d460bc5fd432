/*
 * Maps DRIVER_INACTIVE_AND_BLACK_LIST_VIEW onto a read-only JPA entity, one field per column with
 * id as the key. blackList is read by enum constant name, and location is a many-to-one relation
 * resolved through the id_location column. Because of @Immutable, Hibernate does not write setter
 * changes back to the view.
 */
package com.bravirio.taxiservicios.model.view;

import com.bravirio.taxiservicios.model.catalog.Location;
import com.bravirio.taxiservicios.model.enums.GenericEnumType;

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
 * Read-only view: inactive drivers by location; blackList is ENABLED for the black list and DISABLED (also when
 * not set) for drivers on the bench (id = person id).
 */
@Entity
@Immutable
@Table(name = "DRIVER_INACTIVE_AND_BLACK_LIST_VIEW")
public class DriverInactiveAndBlackListView implements Serializable {

	private static final long serialVersionUID = -5567301289224675418L;

	/**
	 * length = 36 only affects generated DDL; it does not check ids read from the view.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "full_name")
	private String fullName;

	/**
	 * EnumType.STRING reads the column as a constant name of GenericEnumType, so a stored value
	 * that matches no constant makes loading the row fail.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "black_list", length = 40)
	private GenericEnumType blackList;

	@Column(name = "black_list_description")
	private String blackListDescription;

	@Column(name = "adeudo")
	private Float adeudo;

	@ManyToOne
	@JoinColumn(name = "id_location")
	private Location location;

	public DriverInactiveAndBlackListView() {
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

	public GenericEnumType getBlackList() {
		return blackList;
	}

	public void setBlackList(GenericEnumType blackList) {
		this.blackList = blackList;
	}

	public String getBlackListDescription() {
		return blackListDescription;
	}

	public void setBlackListDescription(String blackListDescription) {
		this.blackListDescription = blackListDescription;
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
		// Prints id and fullName only; location is left out, so printing does not touch the
		// related entity.
		return "DriverInactiveAndBlackListView [id=" + id + ", fullName=" + fullName + "]";
	}
}
