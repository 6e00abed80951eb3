/*
 * Runs HQL queries about the options of a single question, each on the session from
 * getSessionFactory().getCurrentSession(), so callers need a current session bound, normally by a
 * surrounding transaction. Every query binds the question with setEntity and so matches on its
 * identifier. Single-answer lookups return null when nothing matches. The two boolean checks
 * return true as soon as at least one matching row exists.
 */
package org.pribevex.spring.survey.modules.admin.dao.impl;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.pribevex.spring.core.dao.impl.GenericDaoHibernate;
import org.pribevex.spring.survey.modules.admin.dao.QuestionDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.AnswerPositionComparator;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository("questionDao")
public class QuestionDaoHibernate extends GenericDaoHibernate<Question, Long> 
																	implements QuestionDao {

	@Autowired
	public QuestionDaoHibernate(SessionFactory sessionFactory) {
		super(sessionFactory);
	}
	
	@Override
	public int findNumAnswers(Question question) throws DataAccessException {
		
		// HQL count(*) yields a Long, hence the cast and narrowing to int; a question without
		// answers gives 0, not null.
		final String numEntriesQuery = "select count(*) from Answer as ans where ans.question =:question"; 

		return ((Long) getSessionFactory().getCurrentSession().createQuery(numEntriesQuery)
				.setEntity("question", question)
				.uniqueResult()).intValue();	
	}

	@SuppressWarnings("unchecked")
	@Override
	public SortedSet<Answer> findAnswers(Question question) throws DataAccessException {
		
		final String query = "from Answer as ans where ans.question = :question order by ans.position asc"; 

		List<Answer> answers = getSessionFactory().getCurrentSession().createQuery(query)
				.setEntity("question", question).list();
		
		// The query already orders by position, but the TreeSet re-sorts with
		// AnswerPositionComparator, which breaks position ties with Answer.compareTo; two answers
		// both at position 2 are both kept unless compareTo returns 0 for them.
		SortedSet<Answer> answersSet = new TreeSet<>(new AnswerPositionComparator());
		answersSet.addAll(answers);
		
		return answersSet;	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Answer findAnswer(Question question, final Long position) {

		final String query = "from Answer as ans where ans.question = :question and ans.position = :pos"; 

		// setLong unboxes position, so a null position throws NullPointerException; if several
		// answers share the position, setMaxResults(1) returns whichever row the database yields
		// first.
		final List<Answer> answers = getSessionFactory().getCurrentSession().createQuery(query)
				.setEntity("question", question)
				.setLong("pos", position)
				.setMaxResults(1).list();

		if (answers.size() > 0) {
			return answers.get(0);
		} 	
		
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean hasCustomDescAnswer(Question question) {

		// The mode is bound as its name because Answer maps answerMode with EnumType.STRING.
		final String query = "from Answer as ans where ans.question = :question and ans.answerMode = :mode"; 

		final List<Answer> answers = getSessionFactory().getCurrentSession().createQuery(query)
														.setEntity("question", question)
														.setString("mode", AnswerMode.CUSTOM_DESC.name())
														.list();

		// Every matching answer is loaded only to test for one; any non-empty list means true.
		if (answers != null && answers.size() > 0) {
			return true;
		} 	
		
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean hasSkipToQuestionAnswer(Question question) {

		// An answer counts as branching when its skipToQuestion is set, whatever question it
		// points to.
		final String query = "from Answer as ans where ans.question = :question and ans.skipToQuestion is not null"; 

		final List<Answer> answers = getSessionFactory().getCurrentSession().createQuery(query)
														.setEntity("question", question)
														.list();

		if (answers != null && answers.size() > 0) {
			return true;
		} 	
		
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Answer findHighestPositionAnswer(Question question) {

		// Descending order with setMaxResults(1) picks the largest position, e.g. positions 1, 2
		// and 5 give the answer at 5; a question with no answers yields null.
		final String query = "from Answer as a where a.question = :question order by a.position desc"; 

		final List<Answer> answers = getSessionFactory().getCurrentSession().createQuery(query)
				.setEntity("question", question).setMaxResults(1).list();

		if (answers.size() > 0) {
			return answers.get(0);
		} 	
		
		return null;
	}
}
