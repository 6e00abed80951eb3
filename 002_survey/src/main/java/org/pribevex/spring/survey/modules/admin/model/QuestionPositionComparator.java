/*
 * Sorts questions by ascending position, breaking ties with Question.compareTo so equal positions
 * alone never merge two questions.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.util.Comparator;

public class QuestionPositionComparator implements Comparator<Question> {

	@Override
	public int compare(final Question left, final Question right) {
		
		int result = left.getPosition() - right.getPosition();
		
		return result == 0 ? left.compareTo(right) : result;
	}

}
