package com.galbetia.magiccollection.http.model;

import com.galbetia.magiccollection.other.AppConfig;
import com.hjq.http.config.IRequestServer;

/**
 * The backend every API path is resolved against.
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        // API paths such as "collect/..." are appended to this host.
        return AppConfig.getHostUrl();
    }
}
