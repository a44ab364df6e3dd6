/*
 * Loads this context's pairs of user-agent regex and HTML layout from the database and installs
 * them in the core plugin connector. loadHTMLFilterMapping jumps to the last row to size the
 * array, rewinds the cursor, and fills one [regex, layout] row per record. On a null result set or
 * any exception it logs and returns whatever array it has at that point.
 */
package com.zalraria.framework.vulcan.susanoo.setup;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.sql.ResultSet;

@BusinessProcess("load-html-layout-mapping")
public class LoadHtmlLayoutMapping extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        VulcanCorePluginConnector.setHtmlLayoutMapping(loadHTMLFilterMapping(VulcanCore.CONTEXT));
        return SUCCESS;
    }

    public String[][] loadHTMLFilterMapping(String CONTEXT) {
        // Starting from an empty 0x2 array means callers get a zero-length array, not null, when
        // nothing loads.
        String[][] HTML_LAYOUT_MAPPING = new String[0][2];
        ResultSet resultSet = null;
        String SQL = "SELECT ua_regex,layout FROM VULCAN_HTML_LAYOUT_MAPPING WHERE context_name='"
                + CONTEXT + "'";
        try {
            resultSet = executeQuery(SQL);
            if (resultSet != null) {
                // last() followed by getRow() yields the row count: with 3 rows the cursor lands
                // on row 3 and getRow() returns 3, and with no rows it returns 0. This step needs
                // a scrollable result set.
                resultSet.last();
                int rowsCount = resultSet.getRow();
                // After last() the cursor sits on the final row, so it must be rewound or the
                // next() loop would read nothing.
                if (!resultSet.isBeforeFirst()) {
                    resultSet.beforeFirst();
                }
                // If reading fails partway through, this array is still returned, with null
                // entries in the rows that were never filled.
                HTML_LAYOUT_MAPPING = new String[rowsCount][2];
                int count = 0;
                while (resultSet.next()) {
                    HTML_LAYOUT_MAPPING[count][0] = resultSet.getString("ua_regex");
                    HTML_LAYOUT_MAPPING[count][1] = resultSet.getString("layout");
                    log.debug("HTML filter mapping : " + HTML_LAYOUT_MAPPING[count][0] + " > " + HTML_LAYOUT_MAPPING[count][1]);
                    count++;
                }
            }
        } catch (Exception e) {
            log.error("Load HTML layout mapping error", e);
        }
        return HTML_LAYOUT_MAPPING;
    }

}
