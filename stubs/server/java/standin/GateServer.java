package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the TCP gate. Frames both ways: u32 LE body length, u16 LE command id, u8 flag
 * (always 0 here), protobuf body. Heartbeats (549) are answered with 550; the other frames go to
 * the {@link Handler} (gate login), which binds a connection to a player; what happens to other
 * players reaches that player as forwarded notifications (2449) through {@link #send}.
 */
public class GateServer {
    public interface Handler {
        void onFrame(Conn conn, int cmdId, byte[] body) throws IOException;
    }

    /** One client connection; uid is 0 until its gate login is accepted. */
    public class Conn {
        final Socket socket;
        public volatile long uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        public synchronized void send(int cmdId, byte[] body) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(body.length).putShort((short) cmdId).put((byte) 0).put(body);
            OutputStream out = socket.getOutputStream();
            out.write(b.array());
            out.flush();
        }

        public void bind(long uid) {
            this.uid = uid;
            Conn old = players.put(uid, this);
            if (old != null && old != this)
                old.close();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final World world;
    volatile Handler handler;
    private ServerSocket server;
    private final Map<Long, Conn> players = new ConcurrentHashMap<>();

    GateServer(World world) {
        this.world = world;
    }

    void start(InetSocketAddress addr) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(addr);
        Thread t = new Thread(this::accept, "standin-gate");
        t.setDaemon(true);
        t.start();
    }

    void stop() throws IOException {
        server.close();
        for (Conn c : players.values())
            c.close();
    }

    /** Sends a frame to a player's gate connection; false when the player has none. */
    public boolean send(long uid, int cmdId, byte[] body) {
        Conn c = players.get(uid);
        if (c == null)
            return false;
        try {
            c.send(cmdId, body);
            return true;
        } catch (IOException e) {
            players.remove(uid, c);
            return false;
        }
    }

    public boolean online(long uid) {
        return players.containsKey(uid);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                Thread t = new Thread(() -> read(c), "standin-gate-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Conn c) {
        try (DataInputStream in = new DataInputStream(c.socket.getInputStream())) {
            byte[] head = new byte[7];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int len = h.getInt();
                int cmd = h.getShort() & 0xffff;
                if (len < 0 || len > (1 << 20))
                    break;
                byte[] body = new byte[len];
                in.readFully(body);
                if (cmd == 549)
                    c.send(550, new byte[0]);
                else if (handler != null)
                    handler.onFrame(c, cmd, body);
            }
        } catch (IOException ignored) {
        } finally {
            if (c.uid != 0)
                players.remove(c.uid, c);
            c.close();
        }
    }
}
