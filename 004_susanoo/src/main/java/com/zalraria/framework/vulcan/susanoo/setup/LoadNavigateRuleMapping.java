/*
 * Reads this context's allowed page transitions from VULCAN_NAVIGATE_RULE. It installs them in the
 * core plugin connector as a map from a current page to the list of pages that may follow it. Rows
 * are grouped by current_page in the order they are read. Errors are logged and the map built so
 * far is returned.
 */
package com.zalraria.framework.vulcan.susanoo.setup;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

@BusinessProcess("load-navigate-rule-mapping")
public class LoadNavigateRuleMapping extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        VulcanCorePluginConnector.setNavigateRuleMapping(LoadNavigateRule(VulcanCore.CONTEXT));
        return SUCCESS;
    }

    public HashMap<String, ArrayList<String>> LoadNavigateRule(String CONTEXT) {
        // Example: the rows (A, B), (A, C), (B, A) give {A=[B, C], B=[A]}. A repeated row adds a
        // duplicate entry to the list.
        HashMap<String, ArrayList<String>> NAVIGATE_RULE = new HashMap<String, ArrayList<String>>();
        try {
            String SQL = "SELECT current_page, next_page FROM VULCAN_NAVIGATE_RULE WHERE context_name='" + CONTEXT + "'";
            ResultSet resultSet = executeQuery(SQL);
            if (resultSet != null) {
                if (!resultSet.isBeforeFirst()) {
                    resultSet.beforeFirst();
                }
                while (resultSet.next()) {
                    String current_page = resultSet.getString("current_page");
                    String next_page = resultSet.getString("next_page");
                    ArrayList<String> pageData = null;
                    // An existing list is extended in place. Only a newly created list actually
                    // needs the put below to enter the map.
                    if (NAVIGATE_RULE.containsKey(current_page)) {
                        pageData = NAVIGATE_RULE.get(current_page);
                    } else {
                        pageData = new ArrayList<String>();
                    }
                    pageData.add(next_page);
                    NAVIGATE_RULE.put(current_page, pageData);
                    log.debug("Load Navigate Rule : current_page=" + resultSet.getString("current_page") + " next_page=" + resultSet.getString("next_page"));
                }
            }
        } catch (Exception err) {
            log.error("Load navigate rule error", err);
        }
        return NAVIGATE_RULE;
    }

}
