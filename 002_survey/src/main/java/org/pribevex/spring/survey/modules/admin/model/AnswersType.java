package org.pribevex.spring.survey.modules.admin.model;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The answer options of a question: if only one is allowed, if many or just one
 * free answer
 * 
 */

public enum AnswersType {

	/** 
	 * A choice (in case of radios) of a single answer out of many.
	 */
	SINGLE_CHOICE, 
	
	/** 
	 * Choice (in case of checkboxes) of one or many answer options.
	 */
	MULTIPLE_CHOICE,
	
	/** 
	 * One answer description (typed manually by the user)
	 */
	SINGLE_ANSWER;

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
		// The bundle is named after the enum class and the constant name is the key; a missing key
		// throws MissingResourceException.
		return ResourceBundle.getBundle(getDeclaringClass().getName(), locale).getString(name());
	}
}
