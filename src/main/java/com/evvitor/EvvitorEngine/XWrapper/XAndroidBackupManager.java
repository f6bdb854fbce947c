package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;
import android.app.backup.BackupManager;

/**
 * This class wraps Android BackupManager.
 *
 * Currently it does only provide access to the dataChanged() method, the rest
 * is managed internally.
 */
public class XAndroidBackupManager
{
    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------
    private static final String TAG = "EvvitorEngine";

    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    private static Activity msActivity;
    /**
     * Created once in xInit and reused by every later xDataChanged call.
     */
    private static BackupManager msBackupManager;

    //----------------------------------------------------------------------------------------------
    // Constructors & Destructors
    //----------------------------------------------------------------------------------------------
    /**
     * Prevent instantiation of this class.
     */
    private XAndroidBackupManager()
    {}

    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------
    /**
     * Must be called before using this class.
     *
     * @param _activity current application activity
     */
    public static void xInit(Activity _activity)
    {
        //- store parameters
        msActivity = _activity;

        //- create backup manager instance
        msBackupManager = new BackupManager(_activity);
    }

    /**
     * Informs the system backup manager, that your data has changed.
     */
    public static void xDataChanged()
    {
        // xInit must have run first. Until then msBackupManager is null and this call throws a
        // NullPointerException.
        msBackupManager.dataChanged();
    }
}
