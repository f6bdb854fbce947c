package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.evvitor.EvvitorEngine.XUtil.XHelperFunctions;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps Flurry Analytics.
 */
public class XFlurry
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
     * Kept for every onStartSession call in onStart.
     */
    private static String msApiKey;
    /**
     * Null means no pending parameters. xPutParameter creates the map, and the next xLogEvent or
     * xEndTimedEvent sets it back to null.
     */
    private static Map<String, String> msParameters = null;

    //----------------------------------------------------------------------------------------------
    // Constructors & Destructors
    //----------------------------------------------------------------------------------------------
    /**
     * Prevent instantiation of this class.
     */
    private XFlurry()
    {}

    //----------------------------------------------------------------------------------------------
    // Flurry Methods
    //----------------------------------------------------------------------------------------------
    /**
     * Must be called to initialize Flurry and configure internal components.
     * 
     * After this method you can call xLogEvent to log analytic events at anytime.
     * The session and its length will be automatically handled by this class internally.
     * 
     * You just must make sure, that all Flurry relevant activities report their visibility to
     * this class internally:
     *     - Call XFlurry.onStart() from the onStart() method of all Flurry relevant activities.
     *     - Call XFlurry.onStop() from the onStop() method of all Flurry relevant activities.
     * 
     * @param _activity the current application activity
     * @param _apiKey the API-Key provided by flurries site for your application
     */
    public static void xInit(Activity _activity, String _apiKey)
    {
        //- store parameters
        msActivity = _activity;
        msApiKey = _apiKey;
        
        //- set unique user id based on device id
        try 
        {
            // Any exception in this block, including a null ANDROID_ID, is caught below. Init then
            // goes on without a user id.
            String androidID = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(androidID.getBytes(), 0, androidID.length());
            // Signum 1 makes the digest a positive number, and toString(16) drops leading zeros. A
            // digest whose first byte is 0x0f gives 31 hex characters starting with "f", not 32.
            String anonymousUserID = new BigInteger(1, messageDigest.digest()).toString(16);
            FlurryAgent.setUserId(anonymousUserID);
        } 
        catch (Exception e) 
        {
            // Failure is only logged. The session then runs without a user id.
            Log.i(TAG, e.getMessage());
        }

        //- use application version name
        FlurryAgent.setVersionName(XHelperFunctions.xNativeGetApplicationVersion());

        //- disable flurry log
        FlurryAgent.setLogEnabled(false);

        //- initialize flurry
        FlurryAgent.init(msActivity, msApiKey);
    }

    /**
     * Must be called from Activity.onStart() for each relevant activity, for flurry
     * to internally handle the session and its length correctly.
     * 
     * Note: It is assumed, that all relevant activities will call XFlurry.onStart()
     *       from within their onStart()-method and XFlurry.onStop() from within
     *       their onStop()-method.
     */
    public static void onStart()
    {
        // Uses the activity and API key stored by xInit, so xInit must come first.
        FlurryAgent.onStartSession(msActivity, msApiKey);
    }

    /**
     * Must be called from Activity.onStop() for each relevant activity, for flurry
     * to internally handle the session and its length correctly.
     * 
     * Note: It is assumed, that all relevant activities will call XFlurry.onStart()
     *       from within their onStart()-method and XFlurry.onStop() from within
     *       their onStop()-method.
     */
    public static void onStop()
    {
        FlurryAgent.onEndSession(msActivity);
    }
    
    /**
     * Returns true, if the current flurry session is active, false otherwise.
     * 
     * @return true, if the current flurry session is active, false otherwise
     */
    public static boolean xIsSessionActive()
    {
        return FlurryAgent.isSessionActive();
    }

    /**
     * Adds a key value pair as parameter to the parameter map for this class.
     * 
     * This parameter map can hold multiple keys with according values and is cleared
     * automatically after the next log event is fired via xLogEvent.
     * 
     * @param _key the key, the value should be saved under in the parameter map
     * @param _value the value, that should be saved under the given key
     */
    public static void xPutParameter(String _key, String _value)
    {
        //- create new parameter map if necessary
        if (msParameters == null)
        {
            // Created on first use. As a HashMap, putting an existing key again overwrites the
            // earlier value.
            msParameters = new HashMap<String, String>();
        }

        //- add key value pair to parameter map
        msParameters.put(_key, _value);
    }
    
    /**
     * Logs an event to be later reported to flurry.
     * 
     * Once the event is logged it is buffered until the next update to the flurry server.
     * The end of an event is automatically detected if the timed parameter is false.
     * 
     * @param _eventID the id used to identify this event
     * @param _timed determines if the new event is timed
     */
    public static int xLogEvent(String _eventID, boolean _timed)
    {
        //- log flurry event
        int result = 0;

        // Pending parameters are used by exactly one logged event. Afterwards the map is dropped,
        // so the next event starts with none.
        if (msParameters == null)
        {
            //- log event without parameters
            result = xGetNativeIntFromFlurryEventRecordStatus(
                    FlurryAgent.logEvent(_eventID, _timed)
                );
        }
        else
        {    
            //- log event with parameters
            result = xGetNativeIntFromFlurryEventRecordStatus(
                    FlurryAgent.logEvent(_eventID, msParameters, _timed)
                );

            //- destroy parameter map for next event
            msParameters = null;
        }

        // One of 0 to 6 from the status mapping, or -1 for a status not listed there.
        return result;
    }

    /**
     * Ends an already created flurry event.
     * 
     * @param _eventID the id of the event that should be ended
     */
    public static void xEndTimedEvent(String _eventID)
    {
        //- log flurry event
        if (msParameters == null)
        {
            //- end the event
            FlurryAgent.endTimedEvent(_eventID);
        }
        else
        {
            //- end the event
            FlurryAgent.endTimedEvent(_eventID, msParameters);

            //- destroy parameter map for next event
            msParameters = null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Private Methods
    //----------------------------------------------------------------------------------------------
    private static int xGetNativeIntFromFlurryEventRecordStatus(FlurryEventRecordStatus _flurryEventRecordStatus)
    {
        // Stays -1 for any status not handled below.
        int result = -1;

        // A null status throws a NullPointerException here.
        switch (_flurryEventRecordStatus)
        {
            // Callers compare against these numbers, so renumbering a case changes what they see.
            case kFlurryEventFailed:
                result = 0;
                break;
            case kFlurryEventRecorded:
                result = 1;
                break;
            case kFlurryEventUniqueCountExceeded:
                result = 2;
                break;
            case kFlurryEventParamsCountExceeded:
                result = 3;
                break;
            case kFlurryEventLogCountExceeded:
                result = 4;
                break;
            case kFlurryEventLoggingDelayed:
                result = 5;
                break;
            case kFlurryEventAnalyticsDisabled:
                result = 6;
                break;
        }

        return result;
    }
}
