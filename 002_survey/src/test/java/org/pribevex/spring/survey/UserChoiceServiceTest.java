/*
 * Exercises the user choice service against surveys built by helpers inherited from
 * AbstractSurveyTest. One test stores a choice whose answer skips ahead, checks which questions
 * then carry the user's token, and reads the choice back before deleting it. The other test
 * records choices from four users and checks the per-answer count, the per-question count map and
 * the free-text replies.
 */
package org.pribevex.spring.survey;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

public class UserChoiceServiceTest extends AbstractSurveyTest {

	@Test
	public void recordsChoicesAndFillsTheSkippedQuestions() {
		// Copied into a List so questions can be picked by position; the indexes below follow the
		// iteration order of getQuestions.
		List<Question> questions = new ArrayList<Question>(survey(1, 2, 3, 4).getQuestions());
		Answer skip = answer(questions.get(0), "Skip", 1, AnswerMode.SELECTION);
		skip.setSkipToQuestion(questions.get(3));
		answerService.save(skip);

		UserChoice choice = choose("u1", skip, null);
		flushAndClear();

		UserChoice found = userChoiceService.findById(choice.getId());
		assertEquals("Skip", found.getSelectedAnswers().first().getDescription());
		assertTrue(userChoiceService.hasAuthcToken(questions.get(0), "u1"));
		assertFalse(userChoiceService.hasAuthcToken(questions.get(0), "u2"));
		// The skipped questions get an empty choice with the same token; the target does not.
		assertTrue(userChoiceService.hasAuthcToken(questions.get(1), "u1"));
		assertTrue(userChoiceService.hasAuthcToken(questions.get(2), "u1"));
		assertFalse(userChoiceService.hasAuthcToken(questions.get(3), "u1"));

		userChoiceService.delete(found);
		flushAndClear();
		assertNull(userChoiceService.findById(choice.getId()));
	}

	@Test
	public void countsVotesAndFreeTextReplies() {
		Question question = survey(1).getQuestions().first();
		Answer yes = answer(question, "Yes", 1, AnswerMode.SELECTION);
		Answer other = answer(question, "Other", 2, AnswerMode.CUSTOM_DESC);
		UserChoice first = choose("u1", yes, null);
		UserChoice second = choose("u2", yes, null);
		choose("u3", other, "zeta");
		choose("u4", other, "alpha");

		// Two users' choices of one answer are two choices, whatever their hash.
		assertFalse(first.equals(second));
		// Yes was chosen by u1 and u2, so it has two votes.
		assertEquals(2, userChoiceService.countAnswerVotes(yes));
		// Keys are the numbers given to answer() for Yes (1) and Other (2); each has two votes, u1
		// and u2 versus u3 and u4.
		Map<Integer, Long> votes = new HashMap<Integer, Long>();
		votes.put(1, 2L);
		votes.put(2, 2L);
		assertEquals(votes, userChoiceService.countAnswersVotes(question));
		// Replies come back in alphabetical order rather than the order they were saved, since
		// zeta was stored before alpha.
		assertEquals(asList("alpha", "zeta"), userChoiceService.getAllCustomDescriptions(other));
		assertTrue(userChoiceService.hasCustomDescriptions(other));
		// Yes only received choices with a null description.
		assertFalse(userChoiceService.hasCustomDescriptions(yes));
	}
}
