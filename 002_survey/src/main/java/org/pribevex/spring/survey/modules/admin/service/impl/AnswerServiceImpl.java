/*
 * Implements answer lookup, saving and deletion in Spring transactions over the injected
 * answerDao; saving and deletion reject a null answer with IllegalArgumentException.
 */
package org.pribevex.spring.survey.modules.admin.service.impl;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.admin.dao.AnswerDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.service.AnswerService;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("answerService")
public class AnswerServiceImpl implements AnswerService {

	@Resource(name = "answerDao")
	private AnswerDao answerDao;
	

	@Override
	@Transactional(readOnly = true)
	public Answer findById(Long answerId) {
		// Only negative IDs are rejected here; zero reaches the DAO, and a null ID fails on
		// unboxing with NullPointerException.
		if (answerId < 0)
			throw new IllegalArgumentException("Answer ID cannot be negative [" + answerId + "]");
		return getAnswerDao().findById(answerId, true);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void delete(Answer answer) {
		if (answer != null) {
			// The choices that selected the answer lose it and keep their other answers.
			for (UserChoice userChoice : answer.getUserChoices()) {
				// This detaching step and the delete below run in one read-write transaction, so
				// they commit or roll back together.
				userChoice.getSelectedAnswers().remove(answer);
			}
			getAnswerDao().delete(answer);
		} else {
			throw new IllegalArgumentException("Answer cannot be NULL.");
		}
	}
	
	@Override
	@Transactional(readOnly = false)
	public Answer save(Answer answer) {
		if (answer != null) {
			return getAnswerDao().save(answer);
		} else {
			throw new IllegalArgumentException("Answer cannot be NULL.");
		}
	}


	public AnswerDao getAnswerDao() {
		return answerDao;
	}

	public void setAnswerDao(AnswerDao answerDao) {
		this.answerDao = answerDao;
	}

}
