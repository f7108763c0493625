/*
 * Stand-in for the app's own server, which can't be had: a small working server on one TCP port
 * that speaks the client's frame format (service/MinaService, handler/MinaClientHandler,
 * handler/MessageHandler) and keeps everything in memory for its run. Its web side (Updates.java)
 * listens on the next port (on a free one when the port is 0).
 *
 *   java -cp <classes and gson> server.Server 127.0.0.1 10001
 *
 * Wire format: every byte is shifted by +3 on the wire (both ways). A frame is a 9-byte header
 * (pack id, message type, body type, method id (2 bytes), body length (4 bytes)) and the body;
 * numbers are little-endian (utiils/ByteUtils). Replies carry message type 0x10 and the request's pack id; a
 * request on a session that has not logged in gets type 0x40 with body "E101".
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Server {
    static final byte TYPE_REQ = 0x02;
    static final byte TYPE_RSP = 0x10;
    static final byte TYPE_REFUSE = 0x40;
    static final byte BODY_EMPTY = 0x00;
    static final byte BODY_BINARY = 0x03;
    static final byte BODY_INT = 0x04;
    static final byte BODY_STRING = 0x08;
    static final byte BODY_COMPLEX = 0x10;

    /** Commands a session may send before it has logged in. */
    private static final List<Integer> OPEN_COMMANDS = Arrays.asList(2, 3, 6, 901);

    final Accounts accounts = new Accounts(this);
    final Companies companies = new Companies(this);
    final Tasks tasks = new Tasks(this);
    private ServerSocket serverSocket;
    private Updates updates;

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: server.Server <address> <port>");
            System.exit(2);
        }
        Server server = new Server();
        server.start(args[0], Integer.parseInt(args[1]));
        System.out.println("[server] listening on " + args[0] + ":" + server.getPort() + ", web side on " + server.getHttpPort());
        // the clients are served on daemon threads: serve until the process is stopped
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * Binds the address and port (0 picks a free one) and accepts clients on a daemon thread; the
     * web side takes the next port.
     */
    public synchronized void start(String address, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        updates = new Updates(new InetSocketAddress(InetAddress.getByName(address), port == 0 ? 0 : port + 1));
        Thread acceptor = new Thread(this::acceptLoop, "server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The port of the web side (Updates). */
    public int getHttpPort() {
        return updates.getPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        updates.stop();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection: un-shift, cut frames, answer each request with exactly one frame. */
    private void serve(Socket socket) {
        Session session = new Session();
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                for (int i = 0; i < n; i++) {
                    buffer.write(chunk[i] - 3);
                }
                byte[] data = buffer.toByteArray();
                int pos = 0;
                while (data.length - pos >= 9) {
                    int len = readIntLE(data, pos + 5);
                    if (len < 0 || data.length - pos - 9 < len) {
                        break;
                    }
                    byte[] frame = Arrays.copyOfRange(data, pos, pos + 9 + len);
                    pos += 9 + len;
                    if (frame[1] == TYPE_REQ) {
                        byte[] reply = handle(session, frame);
                        for (int i = 0; i < reply.length; i++) {
                            reply[i] = (byte) (reply[i] + 3);
                        }
                        out.write(reply);
                        out.flush();
                    }
                }
                buffer.reset();
                buffer.write(data, pos, data.length - pos);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    byte[] handle(Session session, byte[] frame) {
        int method = (frame[3] & 0xff) | (frame[4] & 0xff) << 8;
        byte bodyType = frame[2];
        byte[] body = Arrays.copyOfRange(frame, 9, frame.length);
        Reply reply;
        synchronized (this) {
            if (session.userId == 0 && !OPEN_COMMANDS.contains(method)) {
                reply = new Reply(TYPE_REFUSE, BODY_STRING, utf8("E101"));
            } else if (method < 210 || method > 900) {
                reply = accounts.handle(session, method, bodyType, body);
            } else if (method < 300) {
                reply = companies.handle(session, method, bodyType, body);
            } else {
                reply = tasks.handle(session, method, bodyType, body);
            }
        }
        if (reply == null) {
            System.out.println("[server] unknown command " + method);
            reply = Reply.ofInt(0);
        }
        byte[] out = new byte[9 + reply.body.length];
        out[0] = frame[0];
        out[1] = reply.type;
        out[2] = reply.bodyType;
        out[3] = frame[3];
        out[4] = frame[4];
        writeIntLE(out, 5, reply.body.length);
        System.arraycopy(reply.body, 0, out, 9, reply.body.length);
        return out;
    }

    /** A logged-in connection. */
    static class Session {
        int userId;
    }

    /** What a command answers: the message type, the body type and the body. */
    static class Reply {
        final byte type;
        final byte bodyType;
        final byte[] body;

        Reply(byte type, byte bodyType, byte[] body) {
            this.type = type;
            this.bodyType = bodyType;
            this.body = body;
        }

        static Reply ofInt(int value) {
            byte[] b = new byte[4];
            writeIntLE(b, 0, value);
            return new Reply(TYPE_RSP, BODY_INT, b);
        }

        /** Items joined by '|'; a '|' inside an item (JSON) is written as \u007c, which JSON reads back. */
        static Reply ofStrings(String... items) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    sb.append('|');
                }
                sb.append(items[i].replace("|", "\\u007c"));
            }
            return new Reply(TYPE_RSP, BODY_STRING, utf8(sb.toString()));
        }

        static Reply ofBytes(byte[] body) {
            return new Reply(TYPE_RSP, BODY_BINARY, body);
        }

        /** Complex body: [N][type, length LE]*N, then the contents in order. */
        static Reply ofBlocks(int[] types, byte[]... blocks) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(blocks.length);
            byte[] len = new byte[4];
            for (int i = 0; i < blocks.length; i++) {
                out.write(types[i]);
                writeIntLE(len, 0, blocks[i].length);
                out.write(len, 0, 4);
            }
            for (byte[] block : blocks) {
                out.write(block, 0, block.length);
            }
            return new Reply(TYPE_RSP, BODY_COMPLEX, out.toByteArray());
        }
    }

    /** The blocks of a complex body; a plain body counts as one block of type 3. */
    static List<byte[]> blocks(byte bodyType, byte[] body, List<Integer> types) {
        List<byte[]> result = new ArrayList<>();
        if (bodyType != BODY_COMPLEX) {
            result.add(body);
            types.add(3);
            return result;
        }
        int n = body.length > 0 ? body[0] : 0;
        int pos = 1 + 5 * n;
        for (int i = 0; i < n; i++) {
            int len = readIntLE(body, 2 + 5 * i);
            types.add((int) body[1 + 5 * i]);
            result.add(Arrays.copyOfRange(body, pos, pos + len));
            pos += len;
        }
        return result;
    }

    static int readIntLE(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    static void writeIntLE(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    static long readLongLE(byte[] b, int off) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = v << 8 | (b[off + i] & 0xff);
        }
        return v;
    }

    static void writeLongLE(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (v >> (8 * i)));
        }
    }

    static void writeIntLE(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write(v >> (8 * i));
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The time format of the client's dates, e.g. 2026-12-17T09:30:00. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
