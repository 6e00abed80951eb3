package org.pribevex.spring.survey.modules.admin.service.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswersType;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.service.ReportExportService;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.pribevex.spring.survey.modules.takesurvey.service.UserChoiceService;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds survey reports in memory; only CSV is produced.
 */
@Service("reportExportService")
public class ReportExportServiceImpl implements ReportExportService {

	static Logger	logger	= Logger.getLogger(ReportExportServiceImpl.class);
	
	@Resource(name = "userChoiceService")
	private UserChoiceService	userChoiceService;
	

	@Override
	@Transactional(readOnly = true)
	public byte[] exportToCsvFile(Survey survey) throws IOException {
		ByteArrayOutputStream outStream = null;
		StringBuilder strBldrLine = null;
		
		if (survey != null) {
			
			outStream = new ByteArrayOutputStream();
			
			strBldrLine = new StringBuilder();
			// Bytes use the platform default charset, so accented labels depend on the JVM
			// encoding.
			strBldrLine.append("Informations générales du questionnaire").append(NEW_LINE);
			strBldrLine.append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes());
			
			strBldrLine = new StringBuilder();
			strBldrLine.append("Nom").append(COMMA_SEPARATOR);
			strBldrLine.append("Description").append(COMMA_SEPARATOR);
			strBldrLine.append("Date de début").append(COMMA_SEPARATOR);
			strBldrLine.append("Date de fin");
			outStream.write(strBldrLine.toString().getBytes());
			
			strBldrLine = new StringBuilder();
			strBldrLine.append(NEW_LINE);
			strBldrLine.append(StringEscapeUtils.escapeCsv(survey.getName())).append(COMMA_SEPARATOR);
			strBldrLine.append(StringEscapeUtils.escapeCsv(survey.getDescription())).append(COMMA_SEPARATOR);
			// A survey with a null start throws here; the format is dd/MM/yyyy.
			strBldrLine.append(sdf.format(survey.getStart())).append(COMMA_SEPARATOR);
			strBldrLine.append(sdf.format(survey.getExpiration()));
			strBldrLine.append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes());

			strBldrLine = new StringBuilder();
			strBldrLine.append(NEW_LINE);
			strBldrLine.append("Détails");
			strBldrLine.append(NEW_LINE);
			outStream.write(strBldrLine.toString().getBytes());

			strBldrLine = new StringBuilder();
			outStream.write(strBldrLine.toString().getBytes());

			for (Question question : survey.getQuestions()) {
				strBldrLine = new StringBuilder();
				// The question description is written unescaped, so commas or quotes in it shift
				// the columns.
				strBldrLine.append(question.getDescription());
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
					// Answers with free-text replies list one row per non-empty reply with its
					// user; the others give one row with the vote count and all users
					// space-separated.
					if (getUserChoiceService().hasCustomDescriptions(answer)) {
						for (UserChoice userChoice : answer.getUserChoices()) {
							if ((userChoice.getCustomDescription() != null)
									&& (userChoice.getCustomDescription().compareTo("") != 0)) {
								strBldrLine.append(StringEscapeUtils.escapeCsv(answer.getDescription())).append(COMMA_SEPARATOR);
								strBldrLine.append(StringEscapeUtils.escapeCsv(userChoice.getCustomDescription())).append(COMMA_SEPARATOR);
								// The token is written unescaped.
								strBldrLine.append(userChoice.getAuthcToken());
								strBldrLine.append(NEW_LINE);
							}
						}
					} else {
						strBldrLine.append(StringEscapeUtils.escapeCsv(answer.getDescription())).append(COMMA_SEPARATOR);
						strBldrLine.append(getUserChoiceService().countAnswerVotes(answer)).append(COMMA_SEPARATOR);
						String usersLogin = "";
						for (UserChoice userChoice : answer.getUserChoices()) {
							usersLogin = usersLogin + userChoice.getAuthcToken() + WHITESPACE_SEPARATOR;
						}
						strBldrLine.append(usersLogin);
					}
					strBldrLine.append(NEW_LINE);
				}
				strBldrLine.append(NEW_LINE);

				outStream.write(strBldrLine.toString().getBytes());
			}

		} else {
			// A null survey still yields a file holding only a warning line instead of failing.
			logger.warn("WARNING! The provided survey is NULL.");
			outStream = new ByteArrayOutputStream();
			strBldrLine = new StringBuilder();
			strBldrLine.append('\n');
			strBldrLine.append("WARNING! The provided survey is NULL.").append('\n');
			outStream.write(strBldrLine.toString().getBytes());
		}

		strBldrLine = new StringBuilder().append('\n');
		outStream.write(strBldrLine.toString().getBytes());

		strBldrLine = new StringBuilder();

		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
		// content.
		outStream.flush();
		outStream.close();

		return outStream.toByteArray();
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] exportToXmlFile(Survey survey) throws IOException {
		// XML export always throws NotImplementedException.
		throw new NotImplementedException();		
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] exportToPdfFile(Survey survey) throws IOException {
		// PDF export always throws NotImplementedException.
		throw new NotImplementedException();
	}

	
	public UserChoiceService getUserChoiceService() {
		return userChoiceService;
	}

	public void setUserChoiceService(UserChoiceService userChoiceService) {
		this.userChoiceService = userChoiceService;
	}

}
