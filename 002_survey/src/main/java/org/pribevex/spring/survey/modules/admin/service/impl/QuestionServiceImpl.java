/*
 * Implements question operations as Spring transactions. Most methods pass a non-null question to
 * the injected questionDao and throw IllegalArgumentException for a null one. findNextAnswer works
 * on the question's in-memory answer set instead, and findValidAnswerPositions calls it repeatedly
 * to find the positions still free. Deletion first clears the skip link on the answer that skips
 * to the question, saving that answer through answerService in the same transaction.
 */
package org.pribevex.spring.survey.modules.admin.service.impl;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.admin.dao.QuestionDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.service.AnswerService;
import org.pribevex.spring.survey.modules.admin.service.QuestionService;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("questionService")
public class QuestionServiceImpl implements QuestionService {

	static Logger	logger	= Logger.getLogger(QuestionServiceImpl.class);

	@Resource(name = "questionDao")
	private QuestionDao	questionDao;

	/**
	 * Used only by delete, to save the answer whose skip link is cleared.
	 */
	@Resource(name = "answerService")
	private AnswerService	answerService;


	@Override
	@Transactional(readOnly = true)
	public Question findById(Long questionId) {
		// No null check here; the ID goes straight to the DAO.
		return getQuestionDao().findById(questionId, true);
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(Question question) {
		if (question != null) {
			// The answer that skips to this question must drop that link and be saved before the
			// question row goes, or it would keep pointing at a deleted question.
			Answer answer = question.getSkipFromAnswer();
			if (answer != null) {
				answer.setSkipToQuestion(null);
				getAnswerService().save(answer);
			}
			getQuestionDao().delete(question);
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public int findNumAnswers(Question question) {
		if (question != null) {
			return getQuestionDao().findNumAnswers(question);
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
	}

	@Override
	@Transactional(readOnly = true)
	public SortedSet<Answer> findAnswers(Question question) {
		if (question != null) {
			return getQuestionDao().findAnswers(question);
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public TreeSet<Integer> findValidAnswerPositions(Question question, Answer previousAnswer) {
		TreeSet<Integer> validPositions = null;
		if (question != null) {
			validPositions = new TreeSet<Integer>();
			SortedSet<Answer> answers = question.getAnswers();
			if (answers.size() > 0) {
				// A null current answer makes findNextAnswer return the first answer in the set.
				Answer currAnswer = this.findNextAnswer(question, null);
				logger.debug("Current answer desc is [" + currAnswer.getDescription() + "]");
				// Treating the last element as the highest position relies on the answer set being
				// in ascending position order, as the loop below does too.
				int highestPosition = answers.last().getPosition();
				// Walks positions 1 to highest+1, keeping each position not taken and advancing
				// currAnswer at each taken one. With answers at 1, 2 and 4: i=1 and i=2 match and
				// advance, 3 is added, and i=4 matches with no successor, so 5 is added and the
				// loop stops, giving {3, 5}. Editing the answer at 2 then adds 2, giving {2, 3,
				// 5}.
				for (int i = 1; i <= (highestPosition + 1); i++) {
					if (i != currAnswer.getPosition())
						validPositions.add(i);
					else {
						// C'est une position de réponse déjà prise
						currAnswer = this.findNextAnswer(question, currAnswer);
						if (currAnswer == null) {
							// Si c'était la dernière réponse de la liste, alors ajoute position suivante
							validPositions.add(i + 1);
							break;
						}
					}
				}
				// Si l'on édite une réponse, sa position reste valide
				if(previousAnswer != null) validPositions.add(previousAnswer.getPosition());
			} else {
				// With no answers, the only valid position is 1.
				validPositions.add(1);
			}
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
		return validPositions;
	}

	/**
	 * Scans in set order and returns the first answer whose position is strictly greater than the
	 * current one, or the first answer when current is null. It returns null when the question has
	 * no answers or none lies beyond. With positions 1, 2 and 4 and current at 2, it returns 4.
	 */
	@Override
	@Transactional(readOnly = true)
	public Answer findNextAnswer(Question question, Answer currentAnswer) {
		Answer nextAnswer = null;
		if (question != null) {
			int currentPosition = 0;
			SortedSet<Answer> answers = question.getAnswers();
			Iterator<Answer> answerIter = answers.iterator();
			if (answers.size() > 0) {
				if (currentAnswer != null) {
					currentPosition = currentAnswer.getPosition();
					while (answerIter.hasNext()) {
						Answer tmpAnswer = answerIter.next();
						if (tmpAnswer.getPosition() > currentPosition) {
							nextAnswer = tmpAnswer;
							break;
						}
					}
				} else {
					nextAnswer = answerIter.next();
				}
			}
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
		return nextAnswer;
	}

	@Override
	@Transactional(readOnly = true)
	public Answer findHighestPositionAnswer(Question question) {
		if (question != null) {
			return getQuestionDao().findHighestPositionAnswer(question);
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Answer findAnswer(Question question, Long position) {
		// Passes the question and position to the DAO without a null check.
		return getQuestionDao().findAnswer(question, position);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasCustomDescAnswer(Question question) {
		if (question != null) {
			return getQuestionDao().hasCustomDescAnswer(question);
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasSkipToQuestionAnswer(Question question) {
		if (question != null) {
			return getQuestionDao().hasSkipToQuestionAnswer(question);
		} else {
			throw new IllegalArgumentException("Question cannot be NULL");
		}
	}

	@Override
	@Transactional(readOnly = false)
	public Question save(Question question) {
		if (question != null)
			return getQuestionDao().save(question);
		else throw new IllegalArgumentException("Question cannot be NULL");
	}

	public QuestionDao getQuestionDao() {
		return questionDao;
	}

	public void setQuestionDao(QuestionDao questionDao) {
		this.questionDao = questionDao;
	}
	
	public AnswerService getAnswerService() {
		return answerService;
	}

	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

}
