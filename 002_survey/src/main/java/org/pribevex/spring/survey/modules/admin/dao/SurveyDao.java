package org.pribevex.spring.survey.modules.admin.dao;

import java.util.List;
import java.util.SortedSet;

import org.pribevex.spring.core.dao.GenericDao;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.springframework.dao.DataAccessException;

/**
 * DAO interface for {@link Survey}
 *
 */
public interface SurveyDao extends GenericDao<Survey, Long> {

	/** 
	 * Find survey by name.
	 * @param name survey's name.
	 * @return survey having the given name
	 * @throws DataAccessException 
	 */
	public Survey findByName(String name) throws DataAccessException;

	/** 
	 * Finds the number of questions of a survey.
	 * @param survey the survey whose number of questions we want to find.
	 * @return the number of questions
	 * @throws DataAccessException 
	 */
	int findNumQuestions(Survey survey) throws DataAccessException;
	
	/** 
	 * Finds the sorted collection of questions of a survey using QuestionPositionComparator.
	 * @return The sorted collection of questions using QuestionPositionComparator.
	 * @param survey the survey whose questions we want to find.
	 * @throws DataAccessException 
	 */
	SortedSet<Question> findQuestions(Survey survey) throws DataAccessException;
	
	/** 
	 * Finds a specific question of a survey in a specified position.
	 * @param survey the survey whose question we want to find.
	 * @param position the position of the question.
	 * @return the question
	 * @throws DataAccessException 
	 */
	public Question findQuestion(Survey survey, final int position) throws DataAccessException;

	/** 
	 * Find the question of a survey with the highest position.
	 * This is useful when we want to edit the position of an question of that survey and
	 * want to check and display the max allowable position.
	 * @param survey the survey with the questions we want to check.
	 * @return The question with the maximum position that question may get.
	 */
	public Question findHighestPositionQuestion(Survey survey);
	
	/** 
	 * Find all surveys that are available for execution, i.e., their status is Active and their 
	 * start and expiration dates contain the present date. A survey can be executed if the current
	 * date falls between its start and expiration date.
	 * @return the list of surveys available for execution
	 * @throws DataAccessException 
	 */
	public List<Survey> findAvailableSurveys() throws DataAccessException;
	
	/** 
	 * Find all closed surveys, i.e., their expiration date has passed.
	 * @return the list of surveys no longer available for execution
	 * @throws DataAccessException 
	 */
	public List<Survey> findClosedSurveys() throws DataAccessException;
}
