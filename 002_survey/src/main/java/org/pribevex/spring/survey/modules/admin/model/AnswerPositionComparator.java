/*
 * Sorts answers by ascending position, breaking ties with Answer.compareTo so equal positions
 * alone never merge two answers.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.util.Comparator;

public class AnswerPositionComparator implements Comparator<Answer> {

	@Override
	public int compare(final Answer left, final Answer right) {
		
		int result = left.getPosition() - right.getPosition();
		
		return result == 0 ? left.compareTo(right) : result;
	}

}
