/*
 * Stand-in for the device's request/answer UDP services (the v2 frames, the drone state): the
 * side they share. It answers each datagram received on 127.0.0.1:port with one datagram back to
 * the sender.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

abstract class UdpAnswerPart implements StandInCamera.Part {

    protected final StandInCamera camera;
    private final int port;
    private DatagramSocket socket;

    UdpAnswerPart(StandInCamera camera, int port) {
        this.camera = camera;
        this.port = port;
    }

    /** The reply to one request (logged with camera.log), or null for none. */
    abstract byte[] answer(byte[] request);

    @Override
    public void start() throws Exception {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        Thread t = new Thread(this::serve, getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void stop() {
        if (socket != null) socket.close();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] out = answer(Arrays.copyOf(buf, in.getLength()));
                if (out != null) socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (SocketException e) {
                return; // closed by stop()
            } catch (Exception e) {
                camera.log(getClass().getSimpleName() + " error " + e);
            }
        }
    }
}
