/*
 * Declares a typed persistence contract for entity type T keyed by a serializable ID: deletion,
 * lookups by all rows, Hibernate criteria, example instance or id, replication and saving, with
 * failures reported as Spring DataAccessException.
 */
package org.pribevex.spring.core.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.springframework.dao.DataAccessException;

/**
 * Provides persistence methods for basic CRUD operations as well as more complex queries.
 */
public interface GenericDao<T, ID extends Serializable> {

  void delete(T entity) throws DataAccessException;

  List<T> findAll() throws DataAccessException;

  /**
   * Also declares UnsupportedOperationException, so an implementation may refuse criteria queries.
   */
  List<T> findByCriteria(Criterion... criterion) throws UnsupportedOperationException, DataAccessException;

  List<T> findByExample(T instance) throws DataAccessException;

  List<T> findByExample(T instance, String[] excludedProperties) throws DataAccessException;

  T findById(ID id, boolean lock) throws DataAccessException;

  void replicate(T entity, boolean ignoreOverride) throws DataAccessException;

  T save(T entity) throws DataAccessException;

}
