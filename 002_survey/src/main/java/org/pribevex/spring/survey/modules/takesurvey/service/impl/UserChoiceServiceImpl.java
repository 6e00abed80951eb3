/*
 * Saves user choices and answers vote-count and custom-description queries through UserChoiceDao,
 * each call inside a Spring transaction. save stores the submitted choice and, when its first
 * selected answer names a skip-to question, moves forward with SurveyService.findNextQuestion. For
 * each question passed over it saves an empty choice carrying the same authentication token.
 * countAnswersVotes builds its map from countAnswerVotes, calling it once per answer of the
 * question.
 */
package org.pribevex.spring.survey.modules.takesurvey.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.admin.dao.AnswerDao;
import org.pribevex.spring.survey.modules.admin.dao.QuestionDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.service.SurveyService;
import org.pribevex.spring.survey.modules.takesurvey.dao.UserChoiceDao;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.pribevex.spring.survey.modules.takesurvey.service.UserChoiceService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userChoiceService")
public class UserChoiceServiceImpl implements UserChoiceService {

	@Resource(name = "userChoiceDao")
	private UserChoiceDao userChoiceDao;

	@Resource(name = "answerDao")
	private AnswerDao answerDao;

	@Resource(name = "questionDao")
	private QuestionDao questionDao;

	@Resource(name = "surveyService")
	private SurveyService surveyService;

	@Override
	@Transactional(readOnly = true)
	public UserChoice findById(Long id) {
		return getUserChoiceDao().findById(id, true);
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(UserChoice userChoice) {
		getUserChoiceDao().delete(userChoice);
	}

	@Override
	@Transactional(readOnly = false)
	public UserChoice save(UserChoice userChoice) {
		// The survey is read from the question before saving because findNextQuestion needs it to
		// step through the questions.
		Question currentQuestion = userChoice.getQuestion();
		Survey survey = currentQuestion.getSurvey();

		UserChoice savedUserChoice =
				getUserChoiceDao().save(userChoice);

		// Only the first answer in the sorted set decides the skip. An empty selection makes
		// first() throw NoSuchElementException after the choice has already been handed to the
		// DAO.
		Question skipToQuestion =
				userChoice.getSelectedAnswers().first().getSkipToQuestion();

		// Example: the current question is at position 2 and the skip target is at 5. Empty
		// choices are saved for positions 3 and 4, and reaching position 5 ends the loop.
		if (skipToQuestion != null) {
			int skipToQuestionPos = skipToQuestion.getPosition();

			// insert empty user choices for the skipped questions
			Question tmpCurrentQuestion = currentQuestion;
			boolean done = false;
			do {
				Question tmpNextQuestion =
						getSurveyService().findNextQuestion(survey,
								tmpCurrentQuestion);
				int tmpNextQuestionPos = tmpNextQuestion.getPosition();

				if (tmpNextQuestionPos < skipToQuestionPos) {
					// A placeholder holds only the question and the token. It has no answers, no
					// custom description and no participant.
					UserChoice tmpUserChoice = new UserChoice();
					tmpUserChoice.setAuthcToken(userChoice.getAuthcToken());
					tmpUserChoice.setQuestion(tmpNextQuestion);
					getUserChoiceDao().save(tmpUserChoice);

					// Advancing the cursor makes the next findNextQuestion call move past the
					// question just filled in.
					tmpCurrentQuestion = tmpNextQuestion;
				} else {
					// The loop stops at the first question positioned at or after the target. A
					// target at or before the current question therefore adds no placeholders.
					done = true;
				}
			} while (!done);
		}

		return savedUserChoice;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasAuthcToken(Question question, String authcToken) {
		return getUserChoiceDao().hasAuthcToken(question, authcToken);
	}

	@Override
	@Transactional(readOnly = true)
	public long countAnswerVotes(Answer answer) {
		return getUserChoiceDao().countAnswerVotes(answer);
	}

	@Override
	@Transactional(readOnly = true)
	public Map<Integer, Long> countAnswersVotes(Question question) {
		Set<Answer> answers = question.getAnswers();
		// The map is sized to the answer count and keyed by answer position. If two answers share
		// a position, the later count overwrites the earlier one.
		Map<Integer, Long> answersVotes = new HashMap<Integer, Long>(
				answers.size());
		for (Answer answer : answers) {
			answersVotes.put(answer.getPosition(),
					countAnswerVotes(answer));
		}

		return answersVotes;
	}

	@Override
	@Transactional(readOnly = true)
	public List<String> getAllCustomDescriptions(Answer answer) {
		return getUserChoiceDao().getAllCustomDescriptions(answer);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasCustomDescriptions(Answer answer) {
		return getUserChoiceDao().hasCustomDescriptions(answer);
	}

	public UserChoiceDao getUserChoiceDao() {
		return userChoiceDao;
	}

	/**
	 * This setter is named setUserAnswerDao but sets the userChoiceDao field that every DAO-backed
	 * method here reads.
	 */
	public void setUserAnswerDao(UserChoiceDao userAnswerDao) {
		this.userChoiceDao = userAnswerDao;
	}

	public AnswerDao getAnswerDao() {
		return answerDao;
	}

	public void setAnswerDao(AnswerDao answerDao) {
		this.answerDao = answerDao;
	}

	public QuestionDao getQuestionDao() {
		return questionDao;
	}

	public void setQuestionDao(QuestionDao questionDao) {
		this.questionDao = questionDao;
	}

	public SurveyService getSurveyService() {
		return surveyService;
	}

	public void setSurveyService(SurveyService surveyService) {
		this.surveyService = surveyService;
	}

}
