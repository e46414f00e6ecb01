/*
 * Stand-in for ijkplayer's VideoView (tv.danmaku.ijk.media.widget), which no Maven Central
 * package serves: only the members the camera screens call. It plays the stand-in camera's live
 * stream (stubs/standin/LivePart): the address of rtsp://192.168.42.1/live is replaced by the
 * system property live.address (host:port) when set.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Connects to the stream, sends "PLAY &lt;path&gt;" and reads frames: int length, that many data
 * bytes (handed to the data listener, off the UI thread), int width, int height and the picture as
 * RGB bytes, drawn fitted into the view. The first frame calls the start-playing listener on the
 * UI thread.
 */
public class VideoView extends View {

    public interface OnStartPlayingListener {
        void onStartPlaying();
    }

    public interface OnDataChangeListener {
        void onDataChange(byte[] data, int len);
    }

    private String path;
    private OnStartPlayingListener startPlayingListener;
    private OnDataChangeListener dataChangeListener;
    private volatile Socket socket;
    private volatile Bitmap picture;
    private volatile String state = "no signal";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void setOnStartPlayingListener(OnStartPlayingListener listener) {
        this.startPlayingListener = listener;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    /** Left of the view in the window, where the picture starts. */
    public int getOriginX() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return location[0];
    }

    /** Top of the view in the window, where the picture starts. */
    public int getOriginY() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return location[1];
    }

    public void start() {
        final Socket s = new Socket();
        socket = s;
        state = "connecting";
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                play(s);
            }
        }, "VideoView");
        reader.setDaemon(true);
        reader.start();
    }

    public void stopPlayback() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    public void restartVideoView() {
        stopPlayback();
        start();
    }

    private void play(Socket s) {
        try {
            URI uri = URI.create(path);
            String host = uri.getHost();
            int port = uri.getPort() < 0 ? 554 : uri.getPort();
            String address = System.getProperty("live.address");
            if (address != null && "192.168.42.1".equals(host)) {
                host = address.substring(0, address.lastIndexOf(':'));
                port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
            }
            s.connect(new InetSocketAddress(host, port), 3000);
            OutputStream out = s.getOutputStream();
            out.write(("PLAY " + path + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            long frames = 0;
            while (socket == s) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                int width = in.readInt();
                int height = in.readInt();
                byte[] rgb = new byte[width * height * 3];
                in.readFully(rgb);
                int[] pixels = new int[width * height];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = Color.rgb(rgb[i * 3] & 0xff, rgb[i * 3 + 1] & 0xff, rgb[i * 3 + 2] & 0xff);
                }
                picture = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                state = "live " + host + ":" + port + "  frame " + (++frames);
                if (frames == 1 && startPlayingListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startPlayingListener.onStartPlaying();
                        }
                    });
                }
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChange(data, data.length);
                }
                postInvalidate();
            }
        } catch (IOException | RuntimeException e) {
            if (socket == s) {
                state = "no signal: " + e.getMessage();
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(24, 28, 34));
        Bitmap p = picture;
        if (p != null) {
            float scale = Math.min((float) getWidth() / p.getWidth(), (float) getHeight() / p.getHeight());
            int w = (int) (p.getWidth() * scale);
            int h = (int) (p.getHeight() * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawBitmap(p, null, new Rect(left, top, left + w, top + h), null);
        }
        canvas.drawText(state, 12, getHeight() - 12, paint);
    }
}
