/*
 * Covers the question and answer services on surveys built by the base helpers: deleting a
 * question that an answer skips to, walking answers in position order, offering free answer
 * positions, deleting an answer that a choice still selects, and rejecting bad arguments with
 * IllegalArgumentException.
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

import org.junit.Test;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

public class QuestionServiceTest extends AbstractSurveyTest {

	@Test
	public void keepsQuestionsAndClearsTheSkipToTheDeletedOne() {
		Survey survey = survey(1, 2, 3);
		// The question set is ordered by position, so first and last are positions 1 and 3.
		Question first = survey.getQuestions().first();
		Question last = survey.getQuestions().last();
		Answer skip = answer(first, "Skip", 1, AnswerMode.SELECTION);
		skip.setSkipToQuestion(last);
		answerService.save(skip);
		flushAndClear();

		Question found = questionService.findById(last.getId());
		assertEquals(last.getDescription(), found.getDescription());
		questionService.delete(found);
		flushAndClear();

		assertNull(questionService.findById(last.getId()));
		// The answer survives the deletion of its skip target, and its link is cleared instead.
		assertNull(answerService.findById(skip.getId()).getSkipToQuestion());
	}

	@Test
	public void walksAnswersByPosition() {
		Question question = survey(1).getQuestions().first();
		Answer first = answer(question, "First", 1, AnswerMode.SELECTION);
		Answer second = answer(question, "Second", 2, AnswerMode.SELECTION);
		// Positions 1, 2 and 4 leave a gap at 3 that the lookups below must step over.
		Answer last = answer(question, "Other", 4, AnswerMode.CUSTOM_DESC);
		// A separate survey whose only question has no CUSTOM_DESC answer, used as the negative
		// case.
		Question plain = survey(1).getQuestions().first();
		answer(plain, "Only", 1, AnswerMode.SELECTION);

		assertEquals(asList(first, second, last), new ArrayList<Answer>(questionService.findAnswers(question)));
		assertEquals(3, questionService.findNumAnswers(question));
		assertSame(last, questionService.findAnswer(question, 4L));
		// The position is a long; 3 is the gap, so no answer is found.
		assertNull(questionService.findAnswer(question, 3L));
		// null starts at the first answer; after position 2 the next is position 4, and after the
		// last there is none.
		assertSame(first, questionService.findNextAnswer(question, null));
		assertSame(last, questionService.findNextAnswer(question, second));
		assertNull(questionService.findNextAnswer(question, last));
		assertSame(last, questionService.findHighestPositionAnswer(question));
		assertTrue(questionService.hasCustomDescAnswer(question));
		assertFalse(questionService.hasCustomDescAnswer(plain));

		assertFalse(questionService.hasSkipToQuestionAnswer(question));
		// The target belongs to another survey; the check needs only that some answer of the
		// question has a skip target.
		second.setSkipToQuestion(plain);
		answerService.save(second);
		assertTrue(questionService.hasSkipToQuestionAnswer(question));
	}

	@Test
	public void offersFreeAnswerPositions() {
		Question question = survey(1).getQuestions().first();
		// A question with no answers offers only position 1.
		assertEquals(asList(1), new ArrayList<Integer>(questionService.findValidAnswerPositions(question, null)));
		answer(question, "First", 1, AnswerMode.SELECTION);
		Answer edited = answer(question, "Second", 2, AnswerMode.SELECTION);
		answer(question, "Fourth", 4, AnswerMode.SELECTION);
		// With 1, 2 and 4 taken, the free positions are the gap 3 and 5, one past the highest.
		assertEquals(asList(3, 5), new ArrayList<Integer>(questionService.findValidAnswerPositions(question, null)));
		// Passing the answer being edited adds its own position 2 back to the offer.
		assertEquals(asList(2, 3, 5), new ArrayList<Integer>(questionService.findValidAnswerPositions(question, edited)));
	}

	@Test
	public void keepsAnswers() {
		Question question = survey(1).getQuestions().first();
		Answer answer = answer(question, "Kept", 1, AnswerMode.SELECTION);
		Answer other = answer(question, "Other", 2, AnswerMode.SELECTION);
		// A user's choice selects both answers: deleting one leaves the choice with the other.
		UserChoice choice = choose("u1", other, null);
		// The choice is already persistent, so the second link set here is written at the
		// following flush.
		choice.getSelectedAnswers().add(answer);
		answer.getUserChoices().add(choice);
		flushAndClear();

		Answer found = answerService.findById(answer.getId());
		assertEquals("Kept", found.getDescription());
		answerService.delete(found);
		flushAndClear();
		assertNull(answerService.findById(answer.getId()));
		// The choice survives with only the remaining answer selected.
		assertEquals(asList(other), new ArrayList<Answer>(userChoiceService.findById(choice.getId()).getSelectedAnswers()));
	}

	@Test
	public void rejectsBadArguments() {
		assertThrows(IllegalArgumentException.class, () -> questionService.save(null));
		assertThrows(IllegalArgumentException.class, () -> questionService.delete(null));
		assertThrows(IllegalArgumentException.class, () -> questionService.findNextAnswer(null, null));
		assertThrows(IllegalArgumentException.class, () -> questionService.findValidAnswerPositions(null, null));
		// A negative id is rejected before any lookup.
		assertThrows(IllegalArgumentException.class, () -> answerService.findById(-1L));
		assertThrows(IllegalArgumentException.class, () -> answerService.save(null));
		assertThrows(IllegalArgumentException.class, () -> answerService.delete(null));
	}
}
