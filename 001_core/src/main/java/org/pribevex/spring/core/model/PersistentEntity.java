package org.pribevex.spring.core.model;

import java.util.Date;

/**
 * Represents an object that should be persisted in a data store.
 */
public interface PersistentEntity {

  /**
   * Returns the date that this entity was created.
   *
   * @return the date that this entity was created.
   */
  Date getDateCreated();

  /**
   * Returns the unique id of this entity in the data store.
   *
   * @return the unique id of this entity in the data store.
   */
  Long getId();

  /**
   * Returns the version number for optimistic locking.
   *
   * @return the version number for optimistic locking.
   */
  long getVersion();
}
