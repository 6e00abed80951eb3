package org.pribevex.spring.core.dao.impl;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.LockOptions;
import org.hibernate.ReplicationMode;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.pribevex.spring.core.dao.GenericDao;
import org.springframework.dao.DataAccessException;

/**
 * An implementation of the generic DAO on the current Hibernate session. The persistent class is
 * the first type argument that the subclass gives.
 */
public abstract class GenericDaoHibernate<T, ID extends Serializable> implements GenericDao<T, ID> {

  /** The class of the entities this DAO handles. */
  private final Class<T> persistentClass;

  /** The session factory whose current session every method works on. */
  private final SessionFactory sessionFactory;

  /**
   * Creates a DAO for the entity class given by the subclass's type argument.
   *
   * @param sessionFactory the session factory to work on
   */
  @SuppressWarnings("unchecked")
  public GenericDaoHibernate(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
    // The entity class is read from the direct superclass's type argument, so a subclass must
    // extend this class directly and name a concrete type; a raw subclass, or a subclass of a
    // subclass, fails this cast with a ClassCastException.
    this.persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
        .getActualTypeArguments()[0];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void delete(T entity) throws DataAccessException {
    getSessionFactory().getCurrentSession().delete(entity);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<T> findAll() throws DataAccessException {
    // With no criteria the query has no restriction and returns every row of the persistent class.
    return findByCriteria();
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<T> findByCriteria(Criterion... criterion) throws DataAccessException {
    Criteria criteria = getSessionFactory().getCurrentSession().createCriteria(persistentClass);
    // An empty argument list adds nothing; a null array throws a NullPointerException here.
    for (Criterion c : criterion) {
      criteria.add(c);
    }
    return criteria.list();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<T> findByExample(T instance) throws DataAccessException {
    return findByExample(instance, new String[0]);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<T> findByExample(T instance, String[] excludedProperties) throws DataAccessException {
    Example example = Example.create(instance);
    for (String property : excludedProperties) {
      example.excludeProperty(property);
    }
    return findByCriteria(example);
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public T findById(ID id, boolean lock) throws DataAccessException {
    if (lock) {
      // UPGRADE locks the row for update until the transaction ends; without the lock, get returns
      // null when no row has the id.
      return (T) getSessionFactory().getCurrentSession().get(persistentClass, id, LockOptions.UPGRADE);
    }
    return (T) getSessionFactory().getCurrentSession().get(persistentClass, id);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void replicate(T entity, boolean ignoreOverride) throws DataAccessException {
    // IGNORE keeps a row that already has this id; OVERWRITE replaces it with the entity's state.
    getSessionFactory().getCurrentSession().replicate(entity,
        ignoreOverride ? ReplicationMode.IGNORE : ReplicationMode.OVERWRITE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public T save(T entity) throws DataAccessException {
    // Inserts a transient entity or updates a detached one; the same instance is handed back, not
    // a copy.
    getSessionFactory().getCurrentSession().saveOrUpdate(entity);
    return entity;
  }

  /**
   * Returns the session factory this DAO works on.
   *
   * @return the session factory this DAO works on
   */
  public SessionFactory getSessionFactory() {
    return sessionFactory;
  }
}
