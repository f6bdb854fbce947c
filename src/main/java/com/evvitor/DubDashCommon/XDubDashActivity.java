/*
 * Hosts the game. On creation it passes storage paths and device details to the native library,
 * copies the bundled assets listed in an index file into the cache directory, and shows an OpenGL
 * view. The lifecycle callbacks then forward start, stop and pause to native code and pause or
 * resume the view. Listed assets are overwritten once per hard-coded version string, tracked by a
 * flag in default shared preferences; on other launches only missing files are written.
 */
package com.evvitor.DubDashCommon;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evvitor.EvvitorEngine.XUtil.XHelperFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class XDubDashActivity extends Activity
{
	@Override
	protected void onCreate(Bundle _b)
	{
		super.onCreate (_b);
		
		// Both paths end with a slash, so names can be appended to them directly.
		final String BackupPath   = getFilesDir().getAbsolutePath() + "/";
		final String CachePath    = getCacheDir().getAbsolutePath() + "/";
		final String ResourceDir  = "Resources";
		final String ResourcePath = CachePath + ResourceDir + "/";
		 
		Log.i(TAG, "BackupPath: " + BackupPath);
		Log.i(TAG, "CachePath: "  + CachePath);
		Log.i(TAG, "ResourcePath: " + ResourcePath);
		
		XDubDashLib.xInit(ResourcePath, BackupPath, Build.MANUFACTURER, Build.PRODUCT, Build.VERSION.RELEASE);
		XHelperFunctions.xInit(this);
		
		String versionName = XHelperFunctions.xNativeGetApplicationVersion();
		// Hard-coded; used only for logging and as part of the preference key that forces a fresh
		// asset copy.
		String versionCode = "1020008";
		Log.i(TAG, "VersionCode: " + versionCode);
		Log.i(TAG, "Version:     " + versionName);
		Log.i(TAG, "AppID:       " + XHelperFunctions.xNativeGetApplicationAppID());
		
		//copy assets
		mAssetManager = getResources().getAssets();
		// The target is the cache root, not ResourcePath. Each index line serves as both the asset
		// path and the path under the cache, so an entry needs its own folder prefix to land in
		// ResourcePath. mAssetManager must be assigned before this call.
		copyAssets(CachePath, ResourceDir, versionCode);
		
		//test if backup path exists, and if not, create directory
		File backupPathDir = new File(BackupPath);
		// Created after the asset copy; mkdirs also builds any missing parent folders.
		if (backupPathDir.exists() == false)
		{
			backupPathDir.mkdirs();
		}

		// create Android view for application 
		mView = new XDubDashView(getApplication());
		// onCreate always runs before onPause and onResume, which use mView without a null check.
		setContentView(mView);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		XDubDashLib.xNativeOnStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
	    XDubDashLib.xNativeOnStop();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Native pause runs before the GL view pauses its render thread.
		XDubDashLib.xNativeOnPause();
	    mView.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Only the view is resumed; nothing is forwarded to native code on resume.
		mView.onResume();
	}
	
	/** extract files from asset to cache */
	private void copyAssets(String _targetDir, String _sourceDir, String _version)
	{
		// load index file
		List<String> sourceFiles = new LinkedList<String>();
	    // A failure opening or reading Resources.index is logged, and the loop below copies
	    // whatever lines were read, possibly none.
	    try
		{
			final String indexFile = _sourceDir + ".index";
			BufferedReader input = new BufferedReader(new InputStreamReader(mAssetManager.open(indexFile)));
			
			for (;;)
			{
				String line = input.readLine();
				if (line == null)
					break;
				
				sourceFiles.add(line);
			}
			input.close();
		}
	    catch (Exception e)
	    {
	    	Log.e(TAG, e.getMessage());
	    }
	    
	    // overwrite existing files once per version
	    boolean force = false;
	    // Example: the first launch with version 1020008 finds installedAssets_v1020008 unset,
	    // commits true and overwrites every listed file; later launches copy only missing files.
	    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("installedAssets_v" + _version, false) == false)
	    {
	    	PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("installedAssets_v" + _version, true).commit();
	    	force = true;
	    }
	    
	    // extract files
	    for (String sourceFile : sourceFiles)
	    {
	    	copyAsset(_targetDir, sourceFile, force);
	    }
	}

	private void copyAsset(String _targetDir, String _sourceFile, boolean _overwrite) 
	{
	    try 
	    {
	    	// setup path
	    	String path = "";
	    	// Example: 'Resources/Levels/a.dat' gives path 'Resources/Levels'. A name with no
	    	// slash leaves path empty, so only the target directory itself is ensured.
	    	int lastSlash = _sourceFile.lastIndexOf("/");
	    	if (lastSlash >= 0)
	    	{
	    		path = _sourceFile.substring(0, lastSlash);
	    	}
	    	
	    	// create directory
	    	String createDir = _targetDir + "/" + path;
	    	File createDirFile = new File(createDir);
	    	if (createDirFile.exists() == false)
	    	{
		        Log.i(TAG, "createDir: " + createDir);
		        createDirFile.mkdirs();
	    	}
	    	
	    	// copy file
	    	String assetFile = _targetDir + "/" + _sourceFile;
	    	File assetFileFile = new File(assetFile);
	    	// Existing files are kept unless forced, so a cached copy stays until the next version
	    	// string.
	    	if (_overwrite || (assetFileFile.exists() == false))
	    	{
	    		Log.i(TAG, "copyFile: " + _sourceFile + " -> " + assetFile);
	            // The file is copied in 16 KB chunks, and try-with-resources closes both streams
	            // even if a read or write throws.
	            try (InputStream in = mAssetManager.open(_sourceFile);
	                 OutputStream out = new FileOutputStream(assetFile))
	            {
	            	byte[] buffer = new byte[16384];
	            	int read;
	            	while((read = in.read(buffer)) != -1)
	            	{
	            	  out.write(buffer, 0, read);
	            	}
	            	out.flush();
	            }
	        }
	    }
	    catch (Exception e) 
	    {
	    	// A failure only skips this file; copyAssets continues with the next index entry.
	    	Log.e(TAG, e.getMessage());
	    }
	}
	
	private static final String TAG = "DubDash";
	public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972; // Google Play Services Code Intent
	
	private XDubDashView 	mView;
	private AssetManager 	mAssetManager;
}
