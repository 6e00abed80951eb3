/*
 * Registers the Spring repository bean named answerDao, which handles Answer persistence through
 * the generic Hibernate DAO alone. It adds no queries of its own, only the constructor that
 * receives the session factory.
 */
package org.pribevex.spring.survey.modules.admin.dao.impl;

import org.pribevex.spring.core.dao.impl.GenericDaoHibernate;
import org.pribevex.spring.survey.modules.admin.dao.AnswerDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("answerDao")
public class AnswerDaoHibernate extends GenericDaoHibernate<Answer, Long> 
																	implements AnswerDao {

	@Autowired
	public AnswerDaoHibernate(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

}
