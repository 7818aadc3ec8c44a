package standin;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http2.server.HTTP2CServerConnectionFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;

/**
 * STAND-IN GAME SERVER. This is not the app's real server (which cannot be had): it is a plain
 * replacement, for runs and tests on this machine only, that answers what the app sends in the
 * shapes the app reads, from state kept in memory and computed from the requests it gets.
 * <p>
 * It listens on 127.0.0.1 only:
 * <ul>
 * <li>{@link #HTTP_PORT} HTTP/1.1 (and h2c): login ({@code /login/}), gate ({@code /game/},
 * {@code /zone/<id>/}), the JSON web APIs and the files;</li>
 * <li>{@link #GATE_PORT} the TCP gate (frames of 4-byte LE length, 2-byte id, 1-byte flag, protobuf);</li>
 * <li>{@link #H2C_PORT} HTTP/2 cleartext with prior knowledge, for the JSON APIs that HttpApiG fetches;</li>
 * <li>{@link #BBS_PORT} and {@link #RANKING_PORT}, HTTP/1.1 as the first: the forum's and the ranking pages'
 * hosts, which configure.xml's {@code <site>} keeps apart from the others (ui/WebActivity tells pages apart by host).</li>
 * </ul>
 * Billing is never real: orders are created and every pay check answers "not paid" unless a test
 * calls {@link JsonApi#markPaid(String)} itself.
 * <p>
 * Start: {@code mvn -B -q test-compile exec:java@standin} (optionally {@code -Dexec.arguments="account:password,..."}
 * to create accounts at start, with an adult's real name bound). The newest version of the app that
 * its update check offers is its own argument, the system property {@code standin.newest} (by default
 * the app's own versionName, so that no update is offered); a test sets {@code json.newestVersion}.
 */
public class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 18601;
    public static final int GATE_PORT = 18602;
    public static final int H2C_PORT = 18603;
    public static final int BBS_PORT = 18604;
    public static final int RANKING_PORT = 18605;

    public final World world = new World();
    public final JsonApi json = new JsonApi(world);
    public final Files files = new Files(world);
    public final GateServer gate = new GateServer(world);
    public final GameHttp game = new GameHttp(world, gate);
    public final Catalogue catalogue = new Catalogue(world);
    private Server http;

    /** Starts all its listeners; returns once they accept connections. */
    public static StandInServer start() throws Exception {
        StandInServer s = new StandInServer();
        s.json.newestVersion = System.getProperty("standin.newest", appVersion());
        s.http = new Server();
        HttpConfiguration cfg = new HttpConfiguration();
        cfg.setSendServerVersion(false);
        // The replays' address has an empty segment ("<host>//ranking_tvgs/video", ui/WebActivity).
        cfg.setUriCompliance(org.eclipse.jetty.http.UriCompliance.DEFAULT.with("standin",
                org.eclipse.jetty.http.UriCompliance.Violation.AMBIGUOUS_EMPTY_SEGMENT));
        ServerConnector plain = new ServerConnector(s.http, new HttpConnectionFactory(cfg), new HTTP2CServerConnectionFactory(cfg));
        plain.setHost(HOST);
        plain.setPort(HTTP_PORT);
        ServerConnector h2c = new ServerConnector(s.http, new HTTP2CServerConnectionFactory(cfg));
        h2c.setHost(HOST);
        h2c.setPort(H2C_PORT);
        s.http.addConnector(plain);
        s.http.addConnector(h2c);
        for (int port : new int[]{BBS_PORT, RANKING_PORT}) {
            ServerConnector site = new ServerConnector(s.http, new HttpConnectionFactory(cfg));
            site.setHost(HOST);
            site.setPort(port);
            s.http.addConnector(site);
        }
        s.http.setHandler(new Router(s::route));
        s.http.start();
        s.gate.start(new InetSocketAddress(HOST, GATE_PORT));
        return s;
    }

    public void stop() throws Exception {
        gate.stop();
        http.stop();
    }

    /** The app's own version: android:versionName in the manifest that it ships, or null. */
    static String appVersion() {
        try {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("android:versionName=\"([^\"]*)\"")
                    .matcher(java.nio.file.Files.readString(java.nio.file.Path.of("src/main/AndroidManifest.xml")));
            return m.find() ? m.group(1) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** One HTTP request: its decoded path and raw query. */
    public static class Req {
        public final String path;
        public final String query;

        Req(String path, String query) {
            this.path = path;
            this.query = query;
        }
    }

    /** One HTTP reply. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String type, String s) {
            return new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    Reply route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/login/") || p.startsWith("/game/") || p.startsWith("/zone/"))
            return game.handle(p);
        Reply reply = catalogue.handle(p, r.query);
        if (reply == null)
            reply = json.handle(p, r.query);
        return reply != null ? reply : files.handle(p);
    }

    static class Router extends Handler.Abstract {
        interface Route {
            Reply apply(Req r) throws Exception;
        }

        private final Route route;

        Router(Route route) {
            this.route = route;
        }

        @Override
        public boolean handle(Request request, Response response, Callback callback) {
            Reply reply;
            try {
                reply = route.apply(new Req(request.getHttpURI().getDecodedPath(), request.getHttpURI().getQuery()));
            } catch (Exception | Error e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            byte[] body = reply.body;
            int status = reply.status;
            if (status == 200) {
                // A download resumes (download/DownloadTask): the ETag names the bytes, a range
                // "bytes=from-[to]" gets 206 with that part.
                response.getHeaders().put(HttpHeader.ETAG, "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + body.length + "\"");
                java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                        .matcher(String.valueOf(request.getHeaders().get(HttpHeader.RANGE)));
                if (range.matches()) {
                    long from = Long.parseLong(range.group(1));
                    long to = range.group(2).isEmpty() ? body.length - 1 : Math.min(Long.parseLong(range.group(2)), body.length - 1);
                    if (from > to) {
                        status = 416;
                        response.getHeaders().put(HttpHeader.CONTENT_RANGE, "bytes */" + body.length);
                        body = new byte[0];
                    } else {
                        status = 206;
                        response.getHeaders().put(HttpHeader.CONTENT_RANGE, "bytes " + from + "-" + to + "/" + body.length);
                        body = java.util.Arrays.copyOfRange(body, (int) from, (int) to + 1);
                    }
                }
            }
            response.setStatus(status);
            response.getHeaders().put(HttpHeader.CONTENT_TYPE, reply.type);
            response.getHeaders().put(HttpHeader.CONTENT_LENGTH, body.length);
            response.write(true, ByteBuffer.wrap(body), callback);
            return true;
        }
    }

    /** What the stand-in listens on, as the start commands print it. */
    public static String listening() {
        return "Stand-in game server on " + HOST + ": HTTP " + HTTP_PORT + ", gate " + GATE_PORT + ", h2c " + H2C_PORT
                + ", forum " + BBS_PORT + ", ranking " + RANKING_PORT;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        for (String a : args) {
            int c = a.indexOf(':');
            if (c > 0)
                s.world.register(a.substring(0, c), World.loginPassword(a.substring(c + 1)), a.substring(0, c), World.ADULT_NAME, World.ADULT_IDCARD, "");
        }
        System.out.println(listening());
        s.http.join();
    }
}
