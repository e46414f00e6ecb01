/*
 * Opens NewSettingsActivity as a CGO3 screen, checks that it starts FileService, and runs that
 * service by hand under Robolectric. It then speaks FTP to the service over real sockets: it logs
 * in with the configured user, lists and fetches a file written into the chroot folder, and checks
 * that an anonymous login is refused. Finally it closes the screen and checks that the service was
 * asked to stop. Ftp is a minimal client: it reads replies up to the last line of a multi-line
 * reply, and it opens passive data connections.
 */
package com.fentarel.android.flyingexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fentarel.android.cgo3p.api.common.FileService;
import com.fentarel.android.cgo3p.api.common.FileSettings;
import com.fentarel.android.flyingexpert.activity.NewSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Job 26: the settings screen starts FileService, an FTP server over the app folder. */
@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {

    /**
     * The socket is bound but never accepts, so the screen's camera requests connect and then get
     * no answer.
     */
    private ServerSocket deadCamera;
    /**
     * Kept so tearDown can destroy the service even when an assertion fails.
     */
    private ServiceController<FileService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        System.clearProperty("camera.address");
        // Runs after the property is cleared, so no later test is pointed at this port.
        deadCamera.close();
    }

    @Test
    public void theScreensFtpServerServesTheAppFolderToItsUserOnly() throws Exception {
        // Nothing answers the screen's camera requests here.
        deadCamera = new ServerSocket(0);
        // The screen's camera requests are pointed at the silent port.
        System.setProperty("camera.address", "127.0.0.1:" + deadCamera.getLocalPort());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NewSettingsActivity> screen = Robolectric.buildActivity(NewSettingsActivity.class,
                new Intent(app, NewSettingsActivity.class).putExtra("versionType", "CGO3").putExtra("versionCode", 0)).setup();
        // Robolectric records started services without running them; the recorded Intent is used
        // to build the service below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileService.class.getName(), started.getComponent().getClassName());
        // Create, then startCommand with flags 0 and startId 1.
        service = Robolectric.buildService(FileService.class, started).create().startCommand(0, 1);
        assertTrue(FileService.isRunning());

        // The file is written only after the service has started, so the listing shows the folder
        // as the server reads it on request.
        File folder = FileSettings.getChrootDir();
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "photo1.jpg"))) {
            out.write("jpeg bytes".getBytes(StandardCharsets.US_ASCII));
        }
        try (Ftp ftp = new Ftp()) {
            // 331 asks for a password, and 230 confirms the login.
            assertTrue(ftp.command("USER " + FileSettings.getUserName()).startsWith("331"));
            assertTrue(ftp.command("PASS " + FileSettings.getPassword()).startsWith("230"));
            assertTrue(ftp.transfer("NLST").contains("photo1.jpg"));
            assertEquals("jpeg bytes", ftp.transfer("RETR photo1.jpg"));
        }
        try (Ftp ftp = new Ftp()) {
            String user = ftp.command("USER anonymous");
            // The anonymous login may be refused at USER or at PASS; either 530 passes.
            assertTrue(user, user.startsWith("530") || ftp.command("PASS guest@").startsWith("530"));
        }

        screen.pause().stop().destroy();
        // Destroying the screen must record a stop of FileService.
        assertEquals(FileService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A few lines of FTP over a socket: commands, and a passive-mode transfer read whole. */
    private static class Ftp implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so the control connection is open
         * when the greeting is read.
         */
        final Socket socket = new Socket("127.0.0.1", FileSettings.getPortNumber());
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        final OutputStream out = socket.getOutputStream();

        Ftp() throws Exception {
            reply(); // the greeting
        }

        String reply() throws Exception {
            String line = in.readLine();
            while (line.length() < 4 || line.charAt(3) == '-') line = in.readLine();
            return line;
        }

        String command(String command) throws Exception {
            out.write((command + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return reply();
        }

        String transfer(String command) throws Exception {
            String pasv = command("PASV");
            String[] n = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
            // The data socket is connected before the command is sent, so the server's 150 and its
            // data have a connection ready.
            try (Socket data = new Socket("127.0.0.1", Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]))) {
                assertTrue(command(command).startsWith("150"));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream din = data.getInputStream();
                // Reads until the server closes the data connection, and only then expects the 226
                // completion on the control connection.
                for (int b; (b = din.read()) != -1; ) bytes.write(b);
                assertTrue(reply().startsWith("226"));
                return bytes.toString("US-ASCII");
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
