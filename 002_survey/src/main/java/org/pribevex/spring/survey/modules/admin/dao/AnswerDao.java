/*
 * Declares Answer persistence with only the inherited generic DAO operations.
 */
package org.pribevex.spring.survey.modules.admin.dao;

import org.pribevex.spring.core.dao.GenericDao;
import org.pribevex.spring.survey.modules.admin.model.Answer;

public interface AnswerDao extends GenericDao<Answer, Long> {

}
