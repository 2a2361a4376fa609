/*
 * Stand-in for the tracking gateway (gateway.yingyan.baidu.com:8300) that GatewayConnector dials:
 * a small TCP server on the loopback address that answers each length-prefixed frame it reads
 * (2-byte big-endian length, then the bytes) with a frame of its own saying what it received.
 * Runs resolve the gateway's name to this machine with -Djdk.net.hosts.file=src/test/resources/hosts.
 */
package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GatewayServer implements Closeable {

    private final ServerSocket server;

    /** Listens on the loopback address and the given port (0 = any free port). */
    public GatewayServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                daemon(() -> answer(client));
            }
        } catch (IOException closed) {
        }
    }

    /** Until the client closes: one frame in, one frame out. */
    private static void answer(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                byte[] reply = ("received " + frame.length + " bytes: " + new String(frame, StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                out.writeShort(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException endOfStream) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "gateway");
        t.setDaemon(true);
        t.start();
    }

    /** Stops listening; connections already open run until their clients close. */
    @Override
    public void close() throws IOException {
        server.close();
    }

    /** Runs the gateway on port 8300, or on the port given as the first argument. */
    public static void main(String[] args) throws Exception {
        GatewayServer gateway = new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8300);
        System.out.println("gateway stand-in listening on port " + gateway.getPort());
        Thread.currentThread().join();
    }
}
