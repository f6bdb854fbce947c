/*
 * Connects the Everyplay gameplay-recording SDK to native code. Static methods configure the SDK
 * and forward recording, playback and session-data requests, while a single listener instance
 * receives SDK events and forwards each one to a matching native method. xInit must run first,
 * because it configures the SDK with the client credentials and registers that instance as the
 * listener. Each listener callback packs its arguments into an XGlobalUpdateQueue runnable, so
 * native code is called when that runnable runs rather than inside the SDK callback.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;

import com.everyplay.Everyplay.Everyplay;
import com.everyplay.Everyplay.IEveryplayListener;
import com.evvitor.EvvitorEngine.XCore.XGlobalUpdateQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class itself is the SDK listener; because the constructor is private, only xInit creates the
 * instance that receives events.
 */
public class XEveryplay implements IEveryplayListener
{
    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------
    private static final String TAG = "EvvitorEngine";

    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    private static XEveryplay msInstance;
    private static Activity msActivity;

    //----------------------------------------------------------------------------------------------
    // Constructors & Destructors
    //----------------------------------------------------------------------------------------------
    /**
     * Prevent instantiation of this class.
     */
    private XEveryplay()
    {}

    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------
    public static void xInit(Activity _activity, String _clientID, String _clientSecret, String _redirectURI)
    {
        // The static field keeps the listener referenced after xInit returns; calling xInit again
        // replaces it with a new instance.
        msInstance = new XEveryplay();
        msActivity = _activity;
        
        Everyplay.configureEveryplay(_clientID, _clientSecret, _redirectURI);
        // Registers the stored instance, so every IEveryplayListener callback below arrives on
        // msInstance.
        Everyplay.initEveryplay(msInstance, msActivity);
    }

    /**
     * Each query goes straight to the SDK; no recording state is cached in this class.
     */
    public static boolean xIsRecordingSupported()
    {
        return Everyplay.isRecordingSupported();
    }

    public static boolean xIsRecording()
    {
        return Everyplay.isRecording();
    }

    public static void xShowEveryplay()
    {
        Everyplay.showEveryplay();
    }

    /**
     * Nothing is returned here; the listener's recording-started and recording-stopped callbacks
     * are where the SDK reports these transitions.
     */
    public static void xStartRecording()
    {
        Everyplay.startRecording();
    }

    public static void xStopRecording()
    {
        Everyplay.stopRecording();
    }

    public static void xMergeSessionDeveloperData(String _json)
    {
        // The text is parsed first. For example, {"level":3} becomes a one-key JSONObject that is
        // merged into the session data, while malformed text such as {level throws JSONException,
        // which is printed, and nothing is merged.
        try
        {
            JSONObject sessionMetadataJSONObject = new JSONObject(_json);
            Everyplay.mergeSessionDeveloperData(sessionMetadataJSONObject);
        }
        catch (JSONException _exception)
        {
            _exception.printStackTrace();
        }
    }

    public static void xPlayLastRecording()
    {
        Everyplay.playLastRecording();
    }

    //----------------------------------------------------------------------------------------------
    // Callback Methods
    //----------------------------------------------------------------------------------------------
    @Override
    public void onEveryplayShown()
    {
        // Events with no data use RunnableV0, whose run() takes no arguments; the native callback
        // is invoked when that runnable is run.
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayShown();
                }
            }
        );
    }

    @Override
    public void onEveryplayHidden()
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayHidden();
                }
            }
        );
    }

    @Override
    public void onEveryplayReadyForRecording(int _enabled)
    {
        // The int is boxed into an Integer for the queued runnable and unboxed again when passed
        // to the native method; its value is forwarded as it is, without interpretation.
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV1<Integer>(_enabled)
            {
                @Override
                public void run(Integer _enabled)
                {
                    xNativeCallbackOnEveryplayReadyForRecording(_enabled);
                }
            }
        );
    }

    @Override
    public void onEveryplayRecordingStarted()
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayRecordingStarted();
                }
            }
        );
    }

    @Override
    public void onEveryplayRecordingStopped()
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayRecordingStopped();
                }
            }
        );
    }

    @Override
    public void onEveryplayFaceCamSessionStarted()
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayFaceCamSessionStarted();
                }
            }
        );
    }

    /**
     * The permission result is forwarded as the raw int received from the SDK, boxed and unboxed
     * in the same way.
     */
    @Override
    public void onEveryplayFaceCamRecordingPermission(int _granted)
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV1<Integer>(_granted)
            {
                @Override
                public void run(Integer _granted)
                {
                    xNativeCallbackOnEveryplayFaceCamRecordingPermission(_granted);
                }
            }
        );
    }

    @Override
    public void onEveryplayFaceCamSessionStopped()
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayFaceCamSessionStopped();
                }
            }
        );
    }

    @Override
    public void onEveryplayUploadDidStart(int _videoId)
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV1<Integer>(_videoId)
            {
                @Override
                public void run(Integer _videoId)
                {
                    xNativeCallbackOnEveryplayUploadDidStart(_videoId);
                }
            }
        );
    }

    @Override
    public void onEveryplayUploadDidProgress(int _videoId, double _progress)
    {
        // Two values travel in a RunnableV2, the video id boxed as Integer and the progress boxed
        // as Double; for example, (7, 0.5) is queued and reaches native code as int 7 and double
        // 0.5.
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV2<Integer, Double>(_videoId, _progress)
            {
                @Override
                public void run(Integer _videoId, Double _progress)
                {
                    xNativeCallbackOnEveryplayUploadDidProgress(_videoId, _progress);
                }
            }
        );
    }

    @Override
    public void onEveryplayUploadDidComplete(int _videoId)
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV1<Integer>(_videoId)
            {
                @Override
                public void run(Integer _videoId)
                {
                    xNativeCallbackOnEveryplayUploadDidComplete(_videoId);
                }
            }
        );
    }

    @Override
    public void onEveryplayThumbnailReadyAtTextureId(int _textureId, int _portraitMode)
    {
        // The texture id and portrait flag both travel as Integer and are forwarded unchanged;
        // this class does nothing with the texture itself.
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV2<Integer, Integer>(_textureId, _portraitMode)
            {
                @Override
                public void run(Integer _textureId, Integer _portraitMode)
                {
                    xNativeCallbackOnEveryplayThumbnailReadyAtTextureId(_textureId, _portraitMode);
                }
            }
        );
    }

    @Override
    public void onEveryplayAccountDidChange()
    {
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0()
            {
                @Override
                public void run()
                {
                    xNativeCallbackOnEveryplayAccountDidChange();
                }
            }
        );
    }

    //----------------------------------------------------------------------------------------------
    // Native Callback Interface Methods
    //----------------------------------------------------------------------------------------------
    public native static void xNativeCallbackOnEveryplayShown();
    /**
     * Native entry points for the queued events; each needs a linked native implementation before
     * a queued event runs, otherwise the call throws UnsatisfiedLinkError.
     */
    public native static void xNativeCallbackOnEveryplayHidden();
    public native static void xNativeCallbackOnEveryplayReadyForRecording(int _enabled);
    public native static void xNativeCallbackOnEveryplayRecordingStarted();
    public native static void xNativeCallbackOnEveryplayRecordingStopped();
    public native static void xNativeCallbackOnEveryplayFaceCamSessionStarted();
    public native static void xNativeCallbackOnEveryplayFaceCamRecordingPermission(int _granted);
    public native static void xNativeCallbackOnEveryplayFaceCamSessionStopped();
    public native static void xNativeCallbackOnEveryplayUploadDidStart(int _videoId);
    public native static void xNativeCallbackOnEveryplayUploadDidProgress(int _videoId, double _progress);
    public native static void xNativeCallbackOnEveryplayUploadDidComplete(int _videoId);
    public native static void xNativeCallbackOnEveryplayThumbnailReadyAtTextureId(int _textureId, int _portraitMode);
    public native static void xNativeCallbackOnEveryplayAccountDidChange();
}
