/*
 * Runs the session and shutdown services through the servlet listeners. Each service is mapped to
 * the process Seen, which records the id of the session it receives, or "no session". The create
 * and destroy listeners are also expected to move a static session counter up and down.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.SkeletonScheduleEngine;
import com.zalraria.framework.vulcan.define.ServiceModel;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;

/** Session services and counter, and the shutdown service on stop. */
class SessionAndStopTest {

	/**
	 * Static and shared by both tests, so each test clears it before the calls it checks.
	 */
	static ArrayList<Object> SEEN = new ArrayList<Object>();

	public static class Seen extends VulcanProcess {
		public String execute(VulcanHashParameter p) {
			SEEN.add(p.get(PARAM.SESSION) == null ? "no session" : ((HttpSession) p.get(PARAM.SESSION)).getId());
			return null;
		}
	}

	@Test
	void sessionServicesRunWithTheSessionAndTheCounterFollows() {
		SEEN.clear();
		// The listener finds its service by these fixed names. Mapping the process and both
		// services here makes each listener call run Seen.
		VulcanCorePluginConnector.addProcessClassMapping("seen", Seen.class.getName());
		VulcanCorePluginConnector.addServiceMapping(new ServiceModel("service-session-create-process", "seen"));
		VulcanCorePluginConnector.addServiceMapping(new ServiceModel("service-session-destroy-process", "seen"));
		HttpSession session = mock(HttpSession.class);
		when(session.getId()).thenReturn("S1");
		HttpSessionEvent event = new HttpSessionEvent(session);
		VulcanServletSessionListener listener = new VulcanServletSessionListener();

		listener.sessionCreated(event);
		// The counter is expected at 1 after one create and back at 0 after the destroy, so the
		// test assumes it starts at 0.
		assertEquals(1, VulcanServletSessionListener.SESSION_COUNTER);
		listener.sessionDestroyed(event);
		assertEquals(0, VulcanServletSessionListener.SESSION_COUNTER);
		// Both the create and destroy services received the same session, S1.
		assertEquals("[S1, S1]", SEEN.toString());
	}

	@Test
	void contextDestroyedRunsTheShutdownServiceAndStopsTheFramework() {
		VulcanCorePluginConnector.addProcessClassMapping("seen", Seen.class.getName());
		VulcanCorePluginConnector.addServiceMapping(new ServiceModel("service-shutdown-process", "seen"));
		// Cleared after the mappings and just before contextDestroyed, so SEEN holds only the
		// shutdown service's entry.
		SEEN.clear();
		// A null event is passed, and the shutdown service gets no session in its map.
		new VulcanServletListener().contextDestroyed(null);
		assertEquals("[no session]", SEEN.toString());
		// Stopping is expected to halt the schedule engine and clear the system logger.
		assertFalse(SkeletonScheduleEngine.isRunning);
		assertNull(Environment.getSystemLogger());
	}
}
