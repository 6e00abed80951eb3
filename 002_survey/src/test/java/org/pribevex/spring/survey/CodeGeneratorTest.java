package org.pribevex.spring.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.pribevex.spring.survey.util.CodeGenerator;

public class CodeGeneratorTest {

	@Test
	public void hashesCodesWithoutSpaces() {
		// Spaces are removed before hashing, so "a b" and "ab" give the same code; null gives
		// null.
		assertEquals("3687", CodeGenerator.getHash("a b"));
		assertEquals(CodeGenerator.getHash("ab"), CodeGenerator.getHash("a b"));
		assertNull(CodeGenerator.getHash(null));
		// 39 * hash("a") + hash("b")
		assertEquals(3881, CodeGenerator.hash(new String[] { "a", "b" }));
		// The polynomial overflows to a negative value; the mask keeps the code positive.
		assertEquals("1757320790", CodeGenerator.getHash("survey"));
	}
}
