/*
 * Registered as the "validate-navigate" business process, its execute returns SUCCESS for any
 * input without reading the parameters.
 */
package com.zalraria.framework.vulcan.susanoo;

import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

@BusinessProcess("validate-navigate")
public class ValidateNavigateRule extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        return SUCCESS;
    }

}
