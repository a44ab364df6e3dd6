/*
 * Builds plugin jars on disk and checks how VulcanCore reads them. collectPlugins orders plugin
 * ids so that each comes after the ids in its plugin-list. loadPlugin applies a jar's plugin.xml
 * mappings and its plugin.properties config. extractJspZip unpacks a .jsp.zip next to WEB-INF.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plugin jars with plugin.xml, dependency order, plugin.properties and .jsp.zip extraction. */
class PluginTest {

	/**
	 * Entries come as name/content pairs, so an odd count would read past the array. Each content
	 * is written as UTF-8. The parent directories are made first so that WEB-INF/lib exists.
	 */
	static File jar(File file, String... entries) throws Exception {
		file.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		out.close();
		return file;
	}

	/**
	 * deps is raw XML placed inside plugin-list, so an empty string gives an empty plugin-list.
	 */
	private static String plugin(String id, String deps, String body) {
		return "<plugin><plugin-id>" + id + "</plugin-id><plugin-list>" + deps + "</plugin-list>" + body + "</plugin>";
	}

	@Test
	void pluginsLoadAfterTheirDependenciesWithSettingsPropertiesAndJsps(@TempDir Path dir) throws Exception {
		File lib = dir.resolve("WEB-INF/lib").toFile();
		File[] jars = {
				jar(new File(lib, "a.jar"), "plugin.xml", plugin("shop", "<plugin-id>base</plugin-id>",
						"<page-mapping><page uri=\"/shop.service\" service=\"shop\"/></page-mapping>"), "plugin.properties", "SHOP_KEY=42\n"),
				jar(new File(lib, "b.jsp.zip"), "plugin.xml", plugin("base", "", ""), "base/page.jsp", "<p/>", "../evil.jsp", "x") };
		// Only shop is put in PLUGIN_LIST. The expected order still starts with base, because shop
		// lists base in its plugin-list.
		VulcanCore.PLUGIN_LIST.add("shop");

		assertEquals(Arrays.asList("base", "shop"), VulcanCore.collectPlugins(jars));
		// The same order when the dependency's jar comes first; a plugin without a plugin-list is taken too.
		File solo = jar(new File(lib, "0.jar"), "plugin.xml", "<plugin><plugin-id>solo</plugin-id></plugin>");
		VulcanCore.PLUGIN_LIST.add("solo");
		// The dependency-free solo jar is passed first yet comes last, so the order is not the
		// order of the jar array.
		assertEquals(Arrays.asList("base", "shop", "solo"), VulcanCore.collectPlugins(new File[] { solo, jars[1], jars[0] }));

		// jars[0] holds plugin id shop, so asking it for base is expected to fail and asking for
		// shop to succeed.
		assertFalse(VulcanCore.loadPlugin(jars[0].getPath(), "base"));
		assertTrue(VulcanCore.loadPlugin(jars[0].getPath(), "shop"));
		assertEquals("shop", VulcanCorePluginConnector.getPageMapping().get("/shop.service").service);
		// The key from plugin.properties is expected to be readable as config.
		assertEquals("42", VulcanCore.getConfig("SHOP_KEY"));

		// The zip sits in WEB-INF/lib, yet page.jsp is expected two levels up, in the folder that
		// holds WEB-INF. The entry named with "../" must not be written above that folder.
		VulcanCore.extractJspZip(jars[1]);
		assertEquals("<p/>", Files.readString(dir.resolve("base/page.jsp")));
		assertFalse(new File(dir.toFile(), "../evil.jsp").exists());
	}
}
