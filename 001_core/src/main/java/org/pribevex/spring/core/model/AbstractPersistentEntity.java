package org.pribevex.spring.core.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

/**
 * An abstract implementation of a persistent entity. Suitable for subclassing by anything that will be persisted in a
 * datastore.
 */
@MappedSuperclass
public abstract class AbstractPersistentEntity implements PersistentEntity, Serializable {

  /** A unique identifier for Java serialization mechanisms */
  private static final long serialVersionUID = -115391943026574324L;

  /** When this entity was created. */
  private Date dateCreated = new Date();

  /** The row ID of this entity in the database. */
  private Long id;

  /** The version number for optimistic locking. */
  private long version = -1;

  /**
   * {@inheritDoc}
   */
  @Override
  abstract public boolean equals(Object obj);

  /**
   * {@inheritDoc}
   */
  @Column(name = "date_created", updatable = false, nullable = false)
  @Override
  public Date getDateCreated() {
    // Set once when the object is built and never written back on update, since the column is not
    // updatable.
    return dateCreated;
  }

  /**
   * {@inheritDoc}
   */
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @Column(name = "id", unique = true, updatable = false, nullable = false)
  @Override
  public Long getId() {
    // Stays null until the datastore assigns it on first save, so subclasses' equals and hashCode
    // should not rely on it alone.
    return id;
  }

  /**
   * {@inheritDoc}
   */
  @Version
  @Column(name = "OPTLOCK")
  @Override
  public long getVersion() {
    // Starts at -1 so an entity never persisted can be told apart; the persistence provider bumps
    // this on each update and rejects stale writes.
    return version;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  abstract public int hashCode();

  /**
   * Sets the date this entity was created.
   *
   * @param dateCreated the date this entity was created
   */
  protected void setDateCreated(Date dateCreated) {
    // Stores a copy so later changes to the caller's Date cannot alter this entity; null is kept
    // as null.
    this.dateCreated = (dateCreated == null) ? null : new Date(dateCreated.getTime());
  }

  /**
   * Sets the row ID of this entity in the datastore.
   *
   * @param id the row ID of this entity in the datastore
   */
  protected void setId(Long id) {
    this.id = id;
  }

  /**
   * Sets the version number for optimistic locking.
   *
   * @param version the version number for optimistic locking.
   */
  protected void setVersion(long version) {
    this.version = version;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  abstract public String toString();
}
