/*
 * Stand-in for the camera's v2 binary protocol (CGO3PlusRequestUtil's frames): one UDP datagram
 * in, one out, on 127.0.0.1:basePort+1. It keeps the device's and the card's firmware versions,
 * the MAC address and the running upgrade, and answers from them.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class V2FramePart implements StandInCamera.Part {

    /** Components as the frames name them: 1 gimbal, 2 autopilot, 3 light stream, 4 real sense. */
    static final int GIMBAL = 1, AUTOPILOT = 2, LIGHT_STREAM = 3, REAL_SENSE = 4;
    /** Upgrade progress added by each progress query. */
    static final int PROGRESS_STEP = 25;

    private final StandInCamera camera;
    /** Versions in hundredths, indexed by component; the card holds no real-sense file. */
    final int[] deviceVersion = {0, 110, 200, 105, 100};
    final int[] cardVersion = {0, 120, 210, 105, 0};
    final String mac = "02:4C:43:47:4F:33";
    final int gimbalModel = 3;
    /** The last upgrade started (0: none) and its progress. */
    int upgrading = 0;
    int progress = 0;

    private DatagramSocket socket;

    public V2FramePart(StandInCamera camera) {
        this.camera = camera;
    }

    @Override
    public void start() throws Exception {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", camera.basePort + 1));
        Thread t = new Thread(this::serve, "stand-in v2");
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
                // The frame may come with or without the leading 0xFE.
                int off = in.getLength() > 0 && buf[0] == (byte) 0xFE ? 1 : 0;
                if (in.getLength() - off < 8) {
                    camera.log("v2 short frame of " + in.getLength() + " bytes");
                    continue;
                }
                int seq = buf[off + 1], target = buf[off + 4], msgId = buf[off + 6], data = buf[off + 7] & 0xff;
                byte[] payload = answer(target, msgId, data);
                camera.log("v2 msgId " + msgId + " data " + data + " target " + target
                        + (payload == null ? " -> no answer" : " -> " + payload.length + " bytes"));
                if (payload == null) continue;
                byte[] out = new byte[8 + payload.length];
                out[0] = (byte) 0xFE;
                out[1] = (byte) payload.length;
                out[2] = (byte) seq;
                out[3] = 3; // the camera
                out[5] = 4; // the app
                out[7] = (byte) msgId;
                System.arraycopy(payload, 0, out, 8, payload.length);
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (SocketException e) {
                return; // closed by stop()
            } catch (Exception e) {
                camera.log("v2 error " + e);
            }
        }
    }

    /** The payload for one request, or null for a frame this device does not know. */
    synchronized byte[] answer(int target, int msgId, int data) {
        ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        switch (msgId) {
            case 11: // versions in the device: one component, or 5 for all
                b.put((byte) data);
                if (data == 5) {
                    for (int c = GIMBAL; c <= REAL_SENSE; c++) b.putShort((short) deviceVersion[c]);
                } else if (data >= GIMBAL && data <= LIGHT_STREAM) {
                    b.putShort((short) deviceVersion[data]);
                } else {
                    return null;
                }
                break;
            case 12: // versions of the files on the card
                b.put((byte) data);
                for (int c = GIMBAL; c <= LIGHT_STREAM; c++) b.putShort((short) cardVersion[c]);
                break;
            case 6:
                b.put(mac.getBytes(StandardCharsets.US_ASCII));
                break;
            case 7:
                if (target == 2) { // gimbal info
                    b.putShort((short) gimbalModel).putShort((short) deviceVersion[GIMBAL]);
                } else { // upgrade: 1 gimbal, 2 autopilot, 5 light stream
                    b.put(startUpgrade(data == 5 ? LIGHT_STREAM : data));
                }
                break;
            case 8: // progress of the last upgrade started
                if (upgrading != 0 && progress < 100) {
                    progress = Math.min(100, progress + PROGRESS_STEP);
                    if (progress == 100) deviceVersion[upgrading] = cardVersion[upgrading];
                }
                b.put((byte) progress);
                break;
            case 5: // is there a file on the card: 1 gimbal, 2 autopilot
                b.put(data <= LIGHT_STREAM && cardVersion[data] > 0 ? (byte) 0xF0 : (byte) 0xFF);
                break;
            case 9: // file transfer frames: acknowledged
                b.put((byte) 0xF0);
                break;
            default:
                return null;
        }
        byte[] payload = new byte[b.position()];
        b.flip();
        b.get(payload);
        return payload;
    }

    /** F0: started; F1: no newer file for it on the card; F2: not a component. */
    private byte startUpgrade(int component) {
        if (component < GIMBAL || component > LIGHT_STREAM) return (byte) 0xF2;
        if (cardVersion[component] <= deviceVersion[component]) return (byte) 0xF1;
        upgrading = component;
        progress = 0;
        return (byte) 0xF0;
    }
}
