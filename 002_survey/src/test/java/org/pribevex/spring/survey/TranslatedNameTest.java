/*
 * Checks that the enum constants used across the core and survey admin models expose a non-empty
 * display label. Two French labels are pinned to exact strings, then each constant of six enums is
 * checked through the no-argument getTranslatedName overload.
 */
package org.pribevex.spring.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.junit.Test;
import org.pribevex.spring.core.model.CrudType;
import org.pribevex.spring.survey.modules.admin.model.AnswerMode;
import org.pribevex.spring.survey.modules.admin.model.AnswersType;
import org.pribevex.spring.survey.modules.admin.model.ReportFormat;
import org.pribevex.spring.survey.modules.admin.model.SurveyAuthentication;
import org.pribevex.spring.survey.modules.admin.model.SurveyStatus;

public class TranslatedNameTest {

	@Test
	public void everyConstantHasALabel() {
		// Exact values guard the accented French texts, so a change to either wording fails here.
		assertEquals("Créer", CrudType.CREATE.getTranslatedName(Locale.FRENCH));
		assertEquals("Réponse libre", AnswersType.SINGLE_ANSWER.getTranslatedName(Locale.FRENCH));
		// Iterating values() means a newly added constant without a label fails this test without
		// the test being edited.
		for (CrudType constant : CrudType.values()) {
			assertFalse(constant.getTranslatedName().isEmpty());
		}
		for (AnswerMode constant : AnswerMode.values()) {
			assertFalse(constant.getTranslatedName().isEmpty());
		}
		for (AnswersType constant : AnswersType.values()) {
			assertFalse(constant.getTranslatedName().isEmpty());
		}
		for (ReportFormat constant : ReportFormat.values()) {
			assertFalse(constant.getTranslatedName().isEmpty());
		}
		for (SurveyAuthentication constant : SurveyAuthentication.values()) {
			assertFalse(constant.getTranslatedName().isEmpty());
		}
		for (SurveyStatus constant : SurveyStatus.values()) {
			assertFalse(constant.getTranslatedName().isEmpty());
		}
	}
}
