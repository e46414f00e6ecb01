/*
 * Bundle keys under which GetCurrentDroneStateRequest stores each decoded field of a drone state
 * reply, and under which a reader fetches them back. The spelling of each string, such as
 * "longtitude", must match on both the writing side and the reading side.
 */
package com.fentarel.android.flyingexpert.logic.cgo3.yunx;

public interface  ConstantValue {
	 /****************** Drone State ********************/

    public static final String DATA_STATE_LATITUDE          = "latitude";
    public static final String DATA_STATE_LONGTITUDE         = "longtitude";
    public static final String DATA_STATE_ALTITUDE         = "altitude";
    public static final String DATA_STATE_VX        = "vx";
    public static final String DATA_STATE_VY     = "vy";
    public static final String DATA_STATE_VZ    = "vz";
    public static final String DATA_STATE_ROLL       = "roll";
    public static final String DATA_STATE_PITCH             = "pitch";
    public static final String DATA_STATE_YAW            = "yaw";
    public static final String DATA_STATE_NSAT             = "nsat";
    public static final String DATA_STATE_VOLTAGE             = "voltage";
    public static final String DATA_STATE_CURRENT             = "current";
    public static final String DATA_STATE_MOTORSTATUS            = "motorStatus";
    public static final String DATA_STATE_IMUSTATUS             = "imuStatus";
    public static final String DATA_STATE_BAROMAGGPSSTATUS             = "baroMagGpsStatus";
    public static final String DATA_STATE_FLIGHTMODE             = "flightMode";
    public static final String DATA_STATE_VEHICLETYPE             = "vehicleType";
    public static final String DATA_STATE_ERRORFLAGS            = "errorFlags";
    public static final String DATA_STATE_GPSACCH             = "gpsAccH";
    public static final String DATA_STATE_FIRMWARE_VERSION             = "firmware_version";
    public static final String DATA_STATE_SOFTWARE_VERSION             = "software_version";

}
