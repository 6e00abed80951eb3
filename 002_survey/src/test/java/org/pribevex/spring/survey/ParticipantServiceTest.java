/*
 * Checks ParticipantService lookups by id, code and email, its counts and deletions, and that a
 * saved choice keeps its link to a participant after a reload.
 */
package org.pribevex.spring.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.takesurvey.model.Participant;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.pribevex.spring.survey.modules.takesurvey.service.ParticipantService;
import org.springframework.beans.factory.annotation.Autowired;

public class ParticipantServiceTest extends AbstractSurveyTest {

	@Autowired
	private ParticipantService participantService;

	private Participant participant(String code) {
		Participant participant = new Participant();
		participant.setCode(code);
		participant.setEmail(code + "@example.org");
		return participantService.save(participant);
	}

	@Test
	public void keepsParticipants() {
		Participant first = participant("c1");
		Participant second = participant("c2");
		Answer answer = answer(survey(1).getQuestions().first(), "Yes", 1, AnswerMode.SELECTION);
		// This constructor takes the participant itself where the base helper passes a token
		// string; the token is then set to the participant's code.
		UserChoice choice = new UserChoice(answer.getQuestion(), null, first);
		choice.setAuthcToken(first.getCode());
		choice.getSelectedAnswers().add(answer);
		userChoiceService.save(choice);
		flushAndClear();

		assertEquals(first, participantService.findById(first.getId()));
		assertEquals(first, participantService.findByCode("c1"));
		assertEquals(second, participantService.findByEmail("c2@example.org"));
		assertNull(participantService.findByCode("unknown"));
		assertEquals(2, participantService.findAll().size());
		assertEquals(first, userChoiceService.findById(choice.getId()).getParticipant());

		// The choice that points at the first participant is deleted before that participant, so
		// no stored choice still refers to it.
		userChoiceService.delete(userChoiceService.findById(choice.getId()));
		participantService.delete(participantService.findByCode("c1"));
		flushAndClear();
		assertNull(participantService.findById(first.getId()));
		// Only "c2" is left at this point, so deleteAll should leave the table empty.
		participantService.deleteAll();
		flushAndClear();
		assertTrue(participantService.findAll().isEmpty());
	}
}
