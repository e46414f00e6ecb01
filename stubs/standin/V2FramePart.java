/*
 * Stand-in for the camera's v2 binary protocol (CGO3PlusRequestUtil's frames): one UDP datagram
 * in, one out, on 127.0.0.1:basePort+1. It keeps the device's and the card's firmware versions,
 * the MAC address and the running upgrade, and answers from them.
 */
package standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class V2FramePart extends UdpAnswerPart {

    /** Components as the frames name them: 1 gimbal, 2 autopilot, 3 light stream, 4 real sense. */
    static final int GIMBAL = 1, AUTOPILOT = 2, LIGHT_STREAM = 3, REAL_SENSE = 4;
    /** Upgrade progress added by each progress query. */
    static final int PROGRESS_STEP = 25;

    /** Versions in hundredths, indexed by component; the card holds no real-sense file. */
    final int[] deviceVersion = {0, 110, 200, 105, 100};
    final int[] cardVersion = {0, 120, 210, 105, 0};
    final String mac = "02:4C:43:47:4F:33";
    final int gimbalModel = 3;
    /** The last upgrade started (0: none) and its progress. */
    int upgrading = 0;
    int progress = 0;

    public V2FramePart(StandInCamera camera) {
        super(camera, camera.basePort + 1);
    }

    @Override
    byte[] answer(byte[] frame) {
        // The frame may come with or without the leading 0xFE.
        int off = frame.length > 0 && frame[0] == (byte) 0xFE ? 1 : 0;
        if (frame.length - off < 8) {
            camera.log("v2 short frame of " + frame.length + " bytes");
            return null;
        }
        int seq = frame[off + 1], target = frame[off + 4], msgId = frame[off + 6], data = frame[off + 7] & 0xff;
        byte[] payload = payload(target, msgId, data);
        camera.log("v2 msgId " + msgId + " data " + data + " target " + target
                + (payload == null ? " -> no answer" : " -> " + payload.length + " bytes"));
        if (payload == null) return null;
        byte[] out = new byte[8 + payload.length];
        out[0] = (byte) 0xFE;
        out[1] = (byte) payload.length;
        out[2] = (byte) seq;
        out[3] = 3; // the camera
        out[5] = 4; // the app
        out[7] = (byte) msgId;
        System.arraycopy(payload, 0, out, 8, payload.length);
        return out;
    }

    /** The payload for one request, or null for a frame this device does not know. */
    synchronized byte[] payload(int target, int msgId, int data) {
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
