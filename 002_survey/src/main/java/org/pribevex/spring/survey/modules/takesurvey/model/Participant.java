/*
 * JPA entity stored in the "participants" table, whose equality and hash code rest only on code
 * and email, never on the id, so a new unsaved instance equals a stored row that has the same two
 * values.
 */
package org.pribevex.spring.survey.modules.takesurvey.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.pribevex.spring.core.model.AbstractPersistentEntity;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A person invited to take a survey, known by a code and an email address.
 */
@Entity
@Table(name = "participants")
public class Participant extends AbstractPersistentEntity {

	private static final long serialVersionUID = 4207519830546203418L;

	private String code;

	private String email;

	/**
	 * Reads through the getters, and instanceof lets subclass instances compare equal; two
	 * participants whose code and email are both null are equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof Participant)) {
			return false;
		}

		Participant that = (Participant) object;

		return new EqualsBuilder()
				.append(this.getCode(), that.getCode())
				.append(this.getEmail(), that.getEmail())
				.isEquals();
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder takes two odd numbers, used as seed and multiplier; hashing the same
		// fields as equals keeps equal participants at one hash code.
		return new HashCodeBuilder(-83574467, 150340475)
				.append(getCode())
				.append(getEmail()).toHashCode();
	}

	@Override
	public String toString() {
		// Unlike equals, the text includes the id.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("id", getId())
				.append("code", getCode())
				.append("email", getEmail())
				.toString();
	}

	@Column(name = "code", length = 75)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "email", length = 255)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
