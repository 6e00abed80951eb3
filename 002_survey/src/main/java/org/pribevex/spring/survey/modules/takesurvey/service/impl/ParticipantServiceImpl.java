/*
 * Passes participant lookups, listing, saving and deletion through to a ParticipantDao, one DAO
 * call per method except deleteAll. Each method runs in a Spring transaction: read-only for the
 * finders, read-write for save, delete and deleteAll. Every method reaches the DAO through
 * getParticipantDao, so a DAO given to setParticipantDao replaces the injected one.
 */
package org.pribevex.spring.survey.modules.takesurvey.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.takesurvey.dao.ParticipantDao;
import org.pribevex.spring.survey.modules.takesurvey.model.Participant;
import org.pribevex.spring.survey.modules.takesurvey.service.ParticipantService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("participantService")
public class ParticipantServiceImpl implements ParticipantService {

	@Autowired
	@Resource(name = "participantDao")
	private ParticipantDao participantDao;

	@Override
	@Transactional(readOnly = true)
	public Participant findByCode(String code) {
		return getParticipantDao().findByCode(code);
	}

	@Override
	@Transactional(readOnly = true)
	public Participant findByEmail(String email) {
		return getParticipantDao().findByEmail(email);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Participant> findAll() {
		return getParticipantDao().findAll();
	}

	@Override
	@Transactional(readOnly = true)
	public Participant findById(Long id) {
		// The second argument to the DAO's findById is passed as true on every call.
		return getParticipantDao().findById(id, true);
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Participant participant) {
		getParticipantDao().delete(participant);
	}

	@Override
	@Transactional(readOnly = false)
	public void deleteAll() {
		// All participants are loaded first and then deleted one by one inside the single
		// read-write transaction; an empty list deletes nothing.
		List<Participant> participants = getParticipantDao().findAll();
		for (Participant participant : participants) {
			getParticipantDao().delete(participant);
		}
	}

	@Override
	@Transactional(readOnly = false)
	public Participant save(Participant participant) {
		return getParticipantDao().save(participant);
	}

	public ParticipantDao getParticipantDao() {
		return participantDao;
	}

	public void setParticipantDao(ParticipantDao participantDao) {
		this.participantDao = participantDao;
	}

}
