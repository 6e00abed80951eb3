package org.pribevex.spring.survey.modules.admin.dao;

import java.util.SortedSet;

import org.pribevex.spring.core.dao.GenericDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.springframework.dao.DataAccessException;

/**
 * DAO for Question entities and queries over their answer options, keyed by question.
 */
public interface QuestionDao extends GenericDao<Question, Long> {
	
	/** 
	 * Finds the number of answers (options) of a question.
	 * @param question the question whose number of answers we want to find.
	 * @return the number of answers
	 * @throws DataAccessException 
	 */
	int findNumAnswers(Question question) throws DataAccessException;
	
	/** 
	 * Finds the sorted collection of answers (options) of a question using AnswerPositionComparator.
	 * @return The sorted collection of answers using AnswerPositionComparator.
	 * @param question the question whose options we want to find.
	 * @throws DataAccessException 
	 */
	SortedSet<Answer> findAnswers(Question question) throws DataAccessException;
	
	/** 
	 * Finds a specific answer (option) of a question in a specified position.
	 * @param question the question whose answer we want to find.
	 * @param position the position of the answer.
	 * @return the answer
	 */
	public Answer findAnswer(Question question, final Long position);
	
	/** 
	 * Tells if this question has an answer (option) which is of an answer mode of type
	 * custom description (i.e. other or any other custom description answer option).
	 * @param question the question we want to check.
	 * @return true or false depending on whether we have such a custom description option or not.
	 */
	public boolean hasCustomDescAnswer(Question question);
	
	/** 
	 * Tells if this question has an answer (option) which has a reference to the question
	 * to skip to (in case we have branching questions)
	 * @param question the question we want to check.
	 * @return true or false depending on whether we have an answer option that has a reference 
	 * to the question where we should get redirected to
	 */
	public boolean hasSkipToQuestionAnswer(Question question);

	/** 
	 * Find the answer option of a question which is located in the last position.
	 * This is useful when we want to edit the position of an answer option and want to check
	 * and display the max allowable position that answer option of that question might get.
	 * @param question the question with the answer options we want to check.
	 * @return The answer with the maximum position an answer of that question may get.
	 */
	public Answer findHighestPositionAnswer(Question question);
}
