/*
 * Asks the drone for its current state and decodes the little-endian reply into a Bundle keyed by
 * ConstantValue. Fields sit at fixed offsets from byte 0 through byte 51. Scaled integers are
 * converted to floats, and getBundle returns null until a non-empty reply has been parsed.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx.impl;

import android.os.Bundle;

import com.fentarel.android.flyingexpert.logic.cgo3.yunx.ConstantValue;
import com.fentarel.android.flyingexpert.logic.cgo3.yunx.StateBaseRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCurrentDroneStateRequest extends StateBaseRequest {

	private Bundle bundle = null;

	@Override
	public void setMsgLen() {
	}

	@Override
	public void createRequest() {
		byte[] command = new byte[4];
		command[0] = 0x02;
		// Replaces the inherited 11-byte array, so the datagram sent is 0x02 followed by three
		// zero bytes.
		this.command = command;
	}

	public Bundle getBundle() {
		return bundle;
	}

	@Override
	protected void parseResponse() {
		// responseContent starts as an empty array, so without a stored reply nothing is parsed
		// and resultCode stays -1.
		if (responseContent.length > 0) {
			this.resultCode = 0;
			ByteBuffer bb = ByteBuffer.wrap(responseContent);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bundle = new Bundle();
			// Latitude and longtitude are stored as the raw ints read, with no scaling.
			int latitude = bb.getInt(0);
			int longtitude = bb.getInt(4);
			int altitude_cm = bb.getInt(8);
			// Scaled by 0.01, so a raw 1234 gives 12.34. The velocities and angles below use the
			// same factor and, as signed shorts, keep their sign: 0xFFFF gives -0.01.
			float altitude = (float) (altitude_cm * 0.01);
			short vx_cm = bb.getShort(12);
			float vx = (float) (vx_cm * 0.01);
			short vy_cm = bb.getShort(14);
			float vy = (float) (vy_cm * 0.01);
			short vz_cm = bb.getShort(16);
			float vz = (float) (vz_cm * 0.01);
			short roll_deg = bb.getShort(18);
			float roll = (float) (roll_deg * 0.01);
			short pitch_deg = bb.getShort(20);
			float pitch = (float) (pitch_deg * 0.01);
			short yaw_deg = bb.getShort(22);
			float yaw = (float) (yaw_deg * 0.01);
			// Shorts widened to int keep their sign, so a raw 0xFFFF yields -1 here or in any
			// status field.
			int nsat = bb.getShort(24);
			int v_voltage = bb.getShort(26);
			// Offset by 5.0 in steps of 0.1, so a raw 70 gives 5.0 + 7.0 = 12.0.
			float voltage = (float) (5.0 + v_voltage * 0.1);
			int a_current = bb.getShort(28);
			// Steps of 0.5, so a raw 3 gives 1.5.
			float current = (float) (a_current * 0.5);
			int motorStatus = bb.getShort(30);
			int imuStatus = bb.getShort(32);
			int baroMagGpsStatus = bb.getShort(34);
			int flightMode = bb.getShort(36);
			int vehicleType = bb.getShort(38);
			int errorFlags = bb.getShort(40);
			int gpsAccH_m = bb.getShort(42);
			// Steps of 0.05, so a raw 20 gives 1.0.
			float gpsAccH = (float) (gpsAccH_m * 0.05);
			// Both versions are 4-byte ints, at offsets 44 and 48.
			int firmware_version = bb.getInt(44);
			int software_version = bb.getInt(48);
			bundle.putInt(ConstantValue.DATA_STATE_LATITUDE, latitude);
			bundle.putInt(ConstantValue.DATA_STATE_LONGTITUDE, longtitude);
			bundle.putFloat(ConstantValue.DATA_STATE_ALTITUDE, altitude);
			bundle.putFloat(ConstantValue.DATA_STATE_VX, vx);
			bundle.putFloat(ConstantValue.DATA_STATE_VY, vy);
			bundle.putFloat(ConstantValue.DATA_STATE_VZ, vz);
			bundle.putFloat(ConstantValue.DATA_STATE_ROLL, roll);
			bundle.putFloat(ConstantValue.DATA_STATE_PITCH, pitch);
			bundle.putFloat(ConstantValue.DATA_STATE_YAW, yaw);
			bundle.putInt(ConstantValue.DATA_STATE_NSAT, nsat);
			bundle.putFloat(ConstantValue.DATA_STATE_VOLTAGE, voltage);
			bundle.putFloat(ConstantValue.DATA_STATE_CURRENT, current);
			bundle.putInt(ConstantValue.DATA_STATE_MOTORSTATUS, motorStatus);
			bundle.putInt(ConstantValue.DATA_STATE_IMUSTATUS, imuStatus);
			bundle.putInt(ConstantValue.DATA_STATE_BAROMAGGPSSTATUS,
					baroMagGpsStatus);
			bundle.putInt(ConstantValue.DATA_STATE_FLIGHTMODE, flightMode);
			bundle.putInt(ConstantValue.DATA_STATE_VEHICLETYPE, vehicleType);
			bundle.putInt(ConstantValue.DATA_STATE_ERRORFLAGS, errorFlags);
			bundle.putFloat(ConstantValue.DATA_STATE_GPSACCH, gpsAccH);
			bundle.putInt(ConstantValue.DATA_STATE_FIRMWARE_VERSION,
					firmware_version);
			bundle.putInt(ConstantValue.DATA_STATE_SOFTWARE_VERSION,
					software_version);
		}

	}
}
