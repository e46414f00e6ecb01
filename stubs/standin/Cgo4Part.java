/*
 * Stand-in for the second camera model's HTTP interface (CGO4RTSPUtil's requests):
 * GET /cam.cgi?mode=<cmd>[&value=..] on 127.0.0.1:basePort+2. It keeps the camera's state (lens,
 * focus, exposure, menu values, card) and answers from it: XML for the state, the menu and the
 * UDP switch, "ok,..." text for the lens and focus commands. Cgo4UdpPart sends the exposure
 * datagrams from the same state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Cgo4Part implements StandInCamera.Part {

    /** The camera's state; Cgo4UdpPart reads it too. */
    static class State {
        int focus = 400, focusMin = 100, focusMax = 900;
        /** Focal length range in mm. */
        int wide = 14, tele = 42;
        /** Camera values as ApertureAdapter and SSAdapter list them (256 per stop). */
        int aperture = 768, apertureMin = 512, apertureMax = 2048;
        int shutter = 1792, shutterMin = -1024, shutterMax = 3072;
        /** Exposure compensation in thirds of a stop. */
        int ev = 0;
        String afMode = "afs", whiteBalance = "auto", camMode = "rec";
        boolean recording = false;
        int battery = 3;
        long sdFreeMb = 3000;
        /** Where the exposure datagrams go while sending. */
        boolean sending = true;
        int udpPort = 8904;
    }

    static final String[] AF_MODES = {"afs", "afc", "mf"};
    static final String[] WHITE_BALANCES = {"auto", "daylight", "cloudy", "shade"};

    final State state = new State();
    private final StandInCamera camera;
    private HttpServer server;

    public Cgo4Part(StandInCamera camera) {
        this.camera = camera;
    }

    @Override
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", camera.basePort + 2), 0);
        server.createContext("/cam.cgi", this::handle);
        server.start();
    }

    @Override
    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        String body = answer(q.getOrDefault("mode", ""), q.get("value"));
        String shown = body.substring(body.lastIndexOf('\n') + 1);
        camera.log("cgo4 GET " + ex.getRequestURI() + " -> " + (shown.length() > 120 ? shown.substring(0, 120) + "..." : shown));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml" : "text/plain");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    synchronized String answer(String mode, String value) {
        State s = state;
        switch (mode) {
            case "get_status":
                // A 20 MB photo and 100 MB of video a minute.
                return xml("ok", "<batt>" + s.battery + "/3</batt><cammode>" + s.camMode + "</cammode>"
                        + "<remaincapacity>" + s.sdFreeMb / 20 + "</remaincapacity>"
                        + "<sdcardstatus>" + (s.sdFreeMb > 0 ? "write_enable" : "write_protect") + "</sdcardstatus>"
                        + "<sd_memory>set</sd_memory><video_remaincapacity>" + s.sdFreeMb * 60 / 100 + "</video_remaincapacity>"
                        + "<rec>" + (s.recording ? "on" : "off") + "</rec>");
            case "get_current_menu":
                return xml("ok", "<menuinfo>"
                        + menu("afmode", s.afMode, AF_MODES)
                        + menu("whitebalance", s.whiteBalance, WHITE_BALANCES)
                        + "</menuinfo>");
            case "get_scene_info":
                // ok, wide, tele, focus, aperture, shutter, ev, focus max, focus min
                return "ok," + s.wide + "," + s.tele + "," + s.focus + "," + s.aperture + "," + s.shutter + ","
                        + s.ev + "," + s.focusMax + "," + s.focusMin;
            case "focus_decrease_fast":
                return focus(-25);
            case "focus_decrease":
                return focus(-5);
            case "focus_increase_fast":
                return focus(25);
            case "focus_increase":
                return focus(5);
            case "start_send_udp_data":
                if (value == null || !value.matches("\\d{1,5}") || Integer.parseInt(value) > 65535) {
                    return xml("err_param", "");
                }
                s.udpPort = Integer.parseInt(value);
                s.sending = true;
                return xml("ok", "");
            case "stop_send_udp_data":
                s.sending = false;
                return xml("ok", "");
            default:
                return xml("err_non_support", "");
        }
    }

    /** Moves the focus by delta, kept within its range: "ok,current,max". */
    private String focus(int delta) {
        state.focus = Math.max(state.focusMin, Math.min(state.focusMax, state.focus + delta));
        return "ok," + state.focus + "," + state.focusMax;
    }

    private static String xml(String result, String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<camrply><result>" + result + "</result>" + inner + "</camrply>";
    }

    /** One menu entry and its options, ids as menu_item_id_&lt;name&gt;[_&lt;option&gt;]. */
    private static String menu(String name, String current, String[] options) {
        StringBuilder sb = new StringBuilder("<item id=\"menu_item_id_" + name + "\" enable=\"yes\" value=\"" + current + "\"/>");
        for (String o : options) {
            sb.append("<item id=\"menu_item_id_").append(name).append('_').append(o).append("\" enable=\"yes\"/>");
        }
        return sb.toString();
    }
}
