/*
 * Opens a transaction from the context's transaction manager before each test and rolls that same
 * status back after it, so every service call and flushAndClear inside one test share a single
 * current Hibernate session and no row outlives the test. The helpers build the graph downward:
 * survey, then question, answer and choice. Each links the parent side in memory before saving
 * through the matching service, and each relies on the transaction that the @Before method opened.
 */
package org.pribevex.spring.survey;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.AnswersType;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.model.SurveyAuthentication;
import org.pribevex.spring.survey.modules.admin.model.SurveyStatus;
import org.pribevex.spring.survey.modules.admin.service.AnswerService;
import org.pribevex.spring.survey.modules.admin.service.QuestionService;
import org.pribevex.spring.survey.modules.admin.service.SurveyService;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.pribevex.spring.survey.modules.takesurvey.service.UserChoiceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Runs each test inside one transaction of the shipped context, rolled back afterwards, and builds
 * surveys through the services as a caller does.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AbstractSurveyTest {

	@Autowired
	protected SurveyService surveyService;
	@Autowired
	protected QuestionService questionService;
	@Autowired
	protected AnswerService answerService;
	@Autowired
	protected UserChoiceService userChoiceService;
	@Autowired
	protected SessionFactory sessionFactory;
	@Autowired
	private PlatformTransactionManager transactionManager;

	/**
	 * Holds one status from beginTransaction to rollBack; each test gets a new one.
	 */
	private TransactionStatus transaction;

	@Before
	public void beginTransaction() {
		// The default definition uses REQUIRED propagation, so the services' own transactional
		// calls join this transaction instead of committing separately.
		transaction = transactionManager.getTransaction(new DefaultTransactionDefinition());
	}

	@After
	public void rollBack() {
		// Discarding the test's writes means rows written by one test are never seen by the next.
		transactionManager.rollback(transaction);
	}

	/**
	 * day(0) is midnight today and day(-1) is midnight yesterday.
	 */
	protected static Date day(int offsetFromToday) {
		return DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DATE), offsetFromToday);
	}

	protected Survey survey(String name, Date start, Date expiration, boolean base) {
		// The description is "About " plus the name, for example the "About Survey" that the
		// report tests look for.
		return surveyService.save(new Survey(name, "About " + name, start, expiration, SurveyStatus.ACTIVE,
				SurveyAuthentication.LIFERAY_USER, base));
	}

	/** An open survey with a question at each of the given positions. */
	protected Survey survey(int... positions) {
		// Runs from yesterday to tomorrow with false as the last flag, the setup that
		// SurveyServiceTest expects to be available.
		Survey survey = survey("Survey", day(-1), day(1), false);
		for (int position : positions) {
			question(survey, position);
		}
		return survey;
	}

	protected Question question(Survey survey, int position) {
		// The description follows the position, for example "Question 1".
		Question question = new Question("Question " + position, survey, position, AnswersType.SINGLE_CHOICE);
		survey.setQuestion(question);
		return questionService.save(question);
	}

	protected Answer answer(Question question, String description, int position, AnswerMode mode) {
		Answer answer = new Answer(description, question, position, mode);
		question.setAnswer(answer);
		return answerService.save(answer);
	}

	protected UserChoice choose(String token, Answer answer, String customDescription) {
		UserChoice choice = new UserChoice(answer.getQuestion(), customDescription, token);
		choice.getSelectedAnswers().add(answer);
		answer.getUserChoices().add(choice);
		return userChoiceService.save(choice);
	}

	/** Writes what the session holds and forgets it, as between two requests. */
	protected void flushAndClear() {
		// Flushing first writes the pending changes that clear would otherwise drop; after the
		// clear, finds load new instances from the database instead of returning the objects the
		// test already holds.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
	}
}
