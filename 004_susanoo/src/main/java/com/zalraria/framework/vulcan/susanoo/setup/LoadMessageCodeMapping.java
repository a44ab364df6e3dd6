/*
 * Builds this context's message table from VULCAN_MESSAGE and installs it in the core plugin
 * connector. Each row carries a code, a language and a text, and rows that share a code are merged
 * into one MessageModel holding a text per language. A null result set or a read error leaves
 * whatever was gathered so far, and that partial map is returned after logging.
 */
package com.zalraria.framework.vulcan.susanoo.setup;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.MessageModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.Language;

import java.sql.ResultSet;
import java.util.HashMap;

@BusinessProcess("load-message-code-mapping")
public class LoadMessageCodeMapping extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        VulcanCorePluginConnector.setMessageCodeMapping(LoadMessageFromDB(VulcanCore.CONTEXT));
        return SUCCESS;
    }

    public HashMap<String, MessageModel> LoadMessageFromDB(String CONTEXT) {
        HashMap<String, MessageModel> MESSAGE_CODE = new HashMap<String, MessageModel>();
        ResultSet resultSet = null;
        String SQL = "SELECT code,language,message FROM VULCAN_MESSAGE WHERE context_name='"
                + CONTEXT + "'";
        try {
            resultSet = executeQuery(SQL);
            if (resultSet != null) {
                // Makes the loop start from the first row even if the cursor has already been
                // moved.
                if (!resultSet.isBeforeFirst()) {
                    resultSet.beforeFirst();
                }
                while (resultSet.next()) {
                    String code = resultSet.getString("code");
                    String lang = resultSet.getString("language");
                    String message = resultSet.getString("message");
                    Language language = Language.getLanguage(lang);
                    // Example: the rows (E01, lang A, text a) and then (E01, lang B, text b) give
                    // a single E01 model. The first row creates it with a and sets a for A; the
                    // second row only adds b for B.
                    if (MESSAGE_CODE.containsKey(code)) {
                        MessageModel messageModel = MESSAGE_CODE.get(code);
                        messageModel.setMessage(language, message);
                        MESSAGE_CODE.put(code, messageModel);
                        log.info("Load message from DB (update)" + messageModel);
                    } else {
                        // The first row's text goes into the constructor as well as under its
                        // language. The model's base message therefore comes from whichever row
                        // for that code arrives first. The query has no ORDER BY, so that row
                        // order is left to the database.
                        MessageModel messageModel = new MessageModel(code, message);
                        messageModel.setMessage(language, message);
                        MESSAGE_CODE.put(code, messageModel);
                        log.info("Load message from DB (new)" + messageModel);
                    }
                }
            }
        } catch (Exception e) {
            log.error("Load Message from DB SQL error", e);
        }
        return MESSAGE_CODE;
    }

}
