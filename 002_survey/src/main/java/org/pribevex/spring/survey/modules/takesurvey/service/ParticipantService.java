package org.pribevex.spring.survey.modules.takesurvey.service;

import java.util.List;

import org.pribevex.spring.survey.modules.takesurvey.model.Participant;

/**
 * Read and write operations on participants; lookups may return nothing when no row matches.
 */
public interface ParticipantService {

	/**
	 * Find the participant by her id primary key
	 * 
	 * @param id
	 * @return Participant
	 */
	Participant findById(Long id);

	/**
	 * Find the participant by the unique code
	 * 
	 * @param code
	 * @return Participant
	 */
	Participant findByCode(String code);

	/**
	 * Find the participant by the email address
	 * 
	 * @param email
	 * @return Participant
	 */
	Participant findByEmail(String email);

	/**
	 * Find all participants
	 * 
	 * @return the participants
	 */
	List<Participant> findAll();

	/**
	 * delete the participant
	 * 
	 * @param participant
	 */
	void delete(Participant participant);

	/**
	 * delete all participants
	 */
	void deleteAll();

	/**
	 * saves the participant
	 * 
	 * @param participant
	 * @return the saved Participant
	 */
	Participant save(Participant participant);

}
