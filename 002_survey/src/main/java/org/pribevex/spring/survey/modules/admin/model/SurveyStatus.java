/*
 * Lists the survey statuses, here one constant, and reads a constant's label from a ResourceBundle
 * named after this enum, keyed by constant name, in the given or current locale.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

public enum SurveyStatus {

    ACTIVE;

    public String getTranslatedName() {
		return getTranslatedName(LocaleContextHolder.getLocale());
	}

	public String getTranslatedName(Locale locale) {
		return ResourceBundle.getBundle(this.getDeclaringClass().getName(), locale)
			.getString(this.name());
	}
}
