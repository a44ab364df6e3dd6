/*
 * Reads the VULCAN_MASTER_CONFIG rows for one context name from a data source, making one inner
 * Config per row from its context_name, name, value and active columns. Without a name, the data
 * source is the one the plugin connector reports.
 */
package com.zalraria.framework.vulcan.core.db;

import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.database.DBCore;

import java.sql.SQLException;
import java.util.ArrayList;

public class MasterConfig {

    public String datasourceName = "";

    public MasterConfig(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public MasterConfig() {
        this.datasourceName = VulcanCorePluginConnector.getDataBaseDataSourceName();
    }

    public Config[] getConfig(String context) throws SQLException {
        String sql = "SELECT * from VULCAN_MASTER_CONFIG where context_name=?";
        java.sql.ResultSet results = null;
        ArrayList<Config> masterConfig = new ArrayList<Config>();

        results = DBCore.executePrepareQuery(DBCore.getDBConnection(datasourceName), sql, context);

        if (results != null) {
            // Rewinds so the loop starts from the first copied row.
            results.beforeFirst();
            while (results.next()) {
                masterConfig.add(new MasterConfig.Config(results));
            }
        }

        // Gives an empty array, not null, when no row matches.
        return masterConfig.toArray(new MasterConfig.Config[masterConfig.size()]);
    }

    public class Config {

        public String context_name = null;
        public String name = null;
        public String value = null;
        public int active = 0;

        public Config(java.sql.ResultSet results) throws SQLException {
            context_name = results.getString("context_name");
            name = results.getString("name");
            value = results.getString("value");
            active = results.getInt("active");
        }
    }

    /**
     * Doubles each single quote, so it's becomes it''s; null is returned unchanged.
     */
    public String escapeSql(String in) {
        if (in == null) {
            return null;
        }
        return in.replaceAll("\\'", "''");
    }
}
