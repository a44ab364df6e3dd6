/*
 * Reports every service in the core plugin connector's service mapping as JSON. For each service
 * name it copies the up-time, the request count and each process entry into a ServiceInfoModel. It
 * then serializes that model with getJSON and sends the bytes as the response. Send errors are
 * logged, and the process still returns SUCCESS.
 */
package com.zalraria.framework.vulcan.susanoo.info;

import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.ServiceModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

@BusinessProcess("info-service")
public class InfoService extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {
        log.debug("Finger Print=" + getFingerPrint(this.getClass()));
        HashMap<String, ServiceModel> serviceMapping = VulcanCorePluginConnector.getServiceMapping();
        ServiceInfoModel info = new ServiceInfoModel();

        // Entries follow HashMap key iteration order, so the order of service-list can change
        // between runs.
        for (String serviceName : serviceMapping.keySet()) {
            ServiceModel serviceModel = serviceMapping.get(serviceName);

            // ServiceModel is a non-static inner class, so it must be created through an outer
            // instance; info.new ties the entry to this info object.
            ServiceInfoModel.ServiceModel model = info.new ServiceModel(serviceName, serviceModel.getUpTime(), serviceModel.getRequestCount());
            for (int i = 0; i < serviceModel.PROCESS.size(); i++) {
                model.processList.add(serviceModel.PROCESS.get(i));
            }
            info.serviceList.add(model);
        }
        String jsonOut = getJSON(info);

        try {
            // getBytes() with no argument encodes with the platform default charset.
            sendByteStream(vhp, "text/html", jsonOut.getBytes());
        } catch (Exception ex) {
            Logger.getLogger(InfoService.class.getName()).log(Level.SEVERE, null, ex);
        }
        return SUCCESS;
    }

}
