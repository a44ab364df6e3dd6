/*
 * Loads this context's pairs of user-agent regex and page root from VULCAN_PAGE_ROOT_MAPPING and
 * installs them in the core plugin connector. It sizes the array by moving to the last row,
 * rewinds, and then fills one [regex, page_root] row per record. If the result set is null or any
 * exception occurs, the current array is returned.
 */
package com.zalraria.framework.vulcan.susanoo.setup;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.sql.ResultSet;

@BusinessProcess("load-page-root-mapping")
public class LoadPageRootMapping extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        VulcanCorePluginConnector.setPageRootMapping(loadPageRootMapping(VulcanCore.CONTEXT));
        return SUCCESS;
    }

    public String[][] loadPageRootMapping(String CONTEXT) {
        // A zero-length 0x2 array is what callers receive when the query yields nothing or fails
        // before sizing.
        String[][] PAGE_ROOT_MAPPING = new String[0][2];
        ResultSet resultSet = null;
        String SQL = "SELECT ua_regex,page_root FROM VULCAN_PAGE_ROOT_MAPPING WHERE context_name='"
                + CONTEXT + "'";
        try {
            resultSet = executeQuery(SQL);
            if (resultSet != null) {
                // For example, 5 rows leave the cursor on row 5 and getRow() returns 5. An empty
                // result gives 0, and the array then stays zero-length.
                resultSet.last();
                int rowsCount = resultSet.getRow();
                // Rewinding is required because the cursor sits on the last row after last().
                if (!resultSet.isBeforeFirst()) {
                    resultSet.beforeFirst();
                }
                PAGE_ROOT_MAPPING = new String[rowsCount][2];
                int count = 0;
                while (resultSet.next()) {
                    PAGE_ROOT_MAPPING[count][0] = resultSet.getString("ua_regex");
                    PAGE_ROOT_MAPPING[count][1] = resultSet.getString("page_root");
                    log.debug("Page Root mapping : " + PAGE_ROOT_MAPPING[count][0] + " > " + PAGE_ROOT_MAPPING[count][1]);
                    count++;
                }
            }
        } catch (Exception e) {
            // Only the message text is logged here; the exception itself is not passed to the
            // logger.
            log.error("Load Page root mapping error");
        }
        return PAGE_ROOT_MAPPING;
    }

}
