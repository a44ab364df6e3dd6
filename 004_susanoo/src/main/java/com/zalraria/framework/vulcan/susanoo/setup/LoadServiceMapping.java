/*
 * Registered as "load-service-mapping", its execute returns SUCCESS without loading or changing
 * anything in the core plugin connector.
 */
package com.zalraria.framework.vulcan.susanoo.setup;

import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

@BusinessProcess("load-service-mapping")
public class LoadServiceMapping extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        return SUCCESS;
    }

}
