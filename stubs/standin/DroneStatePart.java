/*
 * Stand-in for the drone's state service (StateRequestUtil's datagrams): listens on UDP
 * 127.0.0.1:17230 and answers the sender. 01 00 00 00 starts the motors (answer: a little-endian
 * int, 0 accepted, 1 not a start command); 02 00 00 00 asks for the state, answered with the
 * 52-byte little-endian frame GetCurrentDroneStateRequest reads. While the motors run, each state
 * request finds the drone 0.5 m higher and turned 1.5 degrees further.
 */
package standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DroneStatePart extends UdpAnswerPart {

    public static final int PORT = 17230;

    /** Position in 1e-7 degrees, altitude in cm, yaw in hundredths of a degree. */
    int latitude = 225431000, longitude = 1139468000, altitudeCm = 0, yaw = 0;
    boolean motorsOn = false;
    int nsat = 12, voltageSteps = 118, currentSteps = 0;

    public DroneStatePart(StandInCamera camera) {
        super(camera, PORT);
    }

    @Override
    byte[] answer(byte[] request) {
        byte[] out = request.length > 0 && request[0] == 0x02 ? state() : start(request.length == 4 && request[0] == 0x01);
        camera.log("drone state command " + (request.length > 0 ? request[0] : -1) + " -> " + out.length + " bytes");
        return out;
    }

    private synchronized byte[] start(boolean isStart) {
        if (isStart) {
            motorsOn = true;
            currentSteps = 30;
        }
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(isStart ? 0 : 1).array();
    }

    private synchronized byte[] state() {
        if (motorsOn) {
            altitudeCm += 50;
            yaw = (yaw + 150) % 36000;
        }
        ByteBuffer b = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(latitude).putInt(longitude).putInt(altitudeCm);
        b.putShort((short) 0).putShort((short) 0).putShort((short) (motorsOn ? 50 : 0)); // vx, vy, vz in cm/s: climbing
        b.putShort((short) 0).putShort((short) 0).putShort((short) (yaw > 18000 ? yaw - 36000 : yaw)); // roll, pitch, yaw
        b.putShort((short) nsat).putShort((short) voltageSteps).putShort((short) currentSteps);
        b.putShort((short) (motorsOn ? 1 : 0)); // motor status
        b.putShort((short) 1).putShort((short) 7); // IMU ok; baro, mag and GPS ok
        b.putShort((short) (motorsOn ? 3 : 0)).putShort((short) 5).putShort((short) 0); // flight mode, vehicle type, error flags
        b.putShort((short) 40); // gpsAccH in 0.05 m
        b.putInt(10203).putInt(20001); // firmware and software versions
        return b.array();
    }
}
