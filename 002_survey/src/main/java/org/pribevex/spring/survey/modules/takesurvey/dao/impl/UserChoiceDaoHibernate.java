/*
 * Runs Hibernate queries over stored user choices: whether a question already has input under an
 * authentication token, how many choices selected an answer, and the custom descriptions on
 * choices for an answer. Each query uses the current context's session with parameters bound by
 * name.
 */
package org.pribevex.spring.survey.modules.takesurvey.dao.impl;

import java.util.List;

import org.pribevex.spring.core.dao.impl.GenericDaoHibernate;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.takesurvey.dao.UserChoiceDao;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("userChoiceDao")
public class UserChoiceDaoHibernate extends GenericDaoHibernate<UserChoice, Long> implements UserChoiceDao {

	@Autowired
    public UserChoiceDaoHibernate(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

	@Override
	public boolean hasAuthcToken(Question question, String authcToken) {
		boolean hasAuthcToken = false;
		
		// count(uc.authcToken) counts matching rows with a non-null token; any count above zero
		// means the token has already answered this question.
		String query = "select count(uc.authcToken) from UserChoice as uc where uc.question = :quest and uc.authcToken = :authcTk";
		Long noOfUserChoices = (Long) getSessionFactory().getCurrentSession().createQuery(query)
								.setEntity("quest", question)
								.setString("authcTk", authcToken)
								.uniqueResult();
		if (noOfUserChoices > 0) {
			hasAuthcToken = true;
		}
		
		return hasAuthcToken;
	}
	
	@Override
	public long countAnswerVotes(Answer answer) {
		// Joins each choice to its selected answers and counts rows where the joined answer is the
		// given one, so a choice counts once for it however many others it selected.
		String numVotesQuery = "select count(*) from UserChoice as uc inner join uc.selectedAnswers a where a = :ans";
		long numVotes = (Long) getSessionFactory().getCurrentSession().createQuery(numVotesQuery).setEntity("ans", answer).uniqueResult();
		return numVotes;
	}

	@Override
	public List<String> getAllCustomDescriptions(Answer answer) {
		// One entry per choice that selected the answer, ascending; choices without a description
		// contribute null entries.
		String query = "select uc.customDescription from UserChoice as uc inner join uc.selectedAnswers a where a = :ans order by uc.customDescription asc";
		@SuppressWarnings("unchecked")
		List<String> customDescriptions = getSessionFactory().getCurrentSession().createQuery(query).setEntity("ans", answer).list();
		return customDescriptions;
	}

	@Override
	public boolean hasCustomDescriptions(Answer answer) {
		boolean hasDescriptions = true;
		// count of a property skips nulls, so only choices that carry a description are counted; a
		// missing or zero count clears the flag.
		String query = "select count(uc.customDescription) from UserChoice as uc inner join uc.selectedAnswers a where a = :ans";
		Long noOfCustomDescs = (Long) getSessionFactory().getCurrentSession().createQuery(query)
								.setEntity("ans", answer)
								.uniqueResult();
		if (noOfCustomDescs == null || noOfCustomDescs <= 0) {
			hasDescriptions = false;
		}

		return hasDescriptions;
	}

}
