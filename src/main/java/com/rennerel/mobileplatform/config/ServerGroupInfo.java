package com.rennerel.mobileplatform.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One server group of gameconfig/configure.xml, as LoginServerConfig fills it: the TCP gate
 * address and ports, the login host (host:port, no scheme), the download bases (each ending in
 * "/"; entry 0 is where ROMs and saves come from), and the interface and achievement URLs.
 */
public class ServerGroupInfo {
    public String ip_ = "";
    public String domain_ = "";
    public int tcp_port_;
    public int udp_port_;
    public String http_login_ = "";
    public List<String> http_download_ = new ArrayList<String>();
    public String http_download_update_ = "";
    public String http_int_ = "";
    public String http_int_report = "";
    public String http_ach_self_ = "";
    public String http_ach_orther_ = "";

    public void setIp(String ip) {
        ip_ = ip.trim();
    }

    public void setDomain(String domain) {
        domain_ = domain.trim();
    }

    /**
     * The login screen's server spinner shows each group by this text: its domain, or its ip when
     * no domain is given.
     */
    @Override
    public String toString() {
        return domain_.isEmpty() ? ip_ : domain_;
    }
}
