/*
 * Runs each generic DAO operation through ParticipantDao: save, lookups by id with and without a
 * lock, criteria and example queries, update, delete and both replicate modes. The flushAndClear
 * calls between steps make each later lookup read the database rather than the session's cached
 * objects.
 */
package org.pribevex.spring.survey;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.pribevex.spring.survey.modules.takesurvey.dao.ParticipantDao;
import org.pribevex.spring.survey.modules.takesurvey.model.Participant;
import org.springframework.beans.factory.annotation.Autowired;

public class GenericDaoHibernateTest extends AbstractSurveyTest {

	@Autowired
	private ParticipantDao participantDao;

	private static Participant participant(String code, String email) {
		Participant participant = new Participant();
		participant.setCode(code);
		participant.setEmail(email);
		return participant;
	}

	@Test
	public void persistsAndQueriesAnyEntity() {
		Participant saved = participant("c1", "one@example.org");
		// save calls saveOrUpdate and hands back the same instance.
		assertSame(saved, participantDao.save(saved));
		participantDao.save(participant("c2", "two@example.org"));
		flushAndClear();

		// With lock set, the lookup uses LockOptions.UPGRADE; found is a new instance after the
		// clear, yet it equals saved because equality is by code and email.
		Participant found = participantDao.findById(saved.getId(), true);
		assertEquals(saved, found);
		assertEquals(found, participantDao.findById(saved.getId(), false));
		// Session.get yields null for an id with no row instead of throwing.
		assertNull(participantDao.findById(Long.MAX_VALUE, false));
		assertEquals(2, participantDao.findAll().size());
		assertEquals(singletonList(found), participantDao.findByCriteria(Restrictions.eq("code", "c1")));
		// Example queries skip null properties and the id, so found's own code, email and creation
		// date match only its row.
		assertEquals(singletonList(found), participantDao.findByExample(found));

		// The probe differs in its creation date and email: only excluding both finds the row.
		Participant probe = participant("c1", "other@example.org");
		assertTrue(participantDao.findByExample(probe, new String[] { "dateCreated" }).isEmpty());
		assertEquals(singletonList(found), participantDao.findByExample(probe, new String[] { "dateCreated", "email" }));

		found.setEmail("changed@example.org");
		// found is still attached here, so the change would be written at flush anyway; the flush
		// and clear make the next read come from the database.
		participantDao.save(found);
		flushAndClear();
		assertEquals("changed@example.org", participantDao.findById(saved.getId(), false).getEmail());

		participantDao.delete(participantDao.findById(saved.getId(), false));
		flushAndClear();
		assertNull(participantDao.findById(saved.getId(), false));
	}

	@Test
	public void replicateKeepsOrOverwritesTheRow() {
		Participant participant = participantDao.save(participant("c1", "one@example.org"));
		flushAndClear();

		participant.setEmail("copy@example.org");
		// true selects ReplicationMode.IGNORE, so the existing row keeps its email.
		participantDao.replicate(participant, true);
		flushAndClear();
		assertEquals("one@example.org", participantDao.findById(participant.getId(), false).getEmail());

		// Drops the copy loaded above, so the session holds no other instance with this id when
		// replicate runs.
		sessionFactory.getCurrentSession().clear();
		// false selects OVERWRITE, so the detached copy's email replaces the stored one.
		participantDao.replicate(participant, false);
		flushAndClear();
		assertEquals("copy@example.org", participantDao.findById(participant.getId(), false).getEmail());
	}
}
