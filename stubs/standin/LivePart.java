/*
 * Stand-in for the camera's live stream (rtsp://192.168.42.1/live), part of the stand-in device:
 * on 127.0.0.1:basePort+3 it answers "PLAY <path>" with frames of the picture it holds, each
 * carrying that picture's brightness histogram in the records the camera screen parses.
 */
package standin;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LivePart implements StandInCamera.Part {

    static final int WIDTH = 160, HEIGHT = 90;

    private final StandInCamera camera;
    private ServerSocket server;
    /** The picture, RGB bytes row by row: sky over grass with a sun. */
    final byte[] picture = new byte[WIDTH * HEIGHT * 3];

    public LivePart(StandInCamera camera) {
        this.camera = camera;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int i = (y * WIDTH + x) * 3;
                boolean sun = (x - 120) * (x - 120) + (y - 20) * (y - 20) < 100;
                boolean sky = y < 55;
                picture[i] = (byte) (sun ? 255 : sky ? 90 + y : 40 + x / 8);
                picture[i + 1] = (byte) (sun ? 240 : sky ? 150 + y : 110 + y / 2);
                picture[i + 2] = (byte) (sun ? 120 : sky ? 230 : 40);
            }
        }
    }

    /** 64 bins of brightness (0.299R + 0.587G + 0.114B), scaled so the fullest bin is 255. */
    public byte[] histogram() {
        int[] bins = new int[64];
        for (int i = 0; i < picture.length; i += 3) {
            int luma = (299 * (picture[i] & 0xff) + 587 * (picture[i + 1] & 0xff) + 114 * (picture[i + 2] & 0xff)) / 1000;
            bins[luma / 4]++;
        }
        int max = 1;
        for (int b : bins) max = Math.max(max, b);
        byte[] out = new byte[64];
        for (int i = 0; i < 64; i++) out[i] = (byte) (bins[i] * 255 / max);
        return out;
    }

    /**
     * The frame's data: records of [type][kind][0][length][length + 1 bytes]; kind 1 holds the
     * frame number, kind 2 (last) the 64 histogram bins.
     */
    byte[] frameData(int number) {
        byte[] data = new byte[9 + 4 + 64];
        data[1] = 0x01;
        data[3] = 4;
        data[4] = (byte) (number >> 24);
        data[5] = (byte) (number >> 16);
        data[6] = (byte) (number >> 8);
        data[7] = (byte) number;
        data[10] = 0x02;
        data[12] = 64;
        System.arraycopy(histogram(), 0, data, 13, 64);
        return data;
    }

    @Override
    public void start() throws IOException {
        server = new ServerSocket(camera.basePort + 3, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread t = new Thread(() -> serve(client), "live-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "live");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            String request = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            camera.log("live " + request);
            DataOutputStream out = new DataOutputStream(c.getOutputStream());
            for (int n = 1; !server.isClosed(); n++) {
                byte[] data = frameData(n);
                out.writeInt(data.length);
                out.write(data);
                out.writeInt(WIDTH);
                out.writeInt(HEIGHT);
                out.write(picture);
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the player went away
        }
    }

    @Override
    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException e) {
        }
    }
}
