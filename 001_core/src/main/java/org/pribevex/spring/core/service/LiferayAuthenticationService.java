package org.pribevex.spring.core.service;

/**
 * Provides methods for interacting with Liferay.
 */
public interface LiferayAuthenticationService {
  /**
   * Returns <code>true</code> if the current user is logged in; <code>false</code> otherwise.
   *
   * @return <code>true</code> if the current user is logged in; <code>false</code> otherwise
   */
  boolean isLoggedIn();
}
