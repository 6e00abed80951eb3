/*
 * Renders one survey's results into an in-memory byte array in three formats: hand-written CSV,
 * escaped XML text, and a PDF laid out with iText tables. Each report has a general section with
 * name, description and dates in dd/MM/yyyy, then one block per question in question-set order.
 * The XML and PDF exports share findAnswerRows, which turns each answer into one vote-count row or
 * one row per free-text reply, as the CSV loop does inline. A null survey gives a warning in every
 * format.
 */
package org.pribevex.spring.survey.modules.admin.service.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswersType;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.service.ReportExportService;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.pribevex.spring.survey.modules.takesurvey.service.UserChoiceService;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Builds survey reports in memory, as CSV, XML or PDF.
 */
@Service("reportExportService")
public class ReportExportServiceImpl implements ReportExportService {

	static Logger	logger	= Logger.getLogger(ReportExportServiceImpl.class);
	
	/**
	 * Answers whether an answer has custom descriptions, and counts its votes.
	 */
	@Resource(name = "userChoiceService")
	private UserChoiceService	userChoiceService;
	

	/**
	 * Writes UTF-8 chunks in this order: a title and a blank line, a header row, the general row,
	 * a Détails line, then per question a description line, a header row and the answer rows, and
	 * a blank line after each question.
	 */
	@Override
	@Transactional(readOnly = true)
	public byte[] exportToCsvFile(Survey survey) throws IOException {
		ByteArrayOutputStream outStream = null;
		StringBuilder strBldrLine = null;
		
		if (survey != null) {
			
			outStream = new ByteArrayOutputStream();
			
			strBldrLine = new StringBuilder();
			// Bytes are UTF-8, as in the XML report, whatever the JVM encoding.
			strBldrLine.append("Informations générales du questionnaire").append(NEW_LINE);
			strBldrLine.append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes("UTF-8"));
			
			strBldrLine = new StringBuilder();
			// No line break here; the row ends when the next chunk starts with NEW_LINE.
			strBldrLine.append("Nom").append(COMMA_SEPARATOR);
			strBldrLine.append("Description").append(COMMA_SEPARATOR);
			strBldrLine.append("Date de début").append(COMMA_SEPARATOR);
			strBldrLine.append("Date de fin");
			outStream.write(strBldrLine.toString().getBytes("UTF-8"));
			
			strBldrLine = new StringBuilder();
			strBldrLine.append(NEW_LINE);
			// escapeCsv wraps a value holding a comma, quote or line break in quotes and doubles
			// its quotes.
			strBldrLine.append(StringEscapeUtils.escapeCsv(survey.getName())).append(COMMA_SEPARATOR);
			strBldrLine.append(StringEscapeUtils.escapeCsv(survey.getDescription())).append(COMMA_SEPARATOR);
			// A survey with no start leaves its cell empty; the format is dd/MM/yyyy.
			strBldrLine.append(formatStart(survey)).append(COMMA_SEPARATOR);
			strBldrLine.append(sdf.format(survey.getExpiration()));
			strBldrLine.append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes("UTF-8"));

			strBldrLine = new StringBuilder();
			strBldrLine.append(NEW_LINE);
			strBldrLine.append("Détails");
			strBldrLine.append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes("UTF-8"));

			for (Question question : survey.getQuestions()) {
				strBldrLine = new StringBuilder();
				strBldrLine.append(StringEscapeUtils.escapeCsv(question.getDescription()));
				strBldrLine.append(NEW_LINE);
				strBldrLine.append("Libellé de la réponse").append(COMMA_SEPARATOR);
				if (AnswersType.SINGLE_ANSWER.equals(question.getAnswersType())) {
					strBldrLine.append("Réponses").append(COMMA_SEPARATOR);
				} else {
					strBldrLine.append("Nombre total de réponses").append(COMMA_SEPARATOR);
				}
				strBldrLine.append("Utilisateurs");
				strBldrLine.append(NEW_LINE);

				for (Answer answer : question.getAnswers()) {
					// An answer with custom descriptions gives one row per choice with a non-empty
					// reply: the answer text, the reply and the user token, each row ending its
					// own line. Any other answer gives one row with the vote count and the joined
					// tokens.
					if (getUserChoiceService().hasCustomDescriptions(answer)) {
						for (UserChoice userChoice : answer.getUserChoices()) {
							if ((userChoice.getCustomDescription() != null)
									&& (userChoice.getCustomDescription().compareTo("") != 0)) {
								strBldrLine.append(StringEscapeUtils.escapeCsv(answer.getDescription())).append(COMMA_SEPARATOR);
								strBldrLine.append(StringEscapeUtils.escapeCsv(userChoice.getCustomDescription())).append(COMMA_SEPARATOR);
								strBldrLine.append(userChoice.getAuthcToken());
								strBldrLine.append(NEW_LINE);
							}
						}
					} else {
						strBldrLine.append(StringEscapeUtils.escapeCsv(answer.getDescription())).append(COMMA_SEPARATOR);
						strBldrLine.append(getUserChoiceService().countAnswerVotes(answer)).append(COMMA_SEPARATOR);
						String usersLogin = "";
						for (UserChoice userChoice : answer.getUserChoices()) {
							// Each token is followed by a space, so tokens a and b give "a b ";
							// unlike the XML and PDF rows, this cell is neither trimmed nor
							// CSV-escaped.
							usersLogin = usersLogin + userChoice.getAuthcToken() + WHITESPACE_SEPARATOR;
						}
						strBldrLine.append(usersLogin);
					}
					// Ends the row of a vote-count answer; after reply rows, which end their own
					// lines, it leaves a blank line.
					strBldrLine.append(NEW_LINE);
				}
				strBldrLine.append(NEW_LINE);

				outStream.write(strBldrLine.toString().getBytes("UTF-8"));
			}

		} else {
			// A null survey gives a blank line, then the warning line, then the trailing newline
			// below.
			outStream = new ByteArrayOutputStream();
			strBldrLine = new StringBuilder();
			strBldrLine.append(NEW_LINE);
			strBldrLine.append(warnNullSurvey()).append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes("UTF-8"));
		}

		strBldrLine = new StringBuilder().append(NEW_LINE);
		outStream.write(strBldrLine.toString().getBytes("UTF-8"));

		outStream.flush();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
		// written.
		outStream.close();

		return outStream.toByteArray();
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] exportToXmlFile(Survey survey) throws IOException {
		// The declaration names UTF-8, matching the encoding of the bytes returned.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(NEW_LINE);
		if (survey != null) {
			xml.append("<survey>").append(NEW_LINE);
			appendElement(xml, "name", survey.getName());
			appendElement(xml, "description", survey.getDescription());
			appendElement(xml, "start", formatStart(survey));
			appendElement(xml, "end", sdf.format(survey.getExpiration()));
			// Each question element holds a description and answer elements; a reply row writes
			// reply and user, and a vote row writes votes and users.
			for (Question question : survey.getQuestions()) {
				xml.append("<question>").append(NEW_LINE);
				appendElement(xml, "description", question.getDescription());
				for (AnswerRow row : findAnswerRows(question)) {
					xml.append("<answer>").append(NEW_LINE);
					appendElement(xml, "description", row.answer);
					if (row.reply != null) {
						appendElement(xml, "reply", row.reply);
						appendElement(xml, "user", row.users);
					} else {
						appendElement(xml, "votes", row.votes);
						appendElement(xml, "users", row.users);
					}
					xml.append("</answer>").append(NEW_LINE);
				}
				xml.append("</question>").append(NEW_LINE);
			}
			xml.append("</survey>").append(NEW_LINE);
		} else {
			// For a null survey, the only element after the declaration is warning.
			appendElement(xml, "warning", warnNullSurvey());
		}
		return xml.toString().getBytes("UTF-8");
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] exportToPdfFile(Survey survey) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		Document document = new Document();
		// Ties the writer to the document and the stream; this must happen before open, so that
		// everything added later is written to outStream.
		PdfWriter.getInstance(document, outStream);
		document.open();
		if (survey != null) {
			document.add(new Paragraph("Informations générales du questionnaire"));
			PdfPTable general = createTable("Nom", "Description", "Date de début", "Date de fin");
			addCells(general, survey.getName(), survey.getDescription(),
					formatStart(survey), sdf.format(survey.getExpiration()));
			document.add(general);
			document.add(new Paragraph("Détails"));
			for (Question question : survey.getQuestions()) {
				document.add(new Paragraph(question.getDescription()));
				PdfPTable answers = createTable("Libellé de la réponse",
						AnswersType.SINGLE_ANSWER.equals(question.getAnswersType()) ? "Réponses" : "Nombre total de réponses",
						"Utilisateurs");
				for (AnswerRow row : findAnswerRows(question)) {
					// The middle cell shows the reply for a free-text row and the vote count
					// otherwise, under a heading chosen by answer type.
					addCells(answers, row.answer, row.reply != null ? row.reply : row.votes, row.users);
				}
				document.add(answers);
			}
		} else {
			document.add(new Paragraph(warnNullSurvey()));
		}
		// close finishes writing the PDF into outStream; bytes read before this would form an
		// incomplete file.
		document.close();
		return outStream.toByteArray();
	}

	/**
	 * One row of a question's results: an answer with its vote count and its users' tokens, or one
	 * free-text reply to the answer with its user.
	 */
	private static final class AnswerRow {
		/**
		 * Only one of votes and reply is set: reply for a free-text row, or votes, the count as a
		 * decimal string, for a vote-count row. users holds one token for a reply row.
		 */
		private final String answer;
		private final String votes;
		private final String reply;
		private final String users;

		private AnswerRow(String answer, String votes, String reply, String users) {
			this.answer = answer;
			this.votes = votes;
			this.reply = reply;
			this.users = users;
		}
	}

	/**
	 * Gives the rows of a question's results in the order the CSV report writes them.
	 */
	private List<AnswerRow> findAnswerRows(Question question) {
		List<AnswerRow> rows = new ArrayList<AnswerRow>();
		for (Answer answer : question.getAnswers()) {
			if (getUserChoiceService().hasCustomDescriptions(answer)) {
				for (UserChoice userChoice : answer.getUserChoices()) {
					// isNotEmpty skips null and empty replies, the same test that the CSV loop
					// spells out.
					if (StringUtils.isNotEmpty(userChoice.getCustomDescription())) {
						rows.add(new AnswerRow(answer.getDescription(), null, userChoice.getCustomDescription(),
								userChoice.getAuthcToken()));
					}
				}
			} else {
				StringBuilder usersLogin = new StringBuilder();
				for (UserChoice userChoice : answer.getUserChoices()) {
					usersLogin.append(userChoice.getAuthcToken()).append(WHITESPACE_SEPARATOR);
				}
				// trim drops the trailing separator, so tokens u1 and u2 give "u1 u2", and an
				// answer with no choices gives "".
				rows.add(new AnswerRow(answer.getDescription(),
						String.valueOf(getUserChoiceService().countAnswerVotes(answer)), null, usersLogin.toString().trim()));
			}
		}
		return rows;
	}

	/**
	 * Formats the survey's start, or gives "" for a survey with no start.
	 */
	private static String formatStart(Survey survey) {
		return survey.getStart() == null ? "" : sdf.format(survey.getStart());
	}

	private static void appendElement(StringBuilder xml, String name, String value) {
		// Escapes the value for XML and writes a null as an empty element; for example, name with
		// value "A&B" gives <name>A&amp;B</name>.
		xml.append('<').append(name).append('>').append(StringEscapeUtils.escapeXml(StringUtils.defaultString(value)))
				.append("</").append(name).append('>').append(NEW_LINE);
	}

	private static PdfPTable createTable(String... headings) {
		PdfPTable table = new PdfPTable(headings.length);
		// Stretches the table to the full width available; the headings fill its first row.
		table.setWidthPercentage(100);
		addCells(table, headings);
		return table;
	}

	private static void addCells(PdfPTable table, String... values) {
		for (String value : values) {
			// A null value becomes an empty cell, so each call adds exactly one cell per argument
			// and the rows stay aligned.
			table.addCell(StringUtils.defaultString(value));
		}
	}

	/**
	 * Logs the warning that a report of a null survey holds, and returns it.
	 */
	private String warnNullSurvey() {
		// Logs on every call, so each null-survey report logs one warning.
		logger.warn("WARNING! The provided survey is NULL.");
		return "WARNING! The provided survey is NULL.";
	}

	
	public UserChoiceService getUserChoiceService() {
		return userChoiceService;
	}

	public void setUserChoiceService(UserChoiceService userChoiceService) {
		this.userChoiceService = userChoiceService;
	}

}
