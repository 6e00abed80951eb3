package org.pribevex.spring.survey.modules.takesurvey.service;

import java.util.List;
import java.util.Map;

import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

/**
 * UserChoice service
 */
public interface UserChoiceService {

	/**
	 * Finds a UserChoice instance (entity) based on the given id.
	 * 
	 * @param id
	 * @return the UserChoice
	 */
	UserChoice findById(Long id);

	UserChoice save(UserChoice userChoice);

	void delete(UserChoice userChoice);

	// service specific methods
	boolean hasAuthcToken(Question question, String authcToken);

	long countAnswerVotes(Answer answer);

	/**
	 * Vote totals keyed by answer position rather than by answer id.
	 */
	Map<Integer, Long> countAnswersVotes(Question question);

	/**
	 * gets all custom descriptions given for the answer
	 * 
	 * @param answer
	 * @return the custom descriptions
	 */
	List<String> getAllCustomDescriptions(Answer answer);

	/**
	 * True when at least one choice for the answer carries a custom description.
	 */
	boolean hasCustomDescriptions(Answer answer);

}
