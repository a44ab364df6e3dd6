/*
 * Serves as a JNDI factory for tests. Each getInitialContext builds a MariaDB data source from the
 * property vulcan.db.url, or from a local default URL, and returns a mocked Context whose lookup
 * of jdbc/vulcan gives that source. Any other name gets Mockito's default null.
 */
package com.zalraria.framework.vulcan;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Test naming: binds jdbc/vulcan, as the container does, to the MariaDB that .ci/run starts
 * (system property vulcan.db.url).
 */
public class TestNaming implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		try {
			MariaDbDataSource dataSource = new MariaDbDataSource(System.getProperty("vulcan.db.url",
					"jdbc:mariadb://localhost:3306/vulcan?user=vulcan&password=vulcan"));
			Context context = mock(Context.class);
			when(context.lookup("jdbc/vulcan")).thenReturn(dataSource);
			return context;
		} catch (Exception ex) {
			// Any failure is rethrown as a NamingException that carries only its text.
			throw new NamingException(ex.toString());
		}
	}
}
