/*
 * Loads validate rules from a temporary vulcan.xml and checks them on @Validate fields during
 * VulcanProcess.init. A rule is either a regular expression or the name of a ValidateInterface
 * class registered through the connector. A broken rule throws a VulcanException that carries the
 * rule's response case, the ValidateModel, and a message naming the field. The second test calls
 * rules directly: by model, and by name from a process.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.vulcan.annotation.Input;
import com.zalraria.framework.vulcan.annotation.Validate;
import com.zalraria.framework.vulcan.annotation.ValidateClass;
import com.zalraria.framework.vulcan.define.InputObjectModel;
import com.zalraria.framework.vulcan.define.ValidateInterface;
import com.zalraria.framework.vulcan.define.ValidateModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Validate rules, by regular expression or by class, on @Validate fields. */
class ValidationTest {

	/**
	 * Registered under "even" at setup. A non-number value makes parseInt throw.
	 */
	@ValidateClass("even")
	public static class Even implements ValidateInterface {
		public boolean isValid(Object value) {
			return Integer.parseInt(value.toString()) % 2 == 0;
		}
	}

	/**
	 * code uses the regex rule "number". count uses the class rule "even-count", and its errorCode
	 * E_EVEN is the one expected on the rule model.
	 */
	public static class Order extends VulcanProcess {
		@Input("size")
		int size;
		@Input("code")
		@Validate("number")
		String code;
		@Input("count")
		@Validate(value = "even-count", errorCode = "E_EVEN")
		String count = "0";

		public String execute(VulcanHashParameter p) {
			return null;
		}
	}

	@BeforeAll
	static void rules(@TempDir Path dir) throws Exception {
		Path xml = dir.resolve("vulcan.xml");
		// class=" TRUE " still marks a class rule, since the even check applies in the test.
		// "unknown-class" names a class that is never registered.
		Files.writeString(xml, "<vulcan><validate-rule>"
				+ "<validate name=\"number\" error-code=\"E_NUM\" response-case=\"bad-number\">[0-9]+</validate>"
				+ "<validate name=\"even-count\" class=\" TRUE \" response-case=\"odd\">even</validate>"
				+ "<validate name=\"unknown-class\" class=\"true\">nothing</validate>"
				+ "</validate-rule></vulcan>");
		VulcanCore.LoadSetting(xml.toString());
		VulcanCorePluginConnector.addValidateModelMapping("even", Even.class.getName());
	}

	/**
	 * Each call expects init to throw, and returns the exception for checks.
	 */
	private VulcanException validate(String code, String count) {
		VulcanHashParameter p = new VulcanHashParameter(new HashMap<String, Object>());
		// A number too long for the int field leaves it unset; the fields after it are still checked.
		p.put("size", new InputObjectModel("99999999999"));
		p.put("code", new InputObjectModel(code));
		p.put("count", new InputObjectModel(count));
		return assertThrows(VulcanException.class, () -> new Order().init(p));
	}

	@Test
	void aFieldThatBreaksItsRuleRaisesTheValidateExceptionWithTheRuleCase() throws Exception {
		VulcanException ex = validate("12a", "2");
		// The error code is the fixed validate-exception value, and the response case comes from
		// the rule.
		assertEquals(PARAM.VALIDATE_EXCEPTION.getParamValue(), ex.getErrorCode());
		assertEquals("bad-number", ex.getResponseCase());
		assertEquals("number", ((ValidateModel) ex.getParameter(PARAM.VALIDATE_MODEL)).getName());
		assertTrue(ex.getMessage().contains("'code'"));

		// "12" passes the number rule, so "3" is the first break, caught by the even class.
		ex = validate("12", "3");
		assertEquals("odd", ex.getResponseCase());
		assertEquals("E_EVEN", ((ValidateModel) ex.getParameter(PARAM.VALIDATE_MODEL)).getErrorMessageCode());
		assertTrue(ex.getMessage().contains("'count'"));

		// Valid values and no "size" entry: init is expected to finish without throwing.
		VulcanHashParameter p = new VulcanHashParameter(new HashMap<String, Object>());
		p.put("code", new InputObjectModel("12"));
		p.put("count", new InputObjectModel("4"));
		new Order().init(p);
	}

	@Test
	void aClassRuleWithoutAClassFailsAndAProcessChecksRulesByName() {
		// A class rule whose name has no registered class is expected to report false.
		assertFalse(VulcanCore.getValidateModel("unknown-class").validateObject("1"));
		Order order = new Order();
		// validateObject gives the rule's response case on failure and null on a pass. An unknown
		// rule name also gives null.
		assertEquals("bad-number", order.validateObject("number", "x"));
		assertEquals(null, order.validateObject("number", "7"));
		assertEquals(null, order.validateObject("no-such-rule", "x"));
	}
}
