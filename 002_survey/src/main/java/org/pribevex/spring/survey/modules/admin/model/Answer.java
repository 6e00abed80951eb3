/*
 * Maps one answer option of a question to the survey_answers table. It holds the option's text,
 * owning question, position, whether the option is predefined or custom-described, the user
 * choices that selected it, and an optional question to branch to. Equality, hashing and natural
 * ordering are built from field values rather than the identifier. AnswerPositionComparator falls
 * back on compareTo when positions tie. Sorted and hashed answer sets therefore depend on these
 * fields not changing while an answer is held in them.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.pribevex.spring.core.model.AbstractPersistentEntity;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

@Entity
@Table(name = "survey_answers")
public class Answer extends AbstractPersistentEntity implements Comparable<Answer> {

	private static final long serialVersionUID = 2598550400420493931L;
	
	static Logger logger = Logger.getLogger(Answer.class);
	
	private String description;
	private Question question;
	/**
	 * New answers sit at position 1 unless a constructor or setPosition gives another.
	 */
	private int position = 1;
	private AnswerMode answerMode; 
	private Set<UserChoice> userChoices = new HashSet<UserChoice>();
	// this has a reference to the question to direct to if the current answer is selected
	private Question skipToQuestion = null;
	
	public Answer() {
		super();
	}

	/**
	 * Leaves skipToQuestion null and userChoices empty; the answer still has to be added to the
	 * question's answers set for that side to see it.
	 */
	public Answer(String description, Question question, int position, AnswerMode answerMode) {
		super();
		this.description = description;
		this.question = question;
		this.position = position;
		this.answerMode = answerMode;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Answer)) {
			return false;
		}
		
		final Answer that = (Answer) object;
		
		// Equal when description, question, position and mode all match, even with different ids;
		// two unsaved answers with the same four values are equal.
		return new EqualsBuilder()
			.append(this.getDescription(), that.getDescription())
			.append(this.getQuestion(), that.getQuestion())
			.append(this.getPosition(), that.getPosition())
			.append(this.getAnswerMode(), that.getAnswerMode())
			.isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal answers share a hash; editing
		// any of them after insertion into a hashed set leaves the answer under a stale hash
		// there.
		return new HashCodeBuilder(-83574467, 150340475)
			.append(this.getDescription())
			.append(this.getQuestion())
			.append(this.getPosition())
			.append(this.getAnswerMode())
			.toHashCode();
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
			.append("id ", this.getId())
			.append("description ", this.getDescription())
			.append("question ", this.getQuestion())
			.append("position ", this.getPosition())
			.append("answerMode ", this.getAnswerMode())
			.toString();
	}
	
	@Override
	public int compareTo(final Answer that) {
		// Creation date decides first, then the remaining fields; AnswerPositionComparator uses
		// this as its tie-breaker, so a result of 0 here makes a sorted set drop the second of two
		// answers at one position.
		return new CompareToBuilder()
			.append(this.getDateCreated(), that.getDateCreated())
			.append(this.getDescription(), that.getDescription())
			.append(this.getQuestion(), that.getQuestion())
			.append(this.getPosition(), that.getPosition())
			.append(this.getAnswerMode(), that.getAnswerMode())
			.toComparison();
	}

	@Column(name = "description", nullable = false, length = 255)
	public String getDescription() {
		return this.description;
	}

	@Required
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Lazy, non-null link through question_fk; this side owns the foreign key that
	 * Question.getAnswers maps back to, and persist and merge cascade to the question.
	 */
	@ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "question_fk", nullable = false)
	public Question getQuestion() {
		return this.question;
	}

	@Required
	public void setQuestion(Question question) {
		this.question = question;
	}

	@Column(name = "position", length = 2, nullable = false)
	public int getPosition() {
		return this.position;
	}

	@Required
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Stored as the enum's name, which is why QuestionDaoHibernate filters with
	 * AnswerMode.CUSTOM_DESC.name().
	 */
	@Column(name = "answerMode", nullable = false)
	@Enumerated(EnumType.STRING)
	public AnswerMode getAnswerMode() {
		return this.answerMode;
	}

	@Required
	public void setAnswerMode(AnswerMode answerMode) {
		this.answerMode = answerMode;
	}
	
	/**
	 * The inverse side of UserChoice.selectedAnswers; changes here are not written unless the
	 * owning side changes too. Removal does not cascade: deleting an answer keeps the choices.
	 */
	@ManyToMany(mappedBy = "selectedAnswers", targetEntity = UserChoice.class, cascade = { CascadeType.PERSIST,
			CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	public Set<UserChoice> getUserChoices() {
		return userChoices;
	}

	public void setUserChoices(Set<UserChoice> userChoices) {
		this.userChoices = userChoices;
	}
	
	/**
	 * Owning side of the branch link, kept in skipToQuestion_fk and mapped back by
	 * Question.getSkipFromAnswer; null means choosing this answer does not branch, which is what
	 * hasSkipToQuestionAnswer tests.
	 */
	@OneToOne
	@JoinColumn(name = "skipToQuestion_fk")
	public Question getSkipToQuestion() {
		return skipToQuestion;
	}

	public void setSkipToQuestion(Question skipToQuestion) {
		this.skipToQuestion = skipToQuestion;
	}
}
