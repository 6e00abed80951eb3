/*
 * Checks arguments and passes survey lookups, counts, saves and deletes to the injected SurveyDao,
 * each inside a Spring transaction that is read-only except for save and delete. Question ordering
 * is worked out in memory: findNextQuestion walks the DAO's sorted question set for the question
 * after a given position, and the position, skip-to and user-navigation methods call it
 * repeatedly. A null survey or out-of-range argument raises IllegalArgumentException before the
 * DAO is reached.
 */
package org.pribevex.spring.survey.modules.admin.service.impl;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.pribevex.spring.survey.modules.admin.dao.SurveyDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.pribevex.spring.survey.modules.admin.model.Survey;
import org.pribevex.spring.survey.modules.admin.service.SurveyService;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("surveyService")
public class SurveyServiceImpl implements SurveyService {
	static Logger logger = Logger.getLogger(SurveyServiceImpl.class);

	@Resource(name="surveyDao")
	private SurveyDao surveyDao;

	@Override
	@Transactional(readOnly=true)
	public Survey findById(Long id) {
		// Only negative IDs are rejected here; zero is passed through to the DAO lookup.
		if (id < 0) {
			throw new IllegalArgumentException("Survey ID cannot be negative [" + id + "]");
		}

		return getSurveyDao().findById(id, true);
	}

	@Override
	@Transactional(readOnly=true)
	public List<Survey> findAll() {
		return getSurveyDao().findAll();
	}

	@Override
	@Transactional(readOnly=true)
	public int findNumQuestions(Survey survey) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		return getSurveyDao().findNumQuestions(survey);
	}

	@Override
	@Transactional(readOnly=true)
	public SortedSet<Question> findQuestions(Survey survey) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		return getSurveyDao().findQuestions(survey);
	}

	@Override
	@Transactional(readOnly=true)
	public Map<Integer, Integer> getQuestionIndexes(Survey survey) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		// Numbers each question by its place in the DAO's sorted set, starting at 1, keyed by the
		// question's stored position; positions 1, 3 and 7 give {1=1, 3=2, 7=3}, so gapped
		// positions map to consecutive indexes. A repeated position keeps the later index.
		SortedSet<Question> questions = getSurveyDao().findQuestions(survey);
		Map<Integer, Integer> indexMap = new Hashtable<Integer, Integer>();
		Iterator<Question> questionIter;
		int i=1;
		for (questionIter = questions.iterator(); questionIter.hasNext(); ) {
			indexMap.put(questionIter.next().getPosition(), i++);
		}

		return indexMap;
	}

	@Override
	@Transactional(readOnly=true)
	public Survey findByName(String name) {
		// Both null and the empty string are rejected; a whitespace-only name is passed on.
		if (name == null || name.length() <= 0) {
			throw new IllegalArgumentException("Survey name cannot be NULL or empty.");
		}

		return getSurveyDao().findByName(name);
	}

	@Override
	@Transactional(readOnly=true)
	public TreeSet<Integer> findValidQuestionPositions(Survey survey, Question question) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		TreeSet<Integer> validPositions = new TreeSet<Integer>();

		// The survey's own collection is used only to test for emptiness and read the highest
		// position; the walk below reloads questions through findNextQuestion.
		SortedSet<Question> questions = survey.getQuestions();
		// With no questions the only valid slot is position 1.
		if (questions.size() <= 0) {
			validPositions.add(1);
			return validPositions;
		}

		// Steps i through 1 to highest+1, adding each position not taken by the current question
		// and advancing to the next question when i hits one; after the last question it adds the
		// slot just past it and stops. For positions 1, 2 and 4: 1 and 2 are passed, 3 is added, 4
		// is passed and 5 is added, giving {3, 5}.
		Question currQuestion = findNextQuestion(survey, null);
		Question tmpQuestion;
		int highestPosition = questions.last().getPosition();
		for(int i=1; i<=(highestPosition+1); i++) {
			if (i != currQuestion.getPosition()) {
				validPositions.add(i);
			} else {
				//Move to next question
				tmpQuestion = findNextQuestion(survey, currQuestion);
				if (tmpQuestion != null) {
					currQuestion = tmpQuestion;
				} else {
					validPositions.add(i+1);
					break;
				}
			}
		}

		//Add back the given question position
		if (question != null) {
			// The given question keeps its own slot, so with the example above and a question at
			// position 2 the result is {2, 3, 5}.
			validPositions.add(question.getPosition());
		}

		return validPositions;
	}

	/**
	 * This method will return the Question objects that can be legitimately skipped
	 * to, i.e. Question objects positioned after the question that directly follows
	 * the answer's question.
	 * @param survey the survey the question belongs to
	 * @param answer the Answer to the question
	 * @return the sorted set of Question objects that can be legitimately skipped to.
	 * @exception IllegalArgumentException if survey==null or if answer==null
	 */
	@Override
	@Transactional(readOnly=true)
	public TreeSet<Question> findValidSkipToQuestions(Survey survey, Answer answer) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		} else if (answer == null) {
			throw new IllegalArgumentException("Answer cannot be NULL");
		}

		TreeSet<Question> validQuestions = new TreeSet<Question>();

		SortedSet<Question> questions = survey.getQuestions();
		// An empty survey yields an empty set, not null.
		if (questions.size() <= 0) {
			return validQuestions;
		}

		// Starts from the answer's own question, passes over the question directly after it and
		// collects every later one; for questions at 1, 2, 3 and 4 and an answer on question 1,
		// the result is {3, 4}.
		Question currQuestion = answer.getQuestion();
		Question nextQuestion = findNextQuestion(survey, currQuestion);
		if (nextQuestion == null) {
			//Current question is actually the last question of the survey
			//No skips are valid
			return validQuestions;
		} else {
			//Add all questions starting from the one after the next question
			currQuestion = nextQuestion;
			nextQuestion = findNextQuestion(survey, currQuestion);
			// If the question after the answer's is itself the last, nothing is collected.
			if (nextQuestion != null) {
				currQuestion = nextQuestion;
				validQuestions.add(currQuestion);
				while ((nextQuestion = findNextQuestion(survey, currQuestion)) != null) {
					currQuestion = nextQuestion;
					validQuestions.add(currQuestion);
				}
			}
		}

		return validQuestions;
	}

	@Override
	@Transactional(readOnly=true)
	public Question findQuestion(Survey survey, int position) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		} else if (position <= 0) {
			throw new IllegalArgumentException("Position cannot be <= 0");
		}

		return getSurveyDao().findQuestion(survey, position);
	}

	@Override
	@Transactional(readOnly=true)
	public Question findNextQuestion(Survey survey, Question currentQuestion) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		Question nextQuestion = null;
		Question tmpQuestion;
		int currentPosition = 0;
		// Goes through findQuestions, so each call reaches the DAO again.
		SortedSet<Question> questions = findQuestions(survey);
		Iterator<Question> questionIter = questions.iterator();
		if (questions.size() > 0) {
			// Returns the first question in iteration order whose position is strictly greater
			// than the current one, or null when none is, which is how callers detect the end; the
			// current question need not be in the set, only its position is compared.
			if (currentQuestion != null) {
				currentPosition = currentQuestion.getPosition();
				while(questionIter.hasNext()) {
					tmpQuestion = questionIter.next();
					if (tmpQuestion.getPosition() > currentPosition) {
						nextQuestion = tmpQuestion;
						break;
					}
				}
			} else {
				//No question given? Get the first question
				nextQuestion = questionIter.next();
			}
		}

		return nextQuestion;
	}

	@Override
	@Transactional(readOnly=true)
	public Question findNextQuestionForUser(Survey survey, Question currentQuestion, UserChoice userChoice) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		// A null or empty user choice, or a first answer without a skip-to question, falls back to
		// the sequential order of findNextQuestion.
		Question nextQuestion = null;

		//Is there a user choice to check?
		if (userChoice != null && userChoice.getSelectedAnswers().size() > 0) {
			// Only the first answer of the sorted selected set is consulted, so skip-to questions
			// on other selected answers have no effect.
			Answer selAnswer = userChoice.getSelectedAnswers().first();
			if (selAnswer != null && selAnswer.getSkipToQuestion() != null) {
				//Yes, there is a user choice and the chosen answer has a skip-to question
				//So return that back to display as the next question
				nextQuestion = selAnswer.getSkipToQuestion();
			} else {
				//Chosen answer does not have a skip-to question. Move to next question
				nextQuestion = findNextQuestion(survey, currentQuestion);
			}
		} else {
			//No user choice selected. Move to next question
			nextQuestion = findNextQuestion(survey, currentQuestion);
		}

		return nextQuestion;
	}

	@Override
	@Transactional(readOnly=true)
	public boolean hasQuestions(Survey survey) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		// Asks the DAO for a count instead of loading the questions.
		if (getSurveyDao().findNumQuestions(survey) <= 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	@Transactional(readOnly=true)
	public Question findHighestPositionQuestion(Survey survey) {
		if (survey != null) {
			return surveyDao.findHighestPositionQuestion(survey);
		} else {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

	}

	@Override
	@Transactional(readOnly=true)
	public List<Survey> findAvailableSurveys() {
		return getSurveyDao().findAvailableSurveys();
	}

	@Override
	@Transactional(readOnly=true)
	public List<Survey> findClosedSurveys() {
		return getSurveyDao().findClosedSurveys();
	}

	@Override
	@Transactional(readOnly=false)
	public void delete(Survey survey) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		// Runs in a read-write transaction, unlike the lookups.
		getSurveyDao().delete(survey);
	}

	@Override
	@Transactional(readOnly=false)
	public Survey save(Survey survey) {
		if (survey == null) {
			throw new IllegalArgumentException("Survey cannot be NULL");
		}

		// The result is whatever the DAO's save returns.
		return getSurveyDao().save(survey);
	}

	public SurveyDao getSurveyDao() {
		return surveyDao;
	}

	public void setSurveyDao(SurveyDao surveyDao) {
		this.surveyDao = surveyDao;
	}

}
