/*
 * Tests SurveyService on surveys built by the base helpers: save, lookup and delete; which surveys
 * count as available or closed relative to today; question order and navigation; free question
 * positions; skip targets and the next question for a user's choice; and IllegalArgumentException
 * for bad arguments.
 */
package org.pribevex.spring.survey;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.model.SurveyAuthentication;
import org.pribevex.spring.survey.modules.admin.model.SurveyStatus;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

public class SurveyServiceTest extends AbstractSurveyTest {

	@Test
	public void keepsSurveys() {
		// Runs from yesterday to tomorrow, so isAvailable holds.
		Survey survey = survey("Kept", day(-1), day(1), false);
		flushAndClear();

		Survey found = surveyService.findById(survey.getId());
		assertEquals(survey, found);
		assertTrue(found.isAvailable());
		assertEquals(found, surveyService.findByName("Kept"));
		assertNull(surveyService.findByName("Unknown"));
		// Only this survey exists, because rows from earlier tests were rolled back.
		assertEquals(asList(found), surveyService.findAll());

		surveyService.delete(found);
		flushAndClear();
		assertNull(surveyService.findById(survey.getId()));
	}

	@Test
	public void listsAvailableAndClosedSurveysWithinTheirBounds() {
		// Dates are days from today's midnight; both bounds count, since the surveys starting
		// today and expiring today are both available.
		Survey open = survey("Open", day(-1), day(1), false);
		Survey startsToday = survey("Starts today", day(0), day(2), false);
		Survey expiresToday = survey("Expires today", day(-1), day(0), false);
		Survey notStarted = survey("Not started", day(1), day(2), false);
		Survey expired = survey("Expired", day(-2), day(-1), false);
		// Its dates are open but its flag is true, and it appears in neither list.
		survey("Model", day(-1), day(1), true);
		// Has no start date, so it is not available and is absent from both lists.
		Survey noStart = surveyService.save(new Survey("No start", null, day(1), SurveyStatus.ACTIVE,
				SurveyAuthentication.LIFERAY_USER, false));

		// The expected order matches the expiration dates, 0, 1 and 2 days from today.
		assertEquals(asList(expiresToday, open, startsToday), surveyService.findAvailableSurveys());
		// The expected list holds the surveys expiring today or earlier, so expiresToday is in
		// both lists and notStarted is in neither.
		assertEquals(asList(expired, expiresToday), surveyService.findClosedSurveys());
		assertFalse(expired.isAvailable());
		assertFalse(notStarted.isAvailable());
		assertFalse(noStart.isAvailable());
	}

	@Test
	public void walksQuestionsByPosition() {
		Survey survey = survey(1, 3);
		Iterator<Question> questions = survey.getQuestions().iterator();
		Question first = questions.next();
		Question last = questions.next();

		assertEquals(new ArrayList<Question>(survey.getQuestions()), new ArrayList<Question>(surveyService.findQuestions(survey)));
		assertEquals(2, surveyService.findNumQuestions(survey));
		assertTrue(surveyService.hasQuestions(survey));
		// survey() with no positions has no questions.
		assertFalse(surveyService.hasQuestions(survey()));
		assertSame(last, surveyService.findQuestion(survey, 3));
		// Position 2 is a gap, so nothing is found.
		assertNull(surveyService.findQuestion(survey, 2));
		assertSame(last, surveyService.findHighestPositionQuestion(survey));

		// Maps each position to its ordinal number: 1 to 1 and 3 to 2.
		Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();
		indexes.put(1, 1);
		indexes.put(3, 2);
		assertEquals(indexes, surveyService.getQuestionIndexes(survey));

		// null starts at the first question, and after the last there is none.
		assertSame(first, surveyService.findNextQuestion(survey, null));
		assertSame(last, surveyService.findNextQuestion(survey, first));
		assertNull(surveyService.findNextQuestion(survey, last));
	}

	@Test
	public void offersFreeQuestionPositions() {
		Survey survey = survey(1, 3);
		// With positions 1 and 3 taken, the free positions are the gap 2 and 4, one past the
		// highest; editing the question at 3 adds 3 back, and an empty survey offers only 1.
		assertEquals(asList(2, 4), new ArrayList<Integer>(surveyService.findValidQuestionPositions(survey, null)));
		Question edited = survey.getQuestions().last();
		assertEquals(asList(2, 3, 4), new ArrayList<Integer>(surveyService.findValidQuestionPositions(survey, edited)));
		assertEquals(asList(1), new ArrayList<Integer>(surveyService.findValidQuestionPositions(survey(), null)));
	}

	@Test
	public void skipsToTheChosenAnswersQuestion() {
		Survey survey = survey(1, 2, 3, 4);
		List<Question> questions = new ArrayList<Question>(survey.getQuestions());
		Answer stay = answer(questions.get(0), "Stay", 1, AnswerMode.SELECTION);
		Answer skip = answer(questions.get(0), "Skip", 2, AnswerMode.SELECTION);
		skip.setSkipToQuestion(questions.get(3));
		answerService.save(skip);

		// For an answer on the first question the targets are the third and fourth, everything
		// after the next question; an answer on the third has none, since only the fourth follows
		// it.
		assertEquals(questions.subList(2, 4), new ArrayList<Question>(surveyService.findValidSkipToQuestions(survey, skip)));
		Answer onThird = answer(questions.get(2), "Third", 1, AnswerMode.SELECTION);
		assertTrue(surveyService.findValidSkipToQuestions(survey, onThird).isEmpty());

		// A choice of the skip answer jumps to the fourth question; every other case, including an
		// empty choice or null, goes to the second.
		assertSame(questions.get(3), surveyService.findNextQuestionForUser(survey, questions.get(0), choose("u1", skip, null)));
		assertSame(questions.get(1), surveyService.findNextQuestionForUser(survey, questions.get(0), choose("u2", stay, null)));
		assertSame(questions.get(1), surveyService.findNextQuestionForUser(survey, questions.get(0), new UserChoice()));
		assertSame(questions.get(1), surveyService.findNextQuestionForUser(survey, questions.get(0), null));
	}

	@Test
	public void rejectsBadArguments() {
		final Survey survey = survey(1);
		// A negative id, an empty name, position 0, a null survey, a null answer and saving null
		// are all rejected.
		assertThrows(IllegalArgumentException.class, () -> surveyService.findById(-1L));
		assertThrows(IllegalArgumentException.class, () -> surveyService.findByName(""));
		assertThrows(IllegalArgumentException.class, () -> surveyService.findQuestion(survey, 0));
		assertThrows(IllegalArgumentException.class, () -> surveyService.findNextQuestion(null, null));
		assertThrows(IllegalArgumentException.class, () -> surveyService.findValidSkipToQuestions(survey, null));
		assertThrows(IllegalArgumentException.class, () -> surveyService.save(null));
	}
}
