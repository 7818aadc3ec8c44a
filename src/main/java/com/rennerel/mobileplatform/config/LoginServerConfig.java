/*
 * Reads gameconfig/configure.xml from the app assets into a list of server groups and into the
 * static standin settings, then rewrites the http-prefixed public static String fields of
 * RennerelUrls and MobilePlatformConfig through Local. Instance gives the one shared object.
 * Initialize opens the asset, runs a SAX parse with ServerInfoHandler, and points the URL fields
 * only after the parse, because the standin values come from that parse. The handler keeps the
 * open container element in a HandlerState and the open leaf in a name, and writes leaf text into
 * the current ServerGroupInfo, which joins the list when its servergroup element closes.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginServerConfig {
    /**
     * Filled in document order, one entry per closed servergroup element. It is never cleared, so
     * a second Initialize appends the groups again. MobilePlatformConfig reads entry 0 of this
     * list.
     */
    public List<ServerGroupInfo> server_group_ = new ArrayList<ServerGroupInfo>();

    /**
     * The setting that points the code's fixed server addresses at this machine: configure.xml's
     * {@code <standin http="host:port" h2c="host:port"/>} (the stand-in server of stubs/server).
     * Without it every address stays as the code names it.
     */
    public static String standin_http_;
    /**
     * Set from the h2c attribute of the same standin element; nothing in this class reads it.
     */
    public static String standin_h2c_;
    /**
     * Its {@code <site host="name" at="host:port"/>} children: hosts of the code that keep an
     * address of their own, since the code tells their pages apart by host (ui/WebActivity).
     */
    public static HashMap<String, String> standin_sites_ = new HashMap<String, String>();

    /**
     * Replaces the host (and port) of a fixed address, with or without scheme, by the stand-in's:
     * the address of the host's site, else the one of all other hosts.
     */
    public static String Local(String addr) {
        // A null address comes back as null.
        if (addr == null) {
            return null;
        }
        // An address already pointed at a site keeps it (the URL constants are pointed again at each start).
        String authority = addr.substring(addr.startsWith("http") ? addr.indexOf("//") + 2 : 0).replaceAll("/.*", "");
        // A site is matched by host alone, with any port removed, so "shop:9000" and "shop" both
        // find the entry for "shop".
        String site = standin_sites_.containsValue(authority) ? authority : standin_sites_.get(authority.replaceAll(":.*", ""));
        return Local(addr, site != null ? site : standin_http_);
    }

    public static String Local(String addr, String host) {
        if (addr == null || host == null) {
            return addr;
        }
        boolean scheme = addr.startsWith("http");
        int start = scheme ? addr.indexOf("//") + 2 : 0;
        int end = addr.indexOf('/', start);
        return (scheme ? "http://" : "") + host + (end < 0 ? "" : addr.substring(end));
    }

    /** Points the URL constants of a class (RennerelUrls, MobilePlatformConfig) at the stand-in. */
    private static void PointAtStandIn(Class<?> c) throws IllegalAccessException {
        // getFields lists public fields only, inherited ones included; private and package fields
        // are left alone.
        for (Field f : c.getFields()) {
            // Only static String fields whose current value starts with "http" are rewritten, so
            // null fields and plain names such as folder names are skipped.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class
                    && f.get(null) != null && ((String) f.get(null)).startsWith("http")) {
                f.set(null, Local((String) f.get(null)));
            }
        }
    }

    /**
     * Always returns true, even when the asset cannot be opened or parsed; failures are only
     * printed.
     */
    public boolean Initialize() {
        try {
            // Needs MobilePlatformApplication.GetContext() to return a context already. If opening
            // the asset throws IOException, control jumps to the catch and no URL fields are
            // pointed.
            InputStream ins = MobilePlatformApplication.GetContext().getAssets().open("gameconfig/configure.xml");
            try {
                LoadServerConfig(ins);
            } finally {
                // Closed in finally so the stream is released even if LoadServerConfig throws.
                ins.close();
            }
            // Runs after RennerelUrls.Initialize and MobilePlatformConfig.Initialize (MainLogic).
            PointAtStandIn(RennerelUrls.class);
            // RennerelUrls is handled first; an IllegalAccessException from it skips
            // MobilePlatformConfig.
            PointAtStandIn(MobilePlatformConfig.class);
        } catch (IOException | IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Each of the three checked failures is printed and swallowed, so after a parse error
     * server_group_ keeps the groups that closed before it. The result is always true.
     */
    private boolean LoadServerConfig(InputStream ins) {
        // 得到SAX解析器工厂
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // element names arrive as localName, which the platform parser fills by default
        spf.setNamespaceAware(true);

        try {
            // 创建SAX解析器
            SAXParser sp = spf.newSAXParser();

            // 创建一个事件处理器
            ServerInfoHandler handler = new ServerInfoHandler();

            // 开始解析
            sp.parse(ins, handler);

        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Leaf text is stored only when the open container and the open leaf match a known pair, so a
     * url under httpdownload and a url under httpint land in different fields.
     */
    class ServerInfoHandler extends DefaultHandler {
        HandlerState state_ = HandlerState.Parse_None;
        String element_name_;
        /**
         * The group being filled: created at servergroup start, handed to the outer list at its
         * end, then null until the next group.
         */
        ServerGroupInfo server_group_;
        /**
         * Text of the current leaf, reset at every start tag but not at end tags. Whitespace after
         * a closing tag is appended but stored nowhere, because element_name_ is then empty.
         */
        StringBuilder text_ = new StringBuilder();

        public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {
            // Interned so the == comparisons below against string literals, which are interned
            // too, compare content.
            localName = localName.intern();
            text_.setLength(0);
            if (localName == "servergroup") {
                server_group_ = new ServerGroupInfo();
                element_name_ = localName;
            } else if (localName == "networktcp") {
                state_ = HandlerState.Parse_Tcp;
                element_name_ = localName;
            } else if (localName == "httpdownload") {
                state_ = HandlerState.Parse_Download;
                element_name_ = localName;
            } else if (localName == "httpint") {
                state_ = HandlerState.Parse_Int;
                element_name_ = localName;
            } else if (localName == "httpach") {
                state_ = HandlerState.Parse_Ach;
                element_name_ = localName;
            } else if (localName == "standin") {
                // standin and site only read attributes and leave state_ and element_name_
                // unchanged. A repeated standin element overwrites both fields, and an absent
                // attribute gives null.
                standin_http_ = attributes.getValue("http");
                standin_h2c_ = attributes.getValue("h2c");
            } else if (localName == "site") {
                // A repeated host replaces the earlier address. The map is static, so entries from
                // an earlier parse stay.
                standin_sites_.put(attributes.getValue("host"), attributes.getValue("at"));
            } else if (localName == "ip") {
                element_name_ = localName;
            } else if (localName == "port") {
                element_name_ = localName;
            } else if (localName == "udpport") {
                element_name_ = localName;
            } else if (localName == "httpdomain") {
                element_name_ = localName;
            } else if (localName == "url") {
                element_name_ = localName;
            } else if (localName == "urlupdate") {
                element_name_ = localName;
            } else if (localName == "urlreport") {
                element_name_ = localName;
            } else if (localName == "urlself") {
                element_name_ = localName;
            } else if (localName == "urlother") {
                element_name_ = localName;
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            // The text of a leaf may arrive in several calls; each call sees all of it so far.
            boolean more = text_.length() > 0;
            text_.append(ch, start, length);
            ch = text_.toString().toCharArray();
            start = 0;
            length = ch.length;
            // ch, start and length now cover the whole text so far, so each setter overwrites its
            // field with the longer value. Example: port text "8080" delivered as "80" then "80"
            // sets tcp_port_ to 80, then to 8080.
            if (state_ == HandlerState.Parse_Tcp) {
                if (element_name_ == "ip") {
                    String ip = new String(ch, start, length);
                    server_group_.setIp(ip);
                    LogG.v("zjh_debugtag5", "ip is " + ip);
                } else if (element_name_ == "url") {
                    String url = new String(ch, start, length);
                    LogG.v("zjh_debugtag5", "url1 is " + url);
                    server_group_.setDomain(url);
                } else if (element_name_ == "port") {
                    String port = new String(ch, start, length);
                    // A non-numeric or empty port text makes Integer.parseInt throw
                    // NumberFormatException.
                    server_group_.tcp_port_ = Integer.parseInt(port);
                } else if (element_name_ == "udpport") {
                    String udp_port = new String(ch, start, length);
                    server_group_.udp_port_ = Integer.parseInt(udp_port);
                } else if (element_name_ == "httpdomain") {
                    String url = new String(ch, start, length);
                    server_group_.http_login_ = url;
                }
            } else if (state_ == HandlerState.Parse_Download) {
                if (element_name_ == "url") {
                    String url = new String(ch, start, length);
                    // Several url leaves under httpdownload each add one entry. A later chunk of
                    // the same leaf replaces the last entry with the full text instead of adding a
                    // second one.
                    if (more) {
                        server_group_.http_download_.set(server_group_.http_download_.size() - 1, url);
                    } else {
                        server_group_.http_download_.add(url);
                    }
                } else if (element_name_ == "urlupdate") {
                    String url = new String(ch, start, length);
                    server_group_.http_download_update_ = url;
                }
            } else if (state_ == HandlerState.Parse_Int) {
                if (element_name_ == "url") {
                    String url = new String(ch, start, length);
                    server_group_.http_int_ = url;
                } else if (element_name_ == "urlreport") {
                    String url = new String(ch, start, length);
                    server_group_.http_int_report = url;
                }
            } else if (state_ == HandlerState.Parse_Ach) {
                if (element_name_ == "urlself") {
                    String url = new String(ch, start, length);
                    server_group_.http_ach_self_ = url;
                } else if (element_name_ == "urlother") {
                    String url = new String(ch, start, length);
                    server_group_.http_ach_orther_ = url;
                }
            }
        }

        /**
         * Closing a container returns state_ to Parse_None; closing a leaf only clears
         * element_name_, so the next leaf in the same container is still read under that
         * container's state.
         */
        public void endElement(String uri, String localName, String qname) throws SAXException {
            localName = localName.intern();
            if (localName == "servergroup") {
                // A servergroup without any leaves still adds an empty ServerGroupInfo.
                LoginServerConfig.this.server_group_.add(server_group_);
                server_group_ = null;
                state_ = HandlerState.Parse_None;
                element_name_ = "";
            } else if (localName == "networktcp") {
                state_ = HandlerState.Parse_None;
                element_name_ = "";
            } else if (localName == "httpdownload") {
                state_ = HandlerState.Parse_None;
                element_name_ = "";
            } else if (localName == "httpint") {
                state_ = HandlerState.Parse_None;
                element_name_ = "";
            } else if (localName == "httpach") {
                state_ = HandlerState.Parse_None;
                element_name_ = "";
            } else if (localName == "ip") {
                element_name_ = "";
            } else if (localName == "port") {
                element_name_ = "";
            } else if (localName == "udpport") {
                element_name_ = "";
            } else if (localName == "httpdomain") {
                element_name_ = "";
            } else if (localName == "url") {
                element_name_ = "";
            } else if (localName == "urlupdate") {
                element_name_ = "";
            } else if (localName == "urlreport") {
                element_name_ = "";
            } else if (localName == "urlself") {
                element_name_ = "";
            } else if (localName == "urlother") {
                element_name_ = "";
            }
        }
    }

    /**
     * Under Parse_None, characters stores nothing, whatever leaf is open.
     */
    enum HandlerState {
        Parse_None,
        Parse_Tcp,
        Parse_Download,
        Parse_Int,
        Parse_Ach,
    }

    /**
     * Created on the first call and shared afterwards; the private constructor leaves creation to
     * this method.
     */
    public static LoginServerConfig Instance() {
        if (instance_ == null) {
            instance_ = new LoginServerConfig();
        }
        return instance_;
    }

    private LoginServerConfig() {
    }

    private static LoginServerConfig instance_;
}
