/*
 * Queries surveys and their questions with HQL on the current Hibernate session: lookup by name,
 * question counts, position-sorted question sets, lookups by position, and the date-based lists of
 * available and closed surveys. Each method runs one query. An empty result becomes null for
 * single lookups, 0 for the count and an empty collection otherwise. Both date lists compare
 * against the clock reading taken when the method is called.
 */
package org.pribevex.spring.survey.modules.admin.dao.impl;

import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.pribevex.spring.core.dao.impl.GenericDaoHibernate;
import org.pribevex.spring.survey.modules.admin.dao.SurveyDao;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.QuestionPositionComparator;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.model.SurveyStatus;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository("surveyDao")
public class SurveyDaoHibernate extends GenericDaoHibernate<Survey, Long> 
																	implements SurveyDao {

	@Autowired
	public SurveyDaoHibernate(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Survey findByName(String name) throws DataAccessException {

		String query = "from Survey as s where s.name = :name"; 

		// Only the first row is kept, so when several surveys share a name the one returned
		// depends on database order; no match yields null.
		List<Survey> result = getSessionFactory().getCurrentSession().createQuery(query).setString("name", name).setMaxResults(1).list();

		if (result.size() > 0) {
			return result.get(0);
		} 	
		
		return null;
	}

	@Override
	public int findNumQuestions(Survey survey) throws DataAccessException {
		
		// count(*) comes back as a Long, cast and narrowed to int; a survey without questions
		// gives 0.
		final String numEntriesQuery = "select count(*) from Question as question where question.survey =:survey"; 

		return ((Long) getSessionFactory().getCurrentSession().createQuery(numEntriesQuery)
				.setEntity("survey", survey)
				.uniqueResult()).intValue();	
	}

	@SuppressWarnings("unchecked")
	@Override
	public SortedSet<Question> findQuestions(Survey survey) throws DataAccessException {
		
		final String query = "from Question as q where q.survey = :survey order by q.position asc"; 

		List<Question> questions = getSessionFactory().getCurrentSession().createQuery(query)
				.setEntity("survey", survey).list();
		
		// The TreeSet re-sorts by QuestionPositionComparator, whose tie-break on
		// Question.compareTo keeps two questions at the same position unless compareTo returns 0
		// for them.
		SortedSet<Question> questionsSet = new TreeSet<Question>(new QuestionPositionComparator());
		questionsSet.addAll(questions);
		
		return questionsSet;	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Survey> findAvailableSurveys() throws DataAccessException {

		final Date now = new Date();
		// A survey qualifies only if its status equals ACTIVE's stored name, start <= now <=
		// expiration, and base is 0; soonest-expiring surveys come first. now1 and now2 carry the
		// same instant under two names.
		final String query = "from Survey as s where s.status = :surveyStatus and s.start <= :now1 and s.expiration >= :now2 and s.base = 0 order by s.expiration asc"; 

		return getSessionFactory().getCurrentSession().createQuery(query)
				.setString("surveyStatus", SurveyStatus.ACTIVE.name())
				.setDate("now1", now)
				.setDate("now2", now)
				.list();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Question findQuestion(Survey survey, final int position) throws DataAccessException {

		final String query = "from Question as q where q.survey = :survey and q.position = :pos"; 

		// The int position widens to long for setLong; when no question holds that position the
		// method returns null.
		List<Question> result = getSessionFactory().getCurrentSession().createQuery(query)
				.setEntity("survey", survey)
				.setLong("pos", position)
				.setMaxResults(1).list();

		if (result.size() > 0) {
			return result.get(0);
		} 	
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Question findHighestPositionQuestion(Survey survey) {

		// Descending position with one result gives the last question, e.g. positions 1, 3 and 4
		// give the one at 4; a survey with no questions yields null.
		final String query = "from Question as q where q.survey = :survey order by q.position desc"; 

		final List<Question> result = getSessionFactory().getCurrentSession().createQuery(query)
				.setEntity("survey", survey).setMaxResults(1).list();

		if (result.size() > 0) {
			return result.get(0);
		} 	
		
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Survey> findClosedSurveys() throws DataAccessException {

		final Date now = new Date();
		// Status and base are not filtered here, so any survey whose expiration is not after now
		// is listed; one expiring exactly at now also matches findAvailableSurveys.
		final String query = "from Survey as s where s.expiration <= :now order by s.expiration asc"; 

		return getSessionFactory().getCurrentSession().createQuery(query)
				.setDate("now", now)
				.list();
	}
}
