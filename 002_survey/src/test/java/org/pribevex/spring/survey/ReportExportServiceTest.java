/*
 * Builds one survey with recorded choices before each test and reloads it from the database. The
 * tests check that the CSV, XML and PDF exports carry the same counts and replies, leave a missing
 * start date empty, and print a warning for a null survey. CSV is checked as text, XML by XPath
 * over the parsed document, and PDF by the text extracted from its first page.
 */
package org.pribevex.spring.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Test;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.ReportFormat;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.service.ReportExportService;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Document;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class ReportExportServiceTest extends AbstractSurveyTest {

	/**
	 * Text that each format must contain when exporting null.
	 */
	private static final String NULL_SURVEY_WARNING = "WARNING! The provided survey is NULL.";

	@Autowired
	private ReportExportService reportExportService;

	private Survey survey;

	/** Two users vote Yes, one answers Other with free text; the survey is then read back. */
	@Before
	public void recordChoices() {
		// Two questions, which the helper describes as "Question 1" and "Question 2".
		Survey saved = survey(1, 2);
		Answer yes = answer(saved.getQuestions().first(), "Yes", 1, AnswerMode.SELECTION);
		answer(saved.getQuestions().first(), "No", 2, AnswerMode.SELECTION);
		Answer other = answer(saved.getQuestions().last(), "Other", 1, AnswerMode.CUSTOM_DESC);
		choose("alice", yes, null);
		choose("bob", yes, null);
		choose("alice", other, "A friend");
		flushAndClear();
		// Reloading after flushAndClear makes the exports read the stored rows rather than the
		// in-memory sets the helpers filled.
		survey = surveyService.findById(saved.getId());
	}

	@Test
	public void exportsCsv() throws Exception {
		String csv = new String(reportExportService.exportToCsvFile(survey), "UTF-8");
		// Name, description, then the start date field.
		assertTrue(csv, csv.contains("Survey,About Survey,"));
		assertTrue(csv, csv.contains("\nQuestion 1\n"));
		// alice and bob both chose Yes, so its count is 2; No has 0 and an empty last field.
		assertTrue(csv, csv.contains("\nYes,2,"));
		assertTrue(csv, csv.contains("\nNo,0,\n"));
		// A free-text answer row gives the reply and the user in place of a count.
		assertTrue(csv, csv.contains("\nOther,A friend,alice\n"));
		assertEquals("text/csv", ReportFormat.getContentType(ReportFormat.CSV));
		assertEquals("application/pdf", ReportFormat.getContentType(ReportFormat.PDF));
	}

	@Test
	public void exportsXml() throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(reportExportService.exportToXmlFile(survey)));
		XPath xpath = XPathFactory.newInstance().newXPath();
		assertEquals("Survey", xpath.evaluate("/survey/name", xml));
		// The start is formatted with the service's own static date format; the helper survey
		// starts at day(-1).
		assertEquals(ReportExportService.sdf.format(day(-1)), xpath.evaluate("/survey/start", xml));
		assertEquals("Question 1", xpath.evaluate("/survey/question[1]/description", xml));
		// The predicate picks an answer element by its description child.
		assertEquals("2", xpath.evaluate("/survey/question[1]/answer[description='Yes']/votes", xml));
		assertEquals("0", xpath.evaluate("/survey/question[1]/answer[description='No']/votes", xml));
		assertEquals("A friend", xpath.evaluate("/survey/question[2]/answer[description='Other']/reply", xml));
		assertEquals("alice", xpath.evaluate("/survey/question[2]/answer[description='Other']/user", xml));
	}

	@Test
	public void exportsPdf() throws Exception {
		String text = new PdfTextExtractor(new PdfReader(reportExportService.exportToPdfFile(survey))).getTextFromPage(1);
		assertTrue(text, text.contains("Question 1"));
		assertTrue(text, text.contains("Yes 2"));
		assertTrue(text, text.contains("No 0"));
		// (?s) lets the pattern span line breaks, and " ?" accepts the reply and user with or
		// without a space between them in the extracted text.
		assertTrue(text, text.substring(text.indexOf("Other")).matches("(?s)Other A friend ?alice.*"));
	}

	@Test
	public void leavesTheStartEmptyInEveryFormatWhenTheSurveyHasNone() throws Exception {
		survey.setStart(null);
		// The empty start shows as two commas in a row after the description.
		assertTrue(new String(reportExportService.exportToCsvFile(survey), "UTF-8").contains("Survey,About Survey,,"));
		assertTrue(new String(reportExportService.exportToXmlFile(survey), "UTF-8").contains("<start></start>"));
		String pdfText = new PdfTextExtractor(new PdfReader(reportExportService.exportToPdfFile(survey))).getTextFromPage(1);
		assertTrue(pdfText, pdfText.contains("About Survey"));
	}

	@Test
	public void warnsOfANullSurveyInEveryFormat() throws Exception {
		// Decoded with the platform charset, unlike the UTF-8 calls; the warning is plain ASCII,
		// so the check holds either way.
		assertTrue(new String(reportExportService.exportToCsvFile(null)).contains(NULL_SURVEY_WARNING));
		assertTrue(new String(reportExportService.exportToXmlFile(null), "UTF-8").contains(NULL_SURVEY_WARNING));
		String pdfText = new PdfTextExtractor(new PdfReader(reportExportService.exportToPdfFile(null))).getTextFromPage(1);
		assertTrue(pdfText, pdfText.contains(NULL_SURVEY_WARNING));
	}
}
