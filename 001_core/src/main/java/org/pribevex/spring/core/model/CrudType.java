package org.pribevex.spring.core.model;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The four basic operations that can be applied to a persistent entity.
 */
public enum CrudType {
  /**
   * Constant names double as translation keys.
   */
  CREATE, READ, UPDATE, DELETE;

  /**
   * Returns a translated name for this crud type for the current locale.
   *
   * @return a translated name for this crud type
   */
  public String getTranslatedName() {
    return getTranslatedName(LocaleContextHolder.getLocale());
  }

  /**
   * Returns a translated name for this crud type for the given locale.
   *
   * @param locale the locale to get the translation for
   * @return a translated name for this crud type
   */
  public String getTranslatedName(Locale locale) {
    // The bundle is named after this enum's class and keyed by constant name, so renaming a
    // constant needs a matching key in every locale file.
    return ResourceBundle.getBundle(getDeclaringClass().getName(), locale).getString(name());
  }
}
