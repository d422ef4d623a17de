package com.sysalio.mobile.common.utils;

/**
 * The app's backend address. It comes from the system property "sysalio.backend"
 * (default http://127.0.0.1:18080/). Callers append paths that start with "/sysalio-interface/".
 */
public class DomainUrl {

    public static final String BACKEND_PROPERTY = "sysalio.backend";
    public static final String DEFAULT_BACKEND = "http://127.0.0.1:18080/";

    /**
     * @param type which server; the app has only its backend (1)
     * @return the backend's address without a trailing '/'
     */
    public static String GetDomainUrl(int type) {
        String url = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND).trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The setting for the fixed local addresses the code names (see deviceAddress). */
    public static final String DEVICE_PROPERTY = "sysalio.device.address";

    /**
     * A fixed address the code names on the local network (the speaker's own 192.168.2.1, the
     * AirKiss broadcast 255.255.255.255): the system property "sysalio.device.address" ("host" or
     * "host:port") when set, else that address. Runs and tests set it to 127.0.0.1 and the port of
     * the speaker stand-in.
     */
    public static String deviceAddress(String fixed) {
        String address = System.getProperty(DEVICE_PROPERTY, "").trim();
        return address.isEmpty() ? fixed : address;
    }

    /** The host part of deviceAddress(fixed), for the addresses the code reaches on its own ports. */
    public static String deviceHost(String fixed) {
        return deviceAddress(fixed).split(":")[0];
    }
}
