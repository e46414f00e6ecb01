/*
 * Decodes a big-endian binary record into an Android Bundle of named values. Two signed header
 * shorts gate the decoding: a type at offset 0 and a length at offset 2. Only type 0x01 with a
 * positive length is read, with every field at a fixed offset; any other header returns null.
 */
package com.fentarel.android.cgo3p.api.v1.util;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataParserHelper {

    public DataParserHelper() {

    }


    /**
     * parser drone data
     */
    public Bundle parserDroneData(byte[] data) {

        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.BIG_ENDIAN);
        Bundle bundle;
        // Both reads are signed, so a length of 0x8000 or more comes out negative and the record
        // is rejected.
        int dataType = buffer.getShort(0);
        int dataLen = buffer.getShort(2);

        // The offsets do not depend on the length value, so data needs at least 58 bytes or the
        // reads throw IndexOutOfBoundsException.
        if ((dataType == 0x01) && (dataLen > 0)) {
            // 0x01 state data
            bundle = new Bundle();
            bundle.putInt("latitude", buffer.getInt(4));
            bundle.putInt("longitude", buffer.getInt(8));
            // Each field is scaled by 0.01: a raw altitude of 1234 becomes 12.34.
            bundle.putFloat("altitude", (float) (buffer.getInt(12) * 0.01));
            bundle.putFloat("vx", (float) (buffer.getShort(16) * 0.01));
            bundle.putFloat("vy", (float) (buffer.getShort(18) * 0.01));
            bundle.putFloat("vz", (float) (buffer.getShort(20) * 0.01));
            bundle.putFloat("roll", (float) (buffer.getShort(22) * 0.01));
            bundle.putFloat("pitch", (float) (buffer.getShort(24) * 0.01));
            bundle.putFloat("yaw", (float) (buffer.getShort(26) * 0.01));

            // The low seven bits hold a count and the top bit a flag: 0x8C gives nsatNums 12 and
            // nsatIsReady 1.
            bundle.putInt("nsatNums", (data[28] & 0x7f));
            bundle.putInt("nsatIsReady", ((data[28] & 0x80) >> 7));

            // Bytes are read signed: a raw 20 gives voltage 5 + 2.0 = 7.0, and a current byte of
            // 10 gives 5.0.
            bundle.putFloat("voltage", ((float) (5 + (data[29]) * 0.1)));
            bundle.putFloat("current", (float) (data[30] * 0.5));
            bundle.putInt("motorStatus", (int) data[31]);
            bundle.putInt("imuStatus", (int) data[32]);
            // Single bits are pulled out beside the full byte and shifted down to 0 or 1.
            bundle.putInt("geomagneticStatus", ((data[32]& 0x02) >> 1));
            bundle.putInt("baroMagGpsStatus", (int) data[33]);
            bundle.putInt("gpsModuleStatus", ((data[33] & 0x02) >> 1));
            bundle.putInt("flightMode", (int) data[34]);
            bundle.putInt("vehicleType", (int) data[35]);
            bundle.putInt("errorFlags", (int) data[36]);
            bundle.putInt("ultrasonicModuleStatus", ((data[36]& 0x08) >> 3));
            bundle.putFloat("gpsAccH", (float) (data[37] * 0.05));
            bundle.putInt("firmware_version", (int) buffer.getShort(38));
            bundle.putInt("autopilot_version", (int) buffer.getShort(40));
            bundle.putInt("model", (int) buffer.getShort(42));
            bundle.putInt("gimbal_version", (int) buffer.getShort(44));
            bundle.putInt("gimbal_pitch", buffer.getInt(46));
            bundle.putInt("gimbal_roll", buffer.getInt(50));
            bundle.putInt("gimbal_yaw", buffer.getInt(54));
        } else {
            bundle = null;
        }

        return bundle;
    }
}
