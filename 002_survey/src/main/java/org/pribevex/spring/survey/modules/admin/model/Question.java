/*
 * Maps one survey question to survey_questions. It holds the question's text, survey, position and
 * answer type, the answers and user choices it owns, and the answer that branches to it. Answers
 * live in a TreeSet sorted by AnswerPositionComparator. Hibernate rebuilds the loaded collection
 * with that same comparator, so both new and loaded questions iterate their answers by position.
 * Equality, hashing and compareTo rest on field values rather than the id.
 * QuestionPositionComparator relies on compareTo to order questions that share a position.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.pribevex.spring.core.model.AbstractPersistentEntity;
import org.pribevex.spring.survey.modules.takesurvey.model.UserChoice;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;
import org.springframework.beans.factory.annotation.Required;

@Entity
@Table(name = "survey_questions")
public class Question extends AbstractPersistentEntity implements Comparable<Question> {

	private static final long serialVersionUID = 8170923828604074423L;
	private String description;
	private Survey survey;
	/**
	 * New questions sit at position 1 unless a constructor or setPosition gives another.
	 */
	private int position = 1;
	private AnswersType answersType;
	/**
	 * Starts empty and sorted by position; an answer that compares as 0 against a member already
	 * present is not added.
	 */
	private SortedSet<Answer> answers = new TreeSet<Answer>(new AnswerPositionComparator());
	private Set<UserChoice> userChoices = new HashSet<UserChoice>();
	private Answer skipFromAnswer = null;
	
	public Question() {
		super();
	}

	/**
	 * Leaves the answers set empty and sorted by AnswerPositionComparator.
	 */
	public Question(String description, Survey survey, int position,
			AnswersType answersType) {
		super();
		this.description = description;
		this.survey = survey;
		this.position = position;
		this.answersType = answersType;
	}

	/**
	 * Stores the caller's set object itself, so that set's comparator decides ordering and later
	 * changes to it show up here.
	 */
	public Question(String description, Survey survey, int position,
			AnswersType answersType, SortedSet<Answer> answers) {
		super();
		this.description = description;
		this.survey = survey;
		this.position = position;
		this.answersType = answersType;
		this.answers = answers;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Question)) {
			return false;
		}
		
		final Question that = (Question) object;
		
		// Covers description, survey, position and answers type only, so two questions with
		// different answers but matching fields are equal.
		return new EqualsBuilder()
			.append(this.getDescription(), that.getDescription())
			.append(this.getSurvey(), that.getSurvey())
			.append(this.getPosition(), that.getPosition())
			.append(this.getAnswersType(), that.getAnswersType())
			.isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares; changing one after insertion into a
		// hashed set leaves the question under a stale hash.
		return new HashCodeBuilder(-83574467, 150340475)
			.append(this.getDescription())
			.append(this.getSurvey())
			.append(this.getPosition())
			.append(this.getAnswersType())
			.toHashCode();
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
			.append("id ", this.getId())
			.append("description ", this.getDescription())
			.append("survey ", this.getSurvey())
			.append("position ", this.getPosition())
			.append("answersType ", this.getAnswersType())
			.toString();
	}
	
	@Override
	public int compareTo(final Question that) {
		// Creation date leads, then description, survey, position and type; a result of 0 makes
		// QuestionPositionComparator treat two same-position questions as one.
		return new CompareToBuilder()
			.append(this.getDateCreated(), that.getDateCreated())
			.append(this.getDescription(), that.getDescription())
			.append(this.getSurvey(), that.getSurvey())
			.append(this.getPosition(), that.getPosition())
			.append(this.getAnswersType(), that.getAnswersType())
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
	 * Lazy, non-null link through survey_fk; this side owns the foreign key, and persist and merge
	 * cascade to the survey.
	 */
	@ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST,
			CascadeType.MERGE })
	@JoinColumn(name = "survey_fk", nullable = false)
	public Survey getSurvey() {
		return this.survey;
	}

	@Required
	public void setSurvey(final Survey survey) {
		this.survey = survey;
	}

	@Column(name = "position", nullable = false, length = 2)
	public int getPosition() {
		return this.position;
	}

	@Required
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Inverse of Answer.getQuestion with cascade ALL and orphanRemoval: saving or deleting the
	 * question does the same to its answers, and an answer removed from this set is deleted on
	 * flush.
	 */
	@OneToMany(mappedBy = "question", cascade = CascadeType.ALL, orphanRemoval = true)
	@Sort(type = SortType.COMPARATOR, comparator = AnswerPositionComparator.class)
	public SortedSet<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(SortedSet<Answer> answers) {
		this.answers = answers;
	}
	
	/**
	 * Adds to the current set instead of replacing it; the link is written from Answer.question,
	 * so that must also point to this question.
	 */
	public void setAnswer(Answer answer) {
		this.getAnswers().add(answer);
	}
	
	/**
	 * Cascade ALL with orphanRemoval deletes choices with the question or when they are removed
	 * from this set.
	 */
	@OneToMany(mappedBy = "question", orphanRemoval = true, cascade = CascadeType.ALL)
	public Set<UserChoice> getUserChoices() {
		return userChoices;
	}

	public void setUserChoices(Set<UserChoice> userChoices) {
		this.userChoices = userChoices;
	}

	/**
	 * Stored as the enum's name in answersType.
	 */
	@Column(name = "answersType", nullable = false)
	@Enumerated(EnumType.STRING)
	public AnswersType getAnswersType() {
		return this.answersType;
	}

	@Required
	public void setAnswersType(final AnswersType answersType) {
		this.answersType = answersType;
	}

	/**
	 * Inverse of Answer.getSkipToQuestion; setting only this field writes nothing, so the answer's
	 * skipToQuestion must change for the link to be stored.
	 */
	@OneToOne(mappedBy="skipToQuestion")
	public Answer getSkipFromAnswer() {
		return skipFromAnswer;
	}

	public void setSkipFromAnswer(Answer skipFromAnswer) {
		this.skipFromAnswer = skipFromAnswer;
	}
}
