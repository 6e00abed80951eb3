/*
 * Maps a survey to the surveys table with its name, description, optional start, expiration,
 * status, authentication mode, base flag and a cascaded, position-sorted set of questions. The
 * mapping annotations sit on the getters. Status and authentication are stored by constant name.
 * equals, hashCode and compareTo use the survey's own fields and never its questions. isAvailable
 * combines the status with the current time.
 */
package org.pribevex.spring.survey.modules.admin.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.pribevex.spring.core.model.AbstractPersistentEntity;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;
import org.springframework.beans.factory.annotation.Required;

@Entity
@Table(name = "surveys")
public class Survey extends AbstractPersistentEntity implements Comparable<Survey> {

	private static final long	serialVersionUID	= -3667868751232278840L;

	public static final String	DATE_PATTERN		= "yyyy-MM-dd";
	/**
	 * A single formatter shared by every survey and by every caller of getDateFormat.
	 */
	private static SimpleDateFormat	dateFormat = new SimpleDateFormat(DATE_PATTERN);

	private String			name;
	private String			description;
	private Date			expiration;
	private Date			start;
	private SurveyStatus			status;
	private SurveyAuthentication	authentication;

	/**
	 * Starts as an empty set ordered by QuestionPositionComparator, so a survey built without
	 * questions still has a set to add to; two questions that the comparator ranks equal cannot
	 * both be kept.
	 */
	private SortedSet<Question>	questions		= new TreeSet<Question>(new QuestionPositionComparator());
	// Questionnaire de référence (modèle)
	private boolean base;


	public Survey() {
		super();
	}

	/**
	 * Leaves start null and keeps the default empty question set.
	 */
	public Survey(String name, String description, Date expiration, SurveyStatus status,
			      SurveyAuthentication authentication, boolean isModel) {
		this(name, description, null, expiration, status, authentication, null, isModel);
	}
	
	public Survey(String name, String description, Date start, Date expiration, SurveyStatus status, 
					SurveyAuthentication authentication, boolean isModel) {
		this(name, description, start, expiration, status, authentication, null, isModel);
	}

	/**
	 * A null start or a null question set leaves the field at its default, so the shorter
	 * constructors can pass null and still get an empty sorted set of questions.
	 */
	public Survey(String name, String description, Date start, Date expiration, SurveyStatus status,
					SurveyAuthentication authentication, SortedSet<Question> questions, boolean isModel) {
		super();
		this.name = name;
		this.description = description;
		if (start!=null) this.start = start;
		this.expiration = expiration;
		this.status = status;
		this.authentication = authentication;
		if (questions!=null) this.questions = questions;
		this.base = isModel;
	}

	/**
	 * Compares name, description, start, expiration, status, authentication and base; the id and
	 * the questions play no part, so two distinct rows holding the same values are equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (!(object instanceof Survey)) return false;
		Survey that = (Survey) object;
		return new EqualsBuilder()
			.append(getName(), that.getName())
			.append(getDescription(), that.getDescription())
			.append(getStart(), that.getStart())
			.append(getExpiration(), that.getExpiration())
			.append(getStatus(), that.getStatus())
			.append(getAuthentication(), that.getAuthentication())
			.append(isBase(), that.isBase())
			.isEquals();
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal surveys share a hash code; both
	 * seeds are odd, as HashCodeBuilder requires.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(-83574467, 150340475)
			.append(getName())
			.append(getDescription())
			.append(getStart())
			.append(getExpiration())
			.append(getStatus())
			.append(getAuthentication())
			.append(isBase())
			.toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
			.append("id ", getId())
			.append("name ", getName())
			.append("description ", getDescription())
			.append("start date ", getStart())			
			.append("expiration date ", getExpiration())
			.append("status ", getStatus())
			.append("authentication ", getAuthentication())
			.append("model ", isBase())
			.toString();
	}

	/**
	 * Orders by getDateCreated first, then by the descriptive fields in turn; CompareToBuilder
	 * ranks null below non-null, so at any step a survey with a missing value, such as no start,
	 * sorts first. base is not compared.
	 */
	@Override
	public int compareTo(Survey that) {
		return new CompareToBuilder()
			.append(getDateCreated(), that.getDateCreated())
			.append(getName(), that.getName())
			.append(getDescription(), that.getDescription())
			.append(getStart(), that.getStart())
			.append(getExpiration(), that.getExpiration())
			.append(getStatus(), that.getStatus())
			.append(getAuthentication(), that.getAuthentication())
			.toComparison();
	}

	
	/**
	 * Available only when ACTIVE and now lies strictly between start and expiration; a survey with
	 * no start is not available, as findAvailableSurveys leaves it out too.
	 */
	@Transient
	public boolean isAvailable() {
		// Example: an ACTIVE survey with start at 09:00 and expiration at 18:00 gives true for a
		// check at 12:00, and false for a check at exactly the start instant.
		Date now = new Date();
		if ((this.getStatus()== SurveyStatus.ACTIVE)
		  && (this.getStart() != null && this.getStart().before(now) && this.getExpiration().after(now))) return true;
		return false;
	}

	
	@Column(name = "name", nullable = false, length = 50)
	public String getName() {
		return name;
	}

	@Required
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "description", nullable = true, length = 255)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "start", nullable = true)
	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	@Column(name = "expiration", nullable = false)
	public Date getExpiration() {
		return expiration;
	}

	@Required
	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	/**
	 * Stored as the constant's name, so renaming a SurveyStatus constant leaves existing rows
	 * holding a name that no constant matches.
	 */
	@Column(name = "status", nullable = false)
	@Enumerated(EnumType.STRING)
	public SurveyStatus getStatus() {
		return status;
	}

	@Required
	public void setStatus(SurveyStatus status) {
		this.status = status;
	}

	/**
	 * Question owns the link through its survey property. With cascade ALL and orphanRemoval,
	 * saving or deleting the survey does the same to its questions, and a question taken out of
	 * this set is deleted. Hibernate sorts the loaded set with the same comparator as the field
	 * default.
	 */
	@OneToMany(mappedBy = "survey", cascade = CascadeType.ALL, orphanRemoval = true)
	@Sort(type = SortType.COMPARATOR, comparator = QuestionPositionComparator.class)
	public SortedSet<Question> getQuestions() {
		return this.questions;
	}

	public void setQuestions(SortedSet<Question> questions) {
		this.questions = questions;
	}

	// helper method
	public void setQuestion(Question question) {
		// The TreeSet silently ignores a question that its comparator ranks equal to one already
		// present.
		this.getQuestions().add(question);
	}

	public boolean hasQuestions() {
		if (this.getQuestions().size() > 0)
			return true;
		return false;
	}

	/**
	 * Returns the shared static formatter itself, not a copy.
	 */
	public static SimpleDateFormat getDateFormat() {
		return dateFormat;
	}
	
	
	@Column(name = "authentication", nullable = false)
	@Enumerated(EnumType.STRING)
	public SurveyAuthentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(SurveyAuthentication authentication) {
		this.authentication = authentication;
	}

	@Column(name = "base", nullable = false)
	public boolean isBase() {
		return base;
	}
	public void setBase(boolean isModel) {
		this.base = isModel;
	}
	/**
	 * Returns the same field as isBase; only isBase carries the column mapping.
	 */
	public boolean getBase() {
		return base;
	}

}
