/*
 * Orders user choices by their question's position, lowest first, and falls back to UserChoice's
 * own ordering when the positions tie.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.util.Comparator;

import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;

public class UserChoicePositionComparator implements Comparator<UserChoice> {

	@Override
	public int compare(UserChoice left, UserChoice right) {
		int result = left.getQuestion().getPosition() - right.getQuestion().getPosition();
		return result == 0 ? left.compareTo(right) : result;
	}
}
