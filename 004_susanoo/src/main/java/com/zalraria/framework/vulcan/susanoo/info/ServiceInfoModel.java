/*
 * Defines the JSON shape that the info service returns: a top-level "service-list" whose entries
 * each carry a name, "up-time", "request-count" and "process-list". The hyphenated keys come from
 * Gson's @SerializedName when the model is serialized.
 */
package com.zalraria.framework.vulcan.susanoo.info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceInfoModel {

    @SerializedName("service-list")
    ArrayList<ServiceModel> serviceList = new ArrayList<ServiceModel>();

    public class ServiceModel {

        public String name = "";
        @SerializedName("up-time")
        public long upTime = 0;
        @SerializedName("request-count")
        public long reqCount = 0;
        @SerializedName("process-list")
        public ArrayList<String> processList = new ArrayList<String>();

        public ServiceModel(String name, long uptime, long requestCount) {
            this.name = name;
            this.upTime = uptime;
            this.reqCount = requestCount;
        }
    }

}
