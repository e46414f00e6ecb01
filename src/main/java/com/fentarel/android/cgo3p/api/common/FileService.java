/*
 * Keeps one embedded FTP server alive for as long as this Android service lives. onStartCommand
 * builds and starts a server only when isRunning reports none, so repeated start intents reuse the
 * running one. createServer assembles one listener, the connection config and a one-user manager,
 * all from FileSettings values. The server sits in a static field shared by every instance and by
 * isRunning; onDestroy stops it and clears the field, so a later start builds a fresh one.
 */
package com.fentarel.android.cgo3p.api.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fentarel.android.cgo3p.api.util.LogX;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * FTP server (Apache FtpServer) over the app folder, so that the camera can fetch files from the
 * phone: FileSettings gives the folder, the port, the one user and its password; anonymous login
 * is refused. Runs from onStartCommand until the service is destroyed.
 */
public class FileService extends Service {

	/**
	 * Static so isRunning can be asked without a service instance; null before the first start,
	 * after a failed start and after onDestroy.
	 */
	private static FtpServer ftpServer;

	public static boolean isRunning() {
		// A server that is still referenced but stopped counts as not running, so the next start
		// command replaces it.
		return ftpServer != null && !ftpServer.isStopped();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service: binding returns no binder.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRunning()) {
			try {
				ftpServer = createServer();
				ftpServer.start();
			} catch (FtpException e) {
				LogX.i("FileService", "ftp server not started: " + e);
				// Cleared so the next start command tries again from scratch instead of keeping a
				// server that never started.
				ftpServer = null;
			}
		}
		// START_STICKY asks the system to recreate the service after killing it, which runs this
		// method again and restarts the server.
		return START_STICKY;
	}

	private FtpServer createServer() throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setPort(FileSettings.getPortNumber());
		serverFactory.addListener("default", listenerFactory.createListener());

		ConnectionConfigFactory connectionConfigFactory = new ConnectionConfigFactory();
		connectionConfigFactory.setAnonymousLoginEnabled(FileSettings.isAllowAnoymous());
		serverFactory.setConnectionConfig(connectionConfigFactory.createConnectionConfig());

		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(FileSettings.getUserName());
		user.setPassword(FileSettings.getPassword());
		// The home directory becomes the FTP root this user sees.
		user.setHomeDirectory(FileSettings.getChrootDir().getAbsolutePath());
		userManager.save(user);
		serverFactory.setUserManager(userManager);
		return serverFactory.createServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ftpServer != null) {
			// Stopping closes the listener and frees its port before the field is cleared.
			ftpServer.stop();
			ftpServer = null;
		}
	}
}
