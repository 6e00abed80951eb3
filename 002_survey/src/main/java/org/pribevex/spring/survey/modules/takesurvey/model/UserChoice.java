package org.pribevex.spring.survey.modules.takesurvey.model;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.pribevex.spring.core.model.AbstractPersistentEntity;
import org.pribevex.spring.survey.modules.admin.model.Answer;
import org.pribevex.spring.survey.modules.admin.model.AnswerPositionComparator;
import org.pribevex.spring.survey.modules.admin.model.Question;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;
import org.springframework.beans.factory.annotation.Required;

/**
 * class that stores the user selected answers for a particular question.
 */
@Entity
@Table(name = "user_choices")
public class UserChoice extends AbstractPersistentEntity implements
		Comparable<UserChoice> {

	private static final long serialVersionUID = 6346432948658759921L;

	/**
	 * Not nullable and not updatable in the table, so a choice stays bound to the question it was
	 * first saved with.
	 */
	private Question question = null;

	/**
	 * Kept ordered by AnswerPositionComparator, so first() is the answer with the lowest position
	 * as that comparator defines it; replacing the set through the setter drops this ordering
	 * unless the new set has the same comparator.
	 */
	private SortedSet<Answer> selectedAnswers = new TreeSet<Answer>(
			new AnswerPositionComparator());

	private String customDescription = null;

	/**
	 * the user ip address to which this user answer belongs to
	 */
	private String authcToken;

	/**
	 * Set only by the participant constructor or setter; the other constructors leave it null.
	 */
	private Participant participant;

	/**
	 * Default constructor used by hibernate and related software
	 */
	public UserChoice() {}

	/**
	 * Primary constructor
	 * 
	 * @param question
	 * @param customDescription
	 */
	public UserChoice(Question question, String customDescription) {
		this.question = question;
		this.customDescription = customDescription;
	}

	/**
	 * Alternative constructor with authentication token
	 * 
	 * @param question
	 * @param customDescription
	 * @param authenticationToken
	 */
	public UserChoice(Question question, String customDescription,
			String authenticationToken) {
		this.question = question;
		this.customDescription = customDescription;
		this.authcToken = authenticationToken;
	}

	/**
	 * Alternative constructor with participant
	 * 
	 * @param question
	 * @param customDescription
	 * @param participant
	 */
	public UserChoice(Question question, String customDescription,
			Participant participant) {
		this.question = question;
		this.customDescription = customDescription;
		this.participant = participant;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof UserChoice)) {
			return false;
		}

		UserChoice that = (UserChoice) object;

		// Equality uses question, custom description and authentication token, the fields that
		// hashCode uses; compareTo leads with creation date.
		return new EqualsBuilder()
				.append(this.getQuestion(), that.getQuestion())
				.append(this.getCustomDescription(),
						that.getCustomDescription())
				.append(this.getAuthcToken(), that.getAuthcToken())
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Both constants are the fixed seed and multiplier for HashCodeBuilder; changing them
		// changes every hash but not equality.
		return new HashCodeBuilder(-83574467, 150340475)
				.append(getQuestion())
				.append(getCustomDescription())
				.append(getAuthcToken()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("id", getId())
				.append("question", getQuestion())
				.append("customDescription", getCustomDescription())
				.append("authentication token", getAuthcToken())
				.append("participant", getParticipant())
				.toString();
	}

	@Override
	public int compareTo(UserChoice that) {
		// Orders by creation date first, then question, then description; two choices that match
		// on all three compare as 0 and collapse to one entry in a sorted set.
		return new CompareToBuilder()
				.append(getDateCreated(), that.getDateCreated())
				.append(getQuestion(), that.getQuestion())
				.append(getCustomDescription(), that.getCustomDescription())
				.toComparison();
	}

	/**
	 * Gets a Set which contains the selected and persisted answers
	 * 
	 * @return Set
	 */
	@ManyToMany(targetEntity = Answer.class, cascade = { CascadeType.PERSIST,
			CascadeType.MERGE, CascadeType.REFRESH })
	@Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
	@JoinTable(name = "userChoice_answers",
			joinColumns = @JoinColumn(name = "userChoice_fk"),
			inverseJoinColumns = @JoinColumn(name = "answer_fk"))
	@Sort(type = SortType.COMPARATOR,
			comparator = AnswerPositionComparator.class)
	public SortedSet<Answer> getSelectedAnswers() {
		return selectedAnswers;
	}

	/**
	 * Sets a Set which contains the selected and persisted answers
	 * 
	 * @param selectedAnswers The answers to set.
	 */
	@Required
	public void setSelectedAnswers(SortedSet<Answer> selectedAnswers) {
		this.selectedAnswers = selectedAnswers;
	}

	@Column(name = "customDescription", length = 255, nullable = true)
	public String getCustomDescription() {
		return customDescription;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	/**
	 * Gets the question which the user chose his answers
	 * 
	 * @return Question
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "usrChoiceQuestion_fk", nullable = false, updatable = false)
	public Question getQuestion() {
		return question;
	}

	/**
	 * Sets the question which the user chose his answers
	 * 
	 * @param question The question to set.
	 */
	@Required
	public void setQuestion(Question question) {
		this.question = question;
	}

	/**
	 * Non-null column, so every saved choice, including the empty filler rows for skipped
	 * questions, must carry a token of at most 75 characters.
	 */
	@Column(name = "authcToken", length = 75, nullable = false)
	public String getAuthcToken() {
		return authcToken;
	}

	public void setAuthcToken(String authcToken) {
		this.authcToken = authcToken;
	}

	/**
	 * Optional link; choices made without a known participant leave this null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "usrChoiceParticipant_fk", nullable = true)
	public Participant getParticipant() {
		return participant;
	}

	public void setParticipant(Participant participant) {
		this.participant = participant;
	}

}
