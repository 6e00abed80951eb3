/*
 * Participant persistence contract: the generic operations keyed by Long plus single lookups by
 * code and by email.
 */
package org.pribevex.spring.survey.modules.takesurvey.dao;

import org.pribevex.spring.core.dao.GenericDao;
import org.pribevex.spring.survey.modules.takesurvey.model.Participant;
import org.springframework.dao.DataAccessException;

public interface ParticipantDao extends GenericDao<Participant, Long> {
	Participant findByCode(String pCode) throws DataAccessException;
	Participant findByEmail(String email) throws DataAccessException;
}
