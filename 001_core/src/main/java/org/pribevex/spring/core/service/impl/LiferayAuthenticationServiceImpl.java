package org.pribevex.spring.core.service.impl;

import org.pribevex.spring.core.service.LiferayAuthenticationService;

/**
 * An implementation for a Spring environment with no Liferay context, meaning no user is ever reported as logged in.
 */
public class LiferayAuthenticationServiceImpl implements LiferayAuthenticationService {
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isLoggedIn() {
    // Always false here, so any logic gated on login never runs in this environment.
    return false;
  }
}
