/*
 * Stand-in for the camera's v1 HTTP interface (GET /cgi-bin/cgi?CMD=...&name=value, JSON replies),
 * the part of the device that CGO3RequestUtil talks to. It listens on 127.0.0.1:basePort and keeps
 * the camera's state: the settings (a SET changes what INDEX_PAGE, GET_STATUS and the matching GET
 * report), the SD card's space, recording, photo modes, panorama progress, and the firmware package
 * on the card (newer than the running version) with its unpack and upgrade steps.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpPart implements StandInCamera.Part {

    private static final long SD_TOTAL_KB = 31_116_288;
    private static final int VIDEO_KB_PER_SECOND = 7_500;
    private static final int PHOTO_KB = 5_000, DNG_PHOTO_KB = 25_000;
    /** Pictures per panorama layer when the request names no count. */
    private static final int PANORAMA_PICTURES_PER_LAYER = 8;

    private final StandInCamera camera;
    private HttpServer server;
    private ExecutorService executor;

    /** The settings, by the names INDEX_PAGE and GET_STATUS report them. */
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private long sdFreeKb = 15_000_000;
    private long recordStart = -1;
    private long slowShutterEnd;
    private boolean timelapseRunning;
    private int panoramaTaken, panoramaAction;
    /** The client bound by request_bind (lower case), null before the first. */
    private String boundMac;

    /** Running camera software, and the package on the card (its version, unpack and upgrade state). */
    private int softVersion = 305;
    private int packageVersion = 306;
    private boolean packageOnCard = true;
    private int decompressPolls = -1;
    private int upgradeProgress = -1;
    /** FTP download of SET_FTP_INFO: 0 none, 1 sending, 2 failed, 3 done. */
    private volatile int ftpStatus, ftpProgress;

    public HttpPart(StandInCamera camera) {
        this.camera = camera;
        resetSettings();
    }

    private void resetSettings() {
        settings.put("cam_mode", 1);
        settings.put("ae_enable", 1);
        settings.put("exposure_value", "0.0");
        settings.put("iso_value", "ISO_100");
        settings.put("shutter_time", "60");
        settings.put("white_balance", 0);
        settings.put("video_mode", "1920x1080F30");
        settings.put("audio_sw", "1");
        settings.put("audio_enable", "1");
        settings.put("iq_type", "0");
        settings.put("photo_format", "jpg");
        settings.put("rtsp_res", "480P");
        settings.put("cam_scene", "0");
        settings.put("photo_mode", "1");
        settings.put("photo_num", "3");
        settings.put("interval", "5");
        settings.put("metering_mode", 2);
        settings.put("layers", 1);
        settings.put("pitch_step", 0);
        settings.put("yaw_value", 45);
        settings.put("pic_counts", PANORAMA_PICTURES_PER_LAYER);
    }

    @Override
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", camera.basePort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/cgi-bin/cgi", this::handle);
        server.start();
    }

    @Override
    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        camera.log("http " + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // the app sends values unencoded: a '+' (an EV of "+1.0") stays a '+'
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        String reply;
        try {
            synchronized (this) {
                reply = answer(params.getOrDefault("CMD", ""), params);
            }
        } catch (RuntimeException e) {
            // a missing or malformed parameter
            reply = json("rval", -1, "msg", String.valueOf(e));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String cmd, Map<String, String> params) {
        switch (cmd) {
        case "INDEX_PAGE":
        case "GET_STATUS":
            return status();
        case "SET_CAM_MODE":
            return set("cam_mode", Integer.parseInt(params.get("mode")));
        case "SET_AE_ENABLE":
            return set("ae_enable", Integer.parseInt(params.get("mode")));
        case "SET_WHITEBLANCE_MODE":
            return set("white_balance", Integer.parseInt(params.get("mode")));
        case "SET_METERING_MODE":
            return set("metering_mode", Integer.parseInt(params.get("mode")));
        case "SET_EXPOSURE_VALUE":
            return set("exposure_value", params.get("mode"));
        case "SET_AUDIO_SW":
            return set("audio_sw", params.get("mode"));
        case "SET_IQ_TYPE":
            return set("iq_type", params.get("mode"));
        case "SET_CAM_SCENE":
            return set("cam_scene", params.get("cam_scene"));
        case "SET_PHOTO_FORMAT":
            return set("photo_format", params.get("value"));
        case "SET_VIDEO_MODE":
            return set("video_mode", params.get("vidoe_mode"));
        case "SET_RTSP_VID":
            return set("rtsp_res", params.get("rtsp_res"));
        case "SET_SH_TM_ISO":
            set("iso_value", params.get("iso_value"));
            return set("shutter_time", params.get("shutter_time"));
        case "SET_PHOTOMODE_SINGLE":
            return set("photo_mode", "1");
        case "SET_PHOTOMODE_TIMELAPSE":
            return set("photo_mode", "3");
        case "SET_PHOTOMODE_BURST":
            set("photo_num", params.get("photonum"));
            return set("photo_mode", "2");
        case "SET_PHOTOMODE_PANORAMA":
            int layers = Integer.parseInt(params.get("layer"));
            settings.put("layers", layers);
            settings.put("pitch_step", Integer.parseInt(params.getOrDefault("pitch", "0")));
            settings.put("yaw_value", Integer.parseInt(params.getOrDefault("yaw", "45")));
            settings.put("pic_counts", Integer.parseInt(params.getOrDefault("counts",
                    String.valueOf(layers * PANORAMA_PICTURES_PER_LAYER))));
            return set("photo_mode", "5");
        case "GET_PHOTOMODE":
            String[] names = {"", "single", "burst", "timelapse", "2", "panorama"};
            return json("rval", 0, "photo_mode", names[Integer.parseInt((String) settings.get("photo_mode"))],
                    "interval", settings.get("interval"), "photo_value", "1s/" + settings.get("photo_num") + "P");
        case "GET_PHOTOMODE_PANORAMA":
            return json("rval", 0, "layers", settings.get("layers"), "pitch_step", settings.get("pitch_step"),
                    "yaw_value", settings.get("yaw_value"), "pic_counts", settings.get("pic_counts"));
        case "GET_METERING_MODE":
            return json("rval", 0, "metering_mode", settings.get("metering_mode"));
        case "GET_RTSP_VID":
            return json("rval", 0, "rtsp_res", settings.get("rtsp_res"));
        case "SET_TIME":
            return json("rval", params.getOrDefault("time", "").matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d") ? 0 : -1);
        case "SET_SPOT_METER_COORDS":
            // fractions of the live view, taken only in spot metering
            float x = Float.parseFloat(params.get("x")), y = Float.parseFloat(params.get("y"));
            return json("rval", settings.get("metering_mode").equals(0) && x >= 0 && x <= 1 && y >= 0 && y <= 1 ? 0 : -1);
        case "request_bind":
            // one client at a time: a MAC address binds unless another one is bound already
            String client = params.getOrDefault("client_mac_address", "").toLowerCase();
            boolean mac = client.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}") && (boundMac == null || boundMac.equals(client));
            if (mac) {
                boundMac = client;
            }
            return json("result", mac ? "ok" : "fail");
        case "START_RECORD":
            if (!settings.get("cam_mode").equals(1) || recordStart >= 0) {
                return json("rval", -1, "msg", "not in video mode or already recording");
            }
            recordStart = System.currentTimeMillis();
            return json("rval", 0);
        case "STOP_RECORD":
            if (recordStart < 0) {
                return json("rval", -1, "msg", "not recording");
            }
            sdFreeKb = Math.max(0, sdFreeKb - recordSeconds() * VIDEO_KB_PER_SECOND);
            recordStart = -1;
            return json("rval", 0);
        case "TAKE_PHOTO":
            return takePhoto();
        case "STOP_SHUTTER":
            timelapseRunning = false;
            if (panoramaAction == 1) {
                panoramaAction = 2;
            }
            return json("rval", 0);
        case "GET_SHUTTER_STATE":
            return json("rval", 0, "shutter_state", System.currentTimeMillis() >= slowShutterEnd ? 1 : 0);
        case "GET_PANORAMA_STATUS":
            int action = panoramaAction;
            int all = (Integer) settings.get("pic_counts");
            if (panoramaAction == 1 && ++panoramaTaken >= all) {
                panoramaAction = 0;
                sdFreeKb -= (long) all * PHOTO_KB;
            } else if (panoramaAction == 2) {
                panoramaAction = 0;   // a stop is reported once
            }
            return json("rval", 0, "all_pic", all, "taken_pic", panoramaTaken, "take_action", action);
        case "GET_FW_VERSION":
            return json("rval", 0, "model", "CGO3", "fw_ver", "V" + softVersion);
        case "RESET_DEFAULT":
            resetSettings();
            return json("rval", 0);
        case "FORMAT_CARD":
            sdFreeKb = SD_TOTAL_KB;
            packageOnCard = false;
            return json("rval", 0);
        case "SET_UPDATE_FILE_TYPE":
            return json("rval", Integer.parseInt(params.get("type")) >= 0 && params.get("name") != null ? 0 : -1);
        case "SET_FTP_INFO":
            return fetchOverFtp(params.get("info"), params.get("md5"));
        case "GET_FTP_STATUS":
            return json("rval", 0, "status", ftpStatus, "progress", ftpProgress);
        case "DECOMPRESS_UPLOADED_FILE":
            decompressPolls = 0;
            return json("rval", 0);
        case "GET_DECOMPRESS_PROGESS":
            String check = decompressPolls < 0 ? "NONE" : packageOnCard ? "CHECK_MD5_OK" : "FILE_NOT_EXIST";
            String unpack = decompressPolls < 1 ? "NONE" : "OK";
            if (decompressPolls >= 0 && decompressPolls < 1) {
                decompressPolls++;
            }
            return json("rval", 0, "check_file_status", check, "decompress_status", unpack);
        case "GET_CAMERA_PKG_SOFT_VERSION":
            return unpacked() ? json("rval", 0, "soft_ver", packageVersion) : json("rval", -1, "msg", "no package");
        case "UPGRADE_PKG":
            if (!unpacked()) {
                return json("rval", 1, "msg", "no package");
            }
            upgradeProgress = 0;
            return json("rval", 0);
        case "GET_UPGRADE_PROGESS":
            if (upgradeProgress < 0) {
                return json("rval", -1, "msg", "no upgrade");
            }
            upgradeProgress = Math.min(100, upgradeProgress + 25);
            if (upgradeProgress == 100) {
                softVersion = packageVersion;
            }
            return json("rval", 0, "upgrade", String.valueOf(upgradeProgress));
        case "DEL_ALL_FIRMWARE":
            packageOnCard = false;
            decompressPolls = -1;
            return json("rval", 0);
        default:
            return json("rval", -1, "msg", "unknown CMD " + cmd);
        }
    }

    /** Changes a setting; a missing value throws, which answers rval -1. */
    private String set(String name, Object value) {
        settings.put(name, Objects.requireNonNull(value, name));
        return json("rval", 0);
    }

    private boolean unpacked() {
        return packageOnCard && decompressPolls >= 1;
    }

    private long recordSeconds() {
        return recordStart < 0 ? 0 : (System.currentTimeMillis() - recordStart) / 1000;
    }

    private String status() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("rval", 0);
        reply.putAll(settings);
        reply.put("status", recordStart >= 0 ? "record" : "vf");
        reply.put("record_time", String.valueOf(recordSeconds()));
        reply.put("sdtotal", String.valueOf(SD_TOTAL_KB));
        reply.put("sdfree", String.valueOf(sdFreeKb));
        reply.put("timer_photo_sta", timelapseRunning ? "1" : "0");
        reply.put("soft_ver", softVersion);
        return json(reply);
    }

    /** One picture in single or burst mode, or the start of an interval or panorama series. */
    private String takePhoto() {
        if (!settings.get("cam_mode").equals(2)) {
            return json("rval", -1, "msg", "not in photo mode");
        }
        long size = String.valueOf(settings.get("photo_format")).contains("dng") ? DNG_PHOTO_KB : PHOTO_KB;
        switch ((String) settings.get("photo_mode")) {
        case "2":
            sdFreeKb -= size * Integer.parseInt((String) settings.get("photo_num"));
            break;
        case "3":
            timelapseRunning = true;
            break;
        case "5":
            panoramaTaken = 0;
            panoramaAction = 1;
            break;
        default:
            String shutter = (String) settings.get("shutter_time");
            if (shutter.endsWith("L")) {
                // a slow shutter of n seconds: GET_SHUTTER_STATE says 0 until it has passed
                slowShutterEnd = System.currentTimeMillis()
                        + 1000L * Integer.parseInt(shutter.substring(0, shutter.length() - 1));
            }
            sdFreeKb -= size;
        }
        sdFreeKb = Math.max(0, sdFreeKb);
        return json("rval", 0);
    }

    /**
     * Downloads the upgrade file named by an ftp://user:password@host:port/file link, always from
     * 127.0.0.1 at the link's port, and checks its MD5. The card then holds a newer package.
     */
    private String fetchOverFtp(String link, String md5) {
        URI uri = URI.create(link);
        ftpStatus = 1;
        ftpProgress = 0;
        Thread fetch = new Thread(() -> {
            try {
                URLConnection connection = new URL("ftp://" + uri.getRawUserInfo() + "@127.0.0.1:" + uri.getPort()
                        + uri.getRawPath() + ";type=i").openConnection();
                long size = connection.getContentLengthLong();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                long read = 0;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        digest.update(buffer, 0, n);
                        read += n;
                        ftpProgress = size > 0 ? (int) (read * 100 / size) : 50;
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                boolean ok = hex.toString().equalsIgnoreCase(md5);
                synchronized (HttpPart.this) {
                    if (ok) {
                        packageOnCard = true;
                        packageVersion = softVersion + 1;
                        decompressPolls = -1;
                    }
                }
                ftpStatus = ok ? 3 : 2;
                camera.log("http ftp download of " + uri.getRawPath() + " " + read + " bytes, md5 " + (ok ? "ok" : "wrong"));
            } catch (Exception e) {
                camera.log("http ftp download failed: " + e);
                ftpStatus = 2;
            }
        });
        fetch.setDaemon(true);
        fetch.start();
        return json("rval", 0);
    }

    /** A JSON object of name, value pairs; numbers stay numbers, the rest become strings. */
    private static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return json(map);
    }

    private static String json(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(value(e.getKey())).append(':').append(value(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String value(Object v) {
        if (v instanceof Number) {
            return v.toString();
        }
        return '"' + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
