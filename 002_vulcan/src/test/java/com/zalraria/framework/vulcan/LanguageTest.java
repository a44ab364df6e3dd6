/*
 * Registers a Thai content file and a path that does not exist with LanguageContentManager. It
 * then maps message code M1 and reads it through a page helper, whose LANGUAGE field picks which
 * text of the message is returned.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalraria.framework.vulcan.define.MessageModel;
import com.zalraria.framework.vulcan.define.enumeration.Language;
import com.zalraria.framework.vulcan.manager.LanguageContentManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Language content files and message codes. */
class LanguageTest {

	@Test
	void contentFilesAreKeptByLanguageCodeAndMessagesFollowTheProcessLanguage(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("content_th.properties"), "title=\\u0e2b\\u0e19\\u0e49\\u0e32\n");
		LanguageContentManager.addLangage(Language.THAI.getLangString(), dir.resolve("content_th.properties").toString());
		LanguageContentManager.addLangage(Language.ENGLISH.getLangString(), dir.resolve("missing.properties").toString());
		assertEquals("หน้า", LanguageContentManager.getLanguageContent(Language.THAI).get("title"));
		// A file that cannot be read leaves that language with no content, so the lookup gives
		// null rather than an empty map.
		assertNull(LanguageContentManager.getLanguageContent(Language.ENGLISH));

		MessageModel message = new MessageModel("M1", "Hello");
		message.setMessage(Language.THAI, "สวัสดี");
		VulcanCorePluginConnector.addMessageCodeMapping(message);
		ProcessHelpersTest.Helper page = new ProcessHelpersTest.Helper();
		// Before LANGUAGE is set, the helper gets the message's default text.
		assertEquals("Hello", page.getMessage("M1"));
		page.LANGUAGE = Language.THAI;
		assertEquals("สวัสดี", page.getMessage("M1"));
		// An unmapped code comes back as the code wrapped in braces.
		assertEquals("{M2}", page.getMessage("M2"));
	}
}
