/*
 * Maps the database view PERSON_SEARCH_BY_ACTIVE_AND_BLACK_LIST_VIEW to an @Immutable Hibernate
 * entity, so instances are read for searching and changes made through setters are not saved. The
 * name is a single string column, and the black list state is an enum with a separate free-text
 * description.
 */
package com.bravirio.taxiservicios.model.view.dashboard;

import com.bravirio.taxiservicios.model.enums.GenericEnumType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/** Read-only view: persons with their full name, active flag and black list data. */
@Entity
@Immutable
@Table(name = "PERSON_SEARCH_BY_ACTIVE_AND_BLACK_LIST_VIEW")
public class PersonSearchByActiveAndBlackListView implements Serializable {

	private static final long serialVersionUID = -4316032508857718820L;

	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "name")
	private String name;

	/**
	 * Boolean, so a null from the view stays null; test it with Boolean.TRUE.equals rather than by
	 * unboxing.
	 */
	@Column(name = "active")
	private Boolean active;

	/**
	 * Stored as the GenericEnumType constant's name, up to 40 characters; a name with no matching
	 * constant makes loading that row fail.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "black_list", length = 40)
	private GenericEnumType blackList;

	@Column(name = "black_list_description")
	private String blackListDescription;

	public PersonSearchByActiveAndBlackListView() {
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

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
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

	@Override
	public String toString() {
		return "PersonSearchByActiveAndBlackListView [id=" + id + ", name=" + name + "]";
	}
}
