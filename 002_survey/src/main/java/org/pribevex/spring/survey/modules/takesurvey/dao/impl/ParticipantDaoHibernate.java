/*
 * Looks up participants with HQL on the session bound to the current context, returning the first
 * match or null.
 */
package org.pribevex.spring.survey.modules.takesurvey.dao.impl;

import java.util.List;

import org.pribevex.spring.core.dao.impl.GenericDaoHibernate;
import org.pribevex.spring.survey.modules.takesurvey.dao.ParticipantDao;
import org.pribevex.spring.survey.modules.takesurvey.model.Participant;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository("participantDao")
public class ParticipantDaoHibernate extends GenericDaoHibernate<Participant, Long> implements ParticipantDao {

	/**
	 * Spring supplies the SessionFactory, which is handed to the generic base for
	 * getSessionFactory.
	 */
	@Autowired
    public ParticipantDaoHibernate(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

	@Override
	public Participant findByCode(String pCode) throws DataAccessException {
		// The code is bound as a named parameter, not concatenated; setMaxResults(1) caps the
		// result at one row, and with no ORDER BY any one of several participants sharing a code
		// may come back.
		String query = "from Participant as p where p.code =:pCode";
		List<Participant> result = getSessionFactory().getCurrentSession().createQuery(query)
				.setString("pCode", pCode).setMaxResults(1).list();
		// An empty result maps to null rather than an exception.
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	@Override
	public Participant findByEmail(String email) throws DataAccessException {
		// Same pattern as findByCode, matched on email.
		String query = "from Participant as p where p.email =:pEmail";
		List<Participant> result = getSessionFactory().getCurrentSession().createQuery(query)
				.setString("pEmail", email).setMaxResults(1).list();
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

}
