/*
 * Stand-in for the second camera model's exposure datagrams (what UDPService receives): while
 * started, once a second, one big-endian datagram to 127.0.0.1 at the port the camera was told
 * (8904 at first; start_send_udp_data / stop_send_udp_data on Cgo4Part switch it), built from
 * Cgo4Part's state.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class Cgo4UdpPart implements StandInCamera.Part {

    /** Focus frames before the value block; the block starts at 0x30 + 0x10 per frame. */
    static final int FOCUS_FRAMES = 1;

    private final StandInCamera camera;
    private volatile boolean running;
    private DatagramSocket socket;

    public Cgo4UdpPart(StandInCamera camera) {
        this.camera = camera;
    }

    @Override
    public void start() throws Exception {
        Cgo4Part cgo4 = (Cgo4Part) camera.parts.stream().filter(p -> p instanceof Cgo4Part).findFirst().get();
        Cgo4Part.State state = cgo4.state;
        socket = new DatagramSocket();
        running = true;
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    byte[] data = null;
                    int port;
                    synchronized (cgo4) {
                        port = state.udpPort;
                        if (state.sending) data = datagram(state);
                    }
                    if (data != null) {
                        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    if (running) camera.log("cgo4 udp error " + e);
                }
            }
        }, "stand-in cgo4 udp");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void stop() {
        running = false;
        if (socket != null) socket.close();
    }

    /** The layout UDPService reads: header fields, focus frames, then the value block. */
    static byte[] datagram(Cgo4Part.State s) {
        int valueStart = 0x30 + FOCUS_FRAMES * 0x10;
        ByteBuffer b = ByteBuffer.allocate(valueStart + 0x29);
        b.putShort(0, (short) 30); // fps
        b.putShort(2, (short) s.shutter);
        b.putInt(0x15, s.recording ? 100000 : 0); // bitrate
        b.putShort(0x1e, (short) 4); // resolution
        b.put(0x24, (byte) s.ev);
        b.put(0x25, (byte) java.util.Arrays.asList(Cgo4Part.WHITE_BALANCES).indexOf(s.whiteBalance));
        b.put(0x26, (byte) (s.whiteBalance.equals("auto") ? 1 : 0));
        b.put(0x2F, (byte) FOCUS_FRAMES);
        // Apertures and shutters are in 1/256 stops, so current2 (the divisor) is 256.
        b.putShort(valueStart, (short) s.apertureMax).putShort(valueStart + 0x02, (short) s.aperture)
                .putShort(valueStart + 0x04, (short) s.apertureMin).putShort(valueStart + 0x06, (short) 85)
                .putShort(valueStart + 0x08, (short) s.aperture).putShort(valueStart + 0x0A, (short) 256);
        b.putShort(valueStart + 0x0C, (short) s.shutterMax).putShort(valueStart + 0x0E, (short) s.shutter)
                .putShort(valueStart + 0x10, (short) s.shutterMin).putShort(valueStart + 0x12, (short) 85)
                .putShort(valueStart + 0x14, (short) s.shutter).putShort(valueStart + 0x16, (short) 256);
        b.put(valueStart + 0x24, (byte) s.ev);
        b.putShort(valueStart + 0x25, (short) s.focus).putShort(valueStart + 0x27, (short) s.focus);
        return b.array();
    }
}
