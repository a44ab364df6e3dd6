/*
 * Loads the susanoo plugin.xml from the class path, sets CONTEXT to vulcan and runs the startup
 * service. The setup loaders listed there read that context's rows into the layout, page root,
 * message code, navigate rule and validate model mappings. The assertions expect rows that the
 * test database must already hold.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalraria.framework.vulcan.define.enumeration.Language;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The susanoo plugin.xml puts the setup loaders in the startup service, which reads their rows. */
class SetupLoadersTest {

	@Test
	void theStartupServiceLoadsTheMappingsOfTheContext() throws Exception {
		VulcanCore.PROCESS_PACKAGE = "com.zalraria.framework.vulcan.susanoo";
		VulcanCore.loadSettingFromUrl(getClass().getClassLoader().getResource("plugin.xml"));
		// The loaders read rows for this context, so it is set before executeStartup.
		VulcanCore.CONTEXT = "vulcan";

		VulcanCore.executeStartup();

		assertArrayEquals(new String[][] { { ".*", "default.xhtml" } }, VulcanCorePluginConnector.getHtmlLayoutMapping());
		// The page root for the pattern ".*" is the empty string.
		assertArrayEquals(new String[][] { { ".*", "" } }, VulcanCorePluginConnector.getPageRootMapping());
		assertEquals("ไม่พบหน้านี้", VulcanCorePluginConnector.getMessageCodeMapping().get("1001").getMessage(Language.THAI));
		assertEquals("Page not found", VulcanCorePluginConnector.getMessageCodeMapping().get("1001").getMessage(Language.ENGLISH));
		assertEquals(Arrays.asList("/index.service"), VulcanCorePluginConnector.getNavigateRuleMapping().get("*"));
		assertEquals("error", VulcanCorePluginConnector.getValidateModelMapping().get("number").getResponseCase());
		// The "number" validate model accepts "12" and answers with the case "error" when it
		// fails.
		assertEquals(true, VulcanCorePluginConnector.getValidateModelMapping().get("number").validateObject("12"));
	}
}
