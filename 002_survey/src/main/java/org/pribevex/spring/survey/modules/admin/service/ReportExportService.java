/*
 * Declares export of a survey report as CSV, XML or PDF bytes, and holds the separators and the
 * dd/MM/yyyy formatter that implementations share.
 */
package org.pribevex.spring.survey.modules.admin.service;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.pribevex.spring.survey.modules.admin.model.Survey;

public interface ReportExportService {

	static final char					NEW_LINE			= '\n';
	static final char					COMMA_SEPARATOR		= ',';
	static final char					COMMA_SEPARATOR_EU	= ';';
	static final String					WHITESPACE_SEPARATOR= " ";
	static final String					DATE_FORMAT			= "dd/MM/yyyy";
	/**
	 * Interface fields are implicitly public static final, so every implementation uses this
	 * single formatter instance.
	 */
	static SimpleDateFormat		sdf					= new SimpleDateFormat(DATE_FORMAT);

		
	byte[] exportToCsvFile(Survey survey) throws IOException;

	byte[] exportToXmlFile(Survey survey) throws IOException;

	byte[] exportToPdfFile(Survey survey) throws IOException;

}
