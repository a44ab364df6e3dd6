/*
 * Loads this context's validation rules from VULCAN_VALIDATE_RULE into a map keyed by rule name
 * and installs that map in the core plugin connector. Each row becomes one ValidateModel holding
 * the rule text, a regex flag, an error code and a response case. A null result set or a read
 * error leaves the map partly filled; the error is logged and the map returned.
 */
package com.zalraria.framework.vulcan.susanoo.setup;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.ValidateModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.sql.ResultSet;
import java.util.HashMap;

@BusinessProcess("load-validate-model-mapping")
public class LoadValidateModelMapping extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        VulcanCorePluginConnector.setValidateModelMapping(loadValidateRuleFromDB(VulcanCore.CONTEXT));
        return SUCCESS;
    }

    private HashMap<String, ValidateModel> loadValidateRuleFromDB(String CONTEXT) {
        HashMap<String, ValidateModel> VALIDATE_MODEL_LIST = new HashMap<String, ValidateModel>();
        ResultSet resultSet = null;
        String SQL = "SELECT name,validate_rule,error_code,is_class,response_case FROM VULCAN_VALIDATE_RULE WHERE context_name='" + CONTEXT + "'";
        try {
            resultSet = executeQuery(SQL);
            if (resultSet != null) {
                if (!resultSet.isBeforeFirst()) {
                    resultSet.beforeFirst();
                }
                while (resultSet.next()) {
                    String name = resultSet.getString("name");
                    String rule = resultSet.getString("validate_rule");
                    String errorCode = resultSet.getString("error_code");
                    String responseCase = resultSet.getString("response_case");

                    // An is_class of 0 marks the rule as a regex, and any other value, such as 1,
                    // leaves the flag false. JDBC getInt returns 0 for SQL NULL, so a NULL
                    // is_class also counts as a regex.
                    int isClass = resultSet.getInt("is_class");
                    boolean isRuleIsRegex = false;
                    if (isClass == 0) {
                        isRuleIsRegex = true;
                    }
                    ValidateModel validateModel = new ValidateModel(name, rule, isRuleIsRegex, errorCode, responseCase);
                    // The map is keyed by name, so when two rows share a name the one read last
                    // replaces the earlier one.
                    VALIDATE_MODEL_LIST.put(name, validateModel);
                    log.debug("Get Validate Rule from DB : " + validateModel);
                }
            }
        } catch (Exception e) {
            log.error("Load Validate Rule from DB SQL error", e);
        }
        return VALIDATE_MODEL_LIST;
    }

}
