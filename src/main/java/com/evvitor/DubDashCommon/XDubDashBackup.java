/*
 * Backup agent that registers the game's store file for key-value backup and runs both backup and
 * restore while holding a shared static lock.
 */
package com.evvitor.DubDashCommon;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class XDubDashBackup extends BackupAgentHelper
{
	// debug output
	private static final String TAG = "DubDashBackupAgent";
	
	public void onCreate()
	{
		// Report the game data file
		BackupHelper dataFiles = new FileBackupHelper(this, "GameData/Store.xml");
		// The path is relative to the app's files directory, the same directory the activity
		// passes to native code as BackupPath.
		addHelper("GameData", dataFiles);
	}
	
	public void onBackup(ParcelFileDescriptor _old, BackupDataOutput _data, ParcelFileDescriptor _new) throws IOException
	{
		synchronized (sDataLock)
		{
			Log.i(TAG, "Backup");
			super.onBackup(_old, _data, _new);
		}
	}

	public void onRestore(BackupDataInput _data, int _appVersionCode, ParcelFileDescriptor _new_state) throws IOException
	{
		synchronized (sDataLock)
		{
			Log.i(TAG, "Restore");
			super.onRestore(_data, _appVersionCode, _new_state);
		}
	}
	
	/**
	 * Public so that code writing the store file can synchronize on the same object and not
	 * overlap a backup or restore.
	 */
	public static final Object sDataLock = new Object();
}
