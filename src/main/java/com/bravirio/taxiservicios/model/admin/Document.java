/*
 * JPA entity for DOCUMENT rows. Each holds a file's path, name, type and raw bytes, the owning
 * person's id, and creation and last-update audit data.
 */
package com.bravirio.taxiservicios.model.admin;

import com.bravirio.taxiservicios.model.core.User;
import com.bravirio.taxiservicios.model.enums.DocumentType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A file (photo/document) of a person. {@code person} holds the person's id as a plain column: the callers
 * compare it with a String id (GenericPersonController.getAllDocumentsByPersonId).
 */
@Entity
@Table(name = "DOCUMENT")
public class Document implements Serializable {

	private static final long serialVersionUID = -6619384210944120735L;

	/**
	 * No generator: callers assign the id before saving.
	 */
	@Id
	@Column(name = "id", length = 36)
	private String id;

	@Column(name = "path")
	private String path;

	/**
	 * Stored as the constant name, so renaming a DocumentType constant breaks rows already
	 * written.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "document_type", length = 40)
	private DocumentType documentType;

	@Column(name = "file_name")
	private String fileName;

	/**
	 * The length 16777215 (2^24 - 1 bytes) asks for a column that can hold about 16 MB. getContent
	 * returns this array itself, so changes to it change the entity.
	 */
	@Lob
	@Column(name = "content", length = 16777215)
	private byte[] content;

	@Column(name = "person_id", length = 36)
	private String person;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	private Date createdOn;

	/**
	 * Last-update data is a User relation plus a date, while creation data is only the createdOn
	 * date.
	 */
	@ManyToOne
	@JoinColumn(name = "last_updated_by")
	private User lastUpdatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_updated_on")
	private Date lastUpdatedOn;

	public Document() {
	}

	/**
	 * Leaves person, both dates and lastUpdatedBy null.
	 */
	public Document(String id, String path, DocumentType documentType, String fileName, byte[] content) {
		this.id = id;
		this.path = path;
		this.documentType = documentType;
		this.fileName = fileName;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}

	public void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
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

	/**
	 * Leaves out content so printing a document does not dump its bytes.
	 */
	@Override
	public String toString() {
		return "Document [id=" + id + ", fileName=" + fileName + "]";
	}
}
