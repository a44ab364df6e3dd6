/*
 * Serves an HTML status page for GET and POST alike. It gathers text summaries from the internal
 * monitor, service list, machine, bone and config dumps and the state buffer task count, and turns
 * their newlines into line-break tags. It then wraps them in a page that reloads itself from the
 * same URI every 10 seconds. The request URI passes through escapeHtml before it is placed in
 * attribute values.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.common.util.Machine;
import com.zalraria.framework.vulcan.manager.InternalMonitor;
import com.zalraria.framework.vulcan.statebuffer.StateBufferEngine;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VulcanInfoServlet extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest _request, HttpServletResponse _response) throws ServletException {
		// Any exception while building or writing the page is passed to the container, which
		// logs it and answers with an error status.
		try {
			PrintWriter out;
			String info = "";

			// Set before getWriter, because a content type set after the writer is obtained can no
			// longer change the writer's encoding.
			_response.setContentType("text/html");
			out = _response.getWriter();

			info += "Vulcan 1.0.0\n\n";
			info += "Internal Monitor \n" + InternalMonitor.getInstance() + "\n";
			info += "Service List\n" + InternalMonitor.getServiceList() + "\n";
			info += "Machine \n" + Machine.getSummary() + "\n";
			info += "Bone \n" + VulcanCore.dumpBones() + "\n";
			info += "Config \n" + VulcanCore.dumpConfig() + "\n";
			info += "StateBuffer \n" + StateBufferEngine.TASK_COUNT + "\n";

			// Runs before the page shell is built, so only the summary text is converted; the
			// regex "\n" matches a literal newline.
			info = info.replaceAll("\n", "<br />");
			// Escaped because the URI goes inside the double-quoted attributes of the prefetch
			// link and the Refresh meta tag.
			String requestURI = escapeHtml(_request.getRequestURI());
			String pageBegin = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" + "<meta http-equiv=\"Content-type\" content=\"text/html; charset=UTF-8\" />" + "<link rel=\"prefetch\" href=\"" + requestURI + "\" />" + "<meta http-equiv=\"Refresh\" content=\"10; URL=" + requestURI + "\" />" + "<title>Vulcan Framework</title>";
			pageBegin += "</head><body>";
			String pageEnd = "</body></html>";

			out.print(pageBegin);

			// Date.toString prints the current time in the server's default time zone.
			out.print("Update on " + new Date() + "<br/><br/>");

			out.print(info);
			out.print(pageEnd);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void doGet(HttpServletRequest _request, HttpServletResponse _response) throws ServletException {
		// GET delegates to doPost, so both methods produce the same page.
		doPost(_request, _response);
	}

	/**
	 * Replaces each of & < > " ' with its entity one character at a time, so nothing is escaped
	 * twice. For example, a"b<c becomes a&quot;b&lt;c. A null value yields "".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
