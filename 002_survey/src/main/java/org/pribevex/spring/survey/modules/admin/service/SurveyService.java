package org.pribevex.spring.survey.modules.admin.service;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

public interface SurveyService {

	Survey findById(Long surveyId);

	Survey findByName(String name);

	List<Survey> findAll();

	SortedSet<Question> findQuestions(Survey survey);

	/**
	 * Returns a map of question positions and their corresponding indexes.
	 * @param survey
	 * @return a map of question positions and their corresponding indexes
	 */
	Map<Integer,Integer> getQuestionIndexes(Survey survey);

	int findNumQuestions(Survey survey);

	Question findNextQuestion(Survey survey, Question question);

	/**
	 * Picks the next question from the user's choice, which may redirect through a skip-to answer.
	 */
	Question findNextQuestionForUser(Survey survey, Question currentQuestion, UserChoice userChoice);

	// Rend les positions de question valides
	TreeSet<Integer> findValidQuestionPositions(Survey survey, Question question);

	/**
	 * Returns a sorted set of valid questions to skip to from the given answer.
	 *
	 * @param survey
	 * @param answer
	 * @return a sorted set of potential skip-to questions for the given answer
	 */
	TreeSet<Question> findValidSkipToQuestions(Survey survey, Answer answer);

	/**
	 * Looks a question up by its position, not by its index in the set.
	 */
	Question findQuestion(Survey survey, int questionPosition);

	boolean hasQuestions(Survey survey);

	Question findHighestPositionQuestion(Survey survey);

	/**
	 * Surveys open for answering now.
	 */
	List<Survey> findAvailableSurveys();

	/**
	 * Surveys no longer open for answering.
	 */
	List<Survey> findClosedSurveys();

	void delete(Survey survey);

	Survey save(Survey survey);

}
