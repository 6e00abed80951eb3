/*
 * Looks up the services by type in the XML application context, then runs one TransactionTemplate
 * callback that saves a survey, three questions at positions 1, 2 and 4, their answers and five
 * user choices, and prints two results read back through the services. main fills the static
 * service fields before the callback starts, and the question, answer and choose helpers read
 * them, so the helpers work only after that lookup. Each helper links both sides of a relation in
 * memory before saving, and the context is closed only after the transaction has ended.
 */
package org.pribevex.spring.survey.example;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.AnswersType;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.model.SurveyAuthentication;
import org.pribevex.spring.survey.modules.admin.model.SurveyStatus;
import org.pribevex.spring.survey.modules.admin.service.AnswerService;
import org.pribevex.spring.survey.modules.admin.service.QuestionService;
import org.pribevex.spring.survey.modules.admin.service.ReportExportService;
import org.pribevex.spring.survey.modules.admin.service.SurveyService;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.pribevex.spring.survey.modules.takesurvey.service.UserChoiceService;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Builds a survey, records the choices of two users and prints the free question positions and
 * the CSV report, all inside one transaction as one web request would.
 */
public class SurveyExample {

	/**
	 * Null until main assigns them; the static helpers below read them.
	 */
	private static SurveyService surveyService;
	private static QuestionService questionService;
	private static AnswerService answerService;
	private static UserChoiceService userChoiceService;

	public static void main(String[] args) {
		// getBean by type fails when the context holds no bean of the type, or several without a
		// primary one.
		final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		surveyService = context.getBean(SurveyService.class);
		questionService = context.getBean(QuestionService.class);
		answerService = context.getBean(AnswerService.class);
		userChoiceService = context.getBean(UserChoiceService.class);
		final ReportExportService reportExportService = context.getBean(ReportExportService.class);

		// The template commits when the callback returns and rolls back when it throws a runtime
		// exception, such as the IllegalStateException below, so a partly built survey is not
		// kept.
		new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// Midnight today; the survey then runs from yesterday midnight to 30 days ahead,
				// so it is open while the example runs.
				Date today = DateUtils.truncate(new Date(), Calendar.DATE);
				Survey survey = surveyService.save(new Survey("Satisfaction", "Votre avis sur notre service",
						DateUtils.addDays(today, -1), DateUtils.addDays(today, 30), SurveyStatus.ACTIVE,
						SurveyAuthentication.LIFERAY_USER, false));

				Question liked = question(survey, "Etes-vous satisfait ?", 1);
				Question why = question(survey, "Qu'avez-vous apprecie ?", 2);
				// Position 3 stays free, so the printed valid positions are 3 and 5: the gap, and
				// one past the highest position, the rule the service tests check for positions 1
				// and 3.
				Question source = question(survey, "Comment nous avez-vous connus ?", 4);

				Answer yes = answer(liked, "Oui", 1, AnswerMode.SELECTION);
				Answer no = answer(liked, "Non", 2, AnswerMode.SELECTION);
				// answer() already saved this answer without a target; the second save stores the
				// link to the third question.
				no.setSkipToQuestion(source);
				answerService.save(no);
				answer(why, "Le prix", 1, AnswerMode.SELECTION);
				Answer quality = answer(why, "La qualite", 2, AnswerMode.SELECTION);
				Answer web = answer(source, "Internet", 1, AnswerMode.SELECTION);
				// A CUSTOM_DESC answer is the one whose choice carries free text, as in the "Un
				// ami" reply below.
				Answer other = answer(source, "Autre", 2, AnswerMode.CUSTOM_DESC);

				// The user name is the choice's third constructor argument, and the custom text is
				// null because these answers are plain selections.
				choose("alice", yes, null);
				choose("alice", quality, null);
				choose("alice", other, "Un ami");
				// Bob's answer skips the second question: an empty choice is stored for it.
				choose("bob", no, null);
				choose("bob", web, null);

				// A null question being edited means every occupied position is left out of the
				// list.
				System.out.println("Valid question positions: " + surveyService.findValidQuestionPositions(survey, null));
				try {
					System.out.println(new String(reportExportService.exportToCsvFile(survey), "UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// Runs after execute has returned, so the transaction is already finished when the beans
		// are shut down.
		context.close();
	}

	private static Question question(Survey survey, String description, int position) {
		Question question = new Question(description, survey, position, AnswersType.SINGLE_CHOICE);
		// Adds the question to the survey's in-memory set, so the object graph matches the stored
		// rows without a reload.
		survey.setQuestion(question);
		return questionService.save(question);
	}

	private static Answer answer(Question question, String description, int position, AnswerMode mode) {
		Answer answer = new Answer(description, question, position, mode);
		question.setAnswer(answer);
		return answerService.save(answer);
	}

	private static void choose(String user, Answer answer, String customDescription) {
		// Both sides of the choice-answer link are set in memory before the choice is saved.
		UserChoice choice = new UserChoice(answer.getQuestion(), customDescription, user);
		choice.getSelectedAnswers().add(answer);
		answer.getUserChoices().add(choice);
		userChoiceService.save(choice);
	}
}
