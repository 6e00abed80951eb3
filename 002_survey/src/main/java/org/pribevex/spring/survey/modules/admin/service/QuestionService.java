/*
 * Declares question lookup and persistence, plus helpers that walk a question's answers by
 * position and work out which positions a new or edited answer may take.
 */
package org.pribevex.spring.survey.modules.admin.service;

import java.util.SortedSet;
import java.util.TreeSet;

import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;

public interface QuestionService {

	Question findById(Long questionId);

	int findNumAnswers(Question question);

	SortedSet<Answer> findAnswers(Question question);

	Answer findAnswer(Question question, Long position);

	Answer findNextAnswer(Question question, Answer answer);

	/**
	 * previousAnswer is the answer being edited, or null when adding one.
	 */
	TreeSet<Integer> findValidAnswerPositions(Question question, Answer previousAnswer);

	Answer findHighestPositionAnswer(Question question);

	boolean hasCustomDescAnswer(Question question);

	boolean hasSkipToQuestionAnswer(Question question);

	void delete(Question question);

	Question save(Question question);

}
