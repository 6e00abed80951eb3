/*
 * Declares finding answers by ID, saving them and deleting them.
 */
package org.pribevex.spring.survey.modules.admin.service;

import org.pribevex.spring.survey.modules.admin.model.Answer;

public interface AnswerService {
	
	Answer findById(Long id);

	void delete(Answer answer);

	Answer save(Answer answer);
	
}
