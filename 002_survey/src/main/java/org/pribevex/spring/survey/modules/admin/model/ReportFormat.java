package org.pribevex.spring.survey.modules.admin.model;

import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The report format possibilities, e.g. csv or pdf
 * 
 */

public enum ReportFormat {

	/** 
	 * CSV
	 */
	CSV, 
	
	/** 
	 * PDF
	 */
	PDF;

	/** 
	 * Gets a translated name using the current user locale.
	 * @return Gets a translated name using the current user locale.
	 */
	public String getTranslatedName() {
		// Uses the locale bound to the current thread.
		return getTranslatedName(LocaleContextHolder.getLocale());
	}
	
	/** 
	 * Gets a translated name using a specified locale.
	 * @return Gets a translated name using a specified locale.
	 */
	public String getTranslatedName(Locale locale) {
		// Looks up the bundle named after this enum class with the constant name as key.
		return ResourceBundle.getBundle(getDeclaringClass().getName(), locale).getString(name());
	}
	
	/** 
	 * Gets a content type for the given format.
	 * @return Gets a content type for the given format.
	 */
	public static String getContentType(ReportFormat format) {
		// Stays null only for a constant with no case; a null format throws NullPointerException
		// at the switch.
		String contentType = null;
		switch (format) {
			case CSV:
				contentType = "text/csv";
				break;
			case PDF:
				contentType = "application/pdf";
				break;
			default:
				break;
		}
		return contentType;
	}
}
