/*
 * Loads an XHTML layout template from a temporary folder and drives VulcanServletFilter with a
 * mocked request, response and chain. The chain writes a panel into the buffered response it is
 * given, and the filter writes the merged page to the real writer. A second test calls Merge
 * directly to show how repeated, unknown, empty and adjacent panels are handled.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.FilterChain;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The filter buffers the XHTML page and merges its panels into the layout template. */
class LayoutTest {

	@Test
	void theFilterMergesThePagePanelsIntoTheLoadedTemplate(@TempDir Path dir) throws Exception {
		// The template contains line breaks and a tab, a body panel with default text "sample",
		// and an empty side panel marker.
		Files.writeString(dir.resolve("main.xhtml"), "<html>\n\t<body><!--panel-body!-->sample<!--/panel-body!--><!--panel-side!--></body>\n</html>");
		VulcanCore.loadLayoutTemplates(dir.toString());
		// Loading removes the line breaks and tab and drops the panel's default content, leaving
		// only the opening markers as placeholders.
		assertEquals("<html><body><!--panel-body!--><!--panel-side!--></body></html>", VulcanCore.layoutTemplates.get("main.xhtml"));

		HttpServletRequest request = mock(HttpServletRequest.class);
		// The request attribute names which loaded template the filter uses.
		when(request.getAttribute(PARAM.LAYOUT_TEMPLATE.getParamValue())).thenReturn("main.xhtml");
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter out = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(out, true));
		FilterChain chain = mock(FilterChain.class);
		// The chain plays the page: its second argument is the filter's buffered response, and it
		// writes a body panel into it.
		doAnswer(call -> {
			ServletResponse buffered = call.getArgument(1);
			// The assertion below expects "$1" to come out literally, so page text must not be
			// read as a replacement pattern.
			buffered.getWriter().print("<!--panel-body!-->Hi $1<!--/panel-body!-->");
			return null;
		}).when(chain).doFilter(any(), any());

		VulcanServletFilter filter = new VulcanServletFilter();
		filter.init(null);
		filter.doFilter(request, response, chain);
		// The body placeholder is filled. The side marker received no content and is gone from the
		// filter's output.
		assertEquals("<html><body>Hi $1</body></html>", out.toString());
	}

	@Test
	void mergeJoinsRepeatedPanelsAndReturnsAPageWithoutPanelsUnchanged() {
		VulcanServletFilter filter = new VulcanServletFilter();
		String template = "<div><!--panelA!--></div><p><!--panelB!--></p>";
		// Both panelA blocks are joined in order as "12". panelC has no placeholder and is left
		// out. panelB got no content and keeps its marker here.
		assertEquals("<div>12</div><p><!--panelB!--></p>",
				filter.Merge(template, "<!--panelA!-->1<!--/panelA!--><!--panelA!-->2<!--/panelA!--><!--panelC!-->x"));
		// A page with no panel markers is returned unchanged instead of the template.
		assertEquals("plain", filter.Merge(template, "plain"));
		// Placeholders next to each other are both filled.
		assertEquals("<p>12</p>", filter.Merge("<p><!--panelA!--><!--panelB!--></p>", "<!--panelA!-->1<!--/panelA!--><!--panelB!-->2<!--/panelB!-->"));
	}
}
