/*
 * Stand-in for the drone and its camera (a device, not rebuilt): one small program that answers
 * the app on 127.0.0.1 at the ports it is given, from state it keeps. Each protocol is a Part in
 * its own file; this class starts and stops them. Run: java standin.StandInCamera [basePort].
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class StandInCamera {

    /** One protocol the device speaks. */
    public interface Part {
        void start() throws Exception;
        void stop();
    }

    /** Ports: v1 HTTP = base, v2 frames = base + 1, second model HTTP = base + 2, live stream = base + 3. */
    public final int basePort;
    public final List<Part> parts = new ArrayList<>();
    /** Every request the parts received, one line each, in order. */
    public final List<String> log = new ArrayList<>();

    public StandInCamera(int basePort) {
        this.basePort = basePort;
        parts.add(new HttpPart(this));
        parts.add(new V2FramePart(this));
        parts.add(new DroneStatePart(this));
        parts.add(new Cgo4Part(this));
        parts.add(new Cgo4UdpPart(this));
        parts.add(new LivePart(this));
    }

    public synchronized void log(String line) {
        log.add(line);
    }

    public synchronized List<String> received() {
        return new ArrayList<>(log);
    }

    /**
     * Starts every part; the app reaches them through the address settings (see README). When one
     * fails (a port taken), the parts already started are stopped again.
     */
    public StandInCamera start() throws Exception {
        try {
            for (Part p : parts) p.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
        return this;
    }

    public void stop() {
        for (Part p : parts) p.stop();
    }

    public static void main(String[] args) throws Exception {
        StandInCamera camera = new StandInCamera(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
        System.out.println("stand-in camera on 127.0.0.1:" + camera.basePort);
        Thread.currentThread().join();
    }
}
