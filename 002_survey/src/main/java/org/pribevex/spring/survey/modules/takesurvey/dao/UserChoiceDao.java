package org.pribevex.spring.survey.modules.takesurvey.dao;

import java.util.List;

import org.pribevex.spring.core.dao.GenericDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

/**
 * Queries over stored user choices, keyed by question or answer rather than by user.
 */
public interface UserChoiceDao extends GenericDao<UserChoice, Long> {
	/**
	 * Check if the given question has already had input taken from a user
	 * with the given authentication token.
	 * @param question Question
	 * @param authcToken String
	 * @return boolean true if the question has input with the given
	 * authentication token, false otherwise.
	 */
	boolean hasAuthcToken(Question question, String authcToken);
	/**
	 * Count how many times this answer has been voted for.
	 * @param answer
	 * @return the number of users who voted for this answer
	 */
	long countAnswerVotes(Answer answer);
	/**
	 * Get all of the custom descriptions provided for the given Answer
	 * @param answer
	 * @return the custom descriptions, sorted ascending
	 */
	List<String> getAllCustomDescriptions(Answer answer);
	/**
	 * Check if the given Answer has any custom descriptions.
	 * @param answer
	 * @return true if at least one custom description exists, false otherwise
	 */
	boolean hasCustomDescriptions(Answer answer);
}
