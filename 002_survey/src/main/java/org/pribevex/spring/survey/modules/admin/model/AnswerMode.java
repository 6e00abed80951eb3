package org.pribevex.spring.survey.modules.admin.model;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * This is relevant only to the definition of an answer and corresponds to
 * everything except 'Other' option which is just expected to be custom typed.
 * 
 */

public enum AnswerMode {
	
	/** A predefined option defined by the administrator. */
	SELECTION, 
	
	/** Some custom description, e.g. written manually (in case it's Other). */
	CUSTOM_DESC;

	/** 
	 * Gets a translated name using the current user locale.
	 * @return Gets a translated name using the current user locale.
	 */
	public String getTranslatedName() {
		// Uses the locale of the current request thread.
		return getTranslatedName(LocaleContextHolder.getLocale());
	}
	
	/** 
	 * Gets a translated name using a specified locale.
	 * @return Gets a translated name using a specified locale.
	 */
	public String getTranslatedName(Locale locale) {
		// Looks up a resource bundle named after this enum's class with the constant name as key;
		// a missing key throws MissingResourceException.
		return ResourceBundle.getBundle(getDeclaringClass().getName(), locale).getString(name());
	}

}
