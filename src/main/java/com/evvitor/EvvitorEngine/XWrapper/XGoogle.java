/*
 * Wraps one Google Play Services client for sign-in, achievements and app invites, and reports
 * outcomes to native code by queueing runnables on XGlobalUpdateQueue. xInit must run first: it
 * stores the activity, builds the client with the single XGoogle instance as its connection
 * listener, and asks for any pending invitation. All state sits in static fields shared by the
 * static entry points and the instance callbacks. msConnecting, msSilentConnect and
 * msResolvingError together decide how onConnectionFailed reacts. The host activity forwards
 * onCreate, onSaveInstanceState and onActivityResult here so that the resolution and invite flows
 * can finish.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.evvitor.EvvitorEngine.XCore.XGlobalUpdateQueue;

import java.util.Timer;
import java.util.TimerTask;

public class XGoogle
    implements GoogleApiClient.ConnectionCallbacks,
               GoogleApiClient.OnConnectionFailedListener
{

    // Constants
    public static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Request codes for the activities this class starts. onActivityResult branches only on
     * REQUEST_RESOLVE_ERROR and REQUEST_INVITE, so a REQUEST_ACHIEVEMENTS result falls into the
     * default branch and returns false.
     */
    public static final int REQUEST_ACHIEVEMENTS = 1002;
    public static final int REQUEST_INVITE = 1003;


    // Consts
    private static final String TAG = "EvvitorEngine";
    /**
     * Bundle key under which msResolvingError survives activity recreation; onSaveInstanceState
     * writes it and onCreate reads it back.
     */
    private static final String STATE_RESOLVING_ERROR = "ResolvingError";


    // Members
    private static XGoogle msInstance;
    /**
     * Used to start activities, to show the error dialog and to read the launch intent in
     * xInviteData.
     */
    private static Activity msActivity;
    /**
     * Null until xInit runs. Most methods dereference it without a check, so xInit must be called
     * before them.
     */
    private static GoogleApiClient msGoogleApiClient;

    /**
     * True while a resolution activity or error dialog is outstanding, or when restored so by
     * onCreate. A login failure arriving while it is set ends the attempt instead of starting
     * another resolution.
     */
    private static boolean msResolvingError = false;
    /**
     * Chooses the failure path in onConnectionFailed: true reports a silent failure and never
     * shows any UI.
     */
    private static boolean msSilentConnect = true;
    /**
     * Set only when this class starts a connect. onConnectionFailed ignores failures while it is
     * false, and the connect methods refuse to start while it is true.
     */
    private static boolean msConnecting = false;


    // Construction
    private XGoogle() {}


    // Init
    public static void xInit(Activity _activity, GoogleApiClient.Builder _googleApiClientBuilder) {

        // Save activity
        msActivity = _activity;

        // Create instance
        msInstance = new XGoogle();

        // Create client
        msGoogleApiClient = _googleApiClientBuilder
            .addConnectionCallbacks(msInstance)
            .addOnConnectionFailedListener(msInstance)
            .build();

        // Handle deeplink
        boolean autoLaunchDeepLink = true;
        // With autoLaunchDeepLink true the invite API may launch the deep link itself. The result
        // is only logged; invite data is read later through xInviteData from the activity's
        // intent.
        AppInvite.AppInviteApi.getInvitation(msGoogleApiClient, msActivity, autoLaunchDeepLink)
            .setResultCallback(
                new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(AppInviteInvitationResult result) {
                        Log.d(TAG, "AppInviteInvitationResult: onResult:" + result.getStatus());
                    }
                });

    }


    // Intentional Events
    public static void onCreate(Bundle _bundle) {
        // A null bundle means a fresh start, so no resolution is pending. Otherwise the saved flag
        // is restored, defaulting to false when the key is absent.
        msResolvingError = _bundle != null && _bundle.getBoolean(STATE_RESOLVING_ERROR, false);
    }


    public static void onSaveInstanceState(Bundle _outState) {
        _outState.putBoolean(STATE_RESOLVING_ERROR, msResolvingError);
    }


    /**
     * Returns true when the request code belongs to this class, so the caller can offer the result
     * to other wrappers when it gets false. A resolution result clears both flags. It reconnects
     * only on RESULT_OK and only when the client is neither connecting nor connected. A cancelled
     * resolution therefore ends the attempt without any native callback.
     */
    public static boolean onActivityResult(int _requestCode, int _resultCode, Intent _data) {

        boolean result = true;

        // Auth
        if(_requestCode == REQUEST_RESOLVE_ERROR) {
            msConnecting = false;
            msResolvingError = false;

            if(_resultCode == Activity.RESULT_OK && !msGoogleApiClient.isConnecting() && !msGoogleApiClient.isConnected()) {
                msConnecting = true;
                msGoogleApiClient.connect();
            }
        }

        // Invite
        else if(_requestCode == REQUEST_INVITE) {
            if(_resultCode == Activity.RESULT_OK) {

                // Invitation ids are read only on RESULT_OK. Any other result code, cancel
                // included, is reported as a failed invite.
                String[] ids = AppInviteInvitation.getInvitationIds(_resultCode, _data);

                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV1<String[]>(ids) {
                        @Override
                        public void run(String[] ids) { xNativeCallbackOnInviteSuccessful(ids); }
                    }
                );

            }
            else {

                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV0() {
                        @Override
                        public void run() { xNativeCallbackOnInviteFailed(); }
                    }
                );

            }
        }

        // Default
        else {
            result = false;
        }

        return result;
    }

    public static boolean xIsConnecting() {
        // Combines the local flag with the client's own state, so a connect the client is already
        // running counts even if msConnecting was cleared.
        return msConnecting || msGoogleApiClient.isConnecting();
    }

    /**
     * Starts a connect that never shows UI; on failure only
     * xNativeCallbackOnSilentConnectionFailed is queued. It is refused while msConnecting is set,
     * so the mode flag cannot change under a pending attempt.
     */
    public static void xSilentConnect() {
        if(msConnecting) {
            Log.e(TAG, "xSilentConnect failed because google is already trying to connect!");
        }
        else {
            msConnecting = true;
            msSilentConnect = true;
            msGoogleApiClient.connect();
        }
    }

    /**
     * Starts a connect that may, on failure, open a resolution activity or an error dialog (see
     * onConnectionFailed).
     */
    public static void xConnectWithLogin() {
        if(msConnecting) {
            Log.e(TAG, "xConnectWithLogin failed because google is already trying to connect!");
        }
        else {
            msConnecting = true;
            msSilentConnect = false;
            msGoogleApiClient.connect();
        }
    }

    // Connect with login after a delay
    public static void xConnectWithLoginDelayed(int _milliseconds) {
        // A new Timer is made for each call and cancelled once its task has run. The task runs on
        // the timer's thread, not the UI thread. If a connect is already in progress when it fires,
        // xConnectWithLogin only logs an error.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                xConnectWithLogin();
                timer.cancel();
            }
        }, _milliseconds);
    }

    /**
     * Clears msConnecting even when the client is not connected. The disconnect event is queued
     * only if the client was connected, so two calls in a row report one disconnect.
     */
    public static void xDisconnect() {
        msConnecting = false;
        if(msGoogleApiClient.isConnected()) {
            msGoogleApiClient.disconnect();
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV0() {
                    @Override
                    public void run() { xNativeCallbackOnDisconnected(); }
                }
            );
        }
    }


    // Achievements
    public static void xLoadAchievements() {
        // When not connected nothing is loaded and no event is queued, not even the completion
        // event.
        if(msGoogleApiClient.isConnected()) {
            // forceReload false lets the load be answered from cached data.
            boolean forceReload = false;
            Games.Achievements
                .load(msGoogleApiClient, forceReload)
                    .setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

                        @Override
                        public void onResult(Achievements.LoadAchievementsResult result) {
                            // Each unlocked achievement yields a loaded-achieved event, and each
                            // locked incremental one yields its current step count. Locked
                            // standard achievements produce no event. The completion event is
                            // queued after all of these.
                            for(Achievement achievement : result.getAchievements()) {

                                // Loaded achievement id
                                final String id = achievement.getAchievementId();

                                // Check unlocked
                                if(achievement.getState() == Achievement.STATE_UNLOCKED) {
                                    XGlobalUpdateQueue.xQueueEvent(
                                        new XGlobalUpdateQueue.RunnableV1<String>(id) {
                                            @Override
                                            public void run(String id) { xNativeCallbackOnLoadedAchieved(id); }
                                        }
                                    );
                                }

                                // Check if it's an incremental loadedAchievement - and save the current step
                                else if(achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                                    final Integer currentSteps = achievement.getCurrentSteps();
                                    XGlobalUpdateQueue.xQueueEvent(
                                        new XGlobalUpdateQueue.RunnableV2<String, Integer>(id, currentSteps) {
                                            @Override
                                            public void run(String id, Integer currentSteps) { xNativeCallbackOnLoadedIncrementalAchievement(id, currentSteps); }
                                        }
                                    );
                                }

                            }
                            // The values handed to native code are read into locals inside the
                            // loop, before the result buffer is released here.
                            result.release();

                            XGlobalUpdateQueue.xQueueEvent(
                                new XGlobalUpdateQueue.RunnableV0() {
                                    @Override
                                    public void run() { xNativeCallbackOnAchievementsLoaded(); }
                                }
                            );

                        }

                    });
        }
    }

    public static void xShowAchievements() {
        if(msGoogleApiClient.isConnected()) {
            // The result comes back under REQUEST_ACHIEVEMENTS, which onActivityResult does not
            // handle.
            msActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(msGoogleApiClient), REQUEST_ACHIEVEMENTS);
        }
    }

    public static void xReportAchievement(String _name) {
        if(msGoogleApiClient.isConnected()) {
            // Fire-and-forget: the unlock result is not observed and nothing is reported back,
            // unlike the increment path.
            Games.Achievements.unlock(msGoogleApiClient, _name);
        }
    }

    public static void xReportAchievementIncrement(String _name, int _increment) {
        if(msGoogleApiClient.isConnected()) {
            // incrementImmediate returns a pending result, whose callback reports success or
            // failure of this increment to native code.
            Games.Achievements
                .incrementImmediate(msGoogleApiClient, _name, _increment)
                    .setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

                        @Override
                        public void onResult(Achievements.UpdateAchievementResult result) {

                            final String id = result.getAchievementId();
                            // STATUS_OK and STATUS_ACHIEVEMENT_UNLOCKED (the increment left the
                            // achievement unlocked) count as success. Every other status code is
                            // reported as false.
                            final int status = result.getStatus().getStatusCode();
                            final Boolean reportOK = status == GamesStatusCodes.STATUS_OK || status == GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED;

                            if(reportOK) {
                                Log.d(TAG, "   Achievement report increment successful: " + result.getAchievementId());
                            }
                            else {
                                Log.d(TAG, "   Achievement report increment failed: " + result.getAchievementId());
                            }

                            XGlobalUpdateQueue.xQueueEvent(
                                new XGlobalUpdateQueue.RunnableV2<String, Boolean>(id, reportOK) {

                                    @Override
                                    public void run(String id, Boolean reportOK) {
                                        xNativeCallbackOnAchievementReportIncrementFinished(id, reportOK);
                                    }

                                }

                            );

                        }

                    });
        }
    }


    // Invite
    public static void xInvite(String _title, String _msg, String _subject, String _body, String _deepLink) {
        // _deepLink goes through Uri.parse and travels with the invitation. The outcome arrives in
        // onActivityResult under REQUEST_INVITE.
        Intent intent = new AppInviteInvitation
            .IntentBuilder(_title)
            .setMessage(_msg)
            .setEmailSubject(_subject)
            .setEmailHtmlContent(_body)
            .setDeepLink(Uri.parse(_deepLink))
            .build();

        msActivity.startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * Returns an empty string when the launch intent carries no referral. Otherwise it returns one
     * JSON object; for example, id abc and link game/level give
     * {"invitation_id":"abc","deep_link":"game/level"}.
     */
    public static String xInviteData() {

        String jsonRet = "";
        Intent intent = msActivity.getIntent();

        // Check if this app was launched from a deep link
        if (AppInviteReferral.hasReferral(intent)) {

            // Get invitation values
            final String invitationId = AppInviteReferral.getInvitationId(intent);
            final String deepLink = AppInviteReferral.getDeepLink(intent);

            // Set json
            jsonRet = "{\"invitation_id\":\"" + jsonEscape(invitationId) + "\",\"deep_link\":\"" + jsonEscape(deepLink) + "\"}";
        }

        return jsonRet;
    }

    // Escape a value for use inside a JSON string literal
    private static String jsonEscape(String _value) {
        if(_value == null) {
            return null;
        }
        return _value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    // GoogleApi callbacks
    @Override
    public void onConnectionSuspended(int _cause) {

        // Disconnected callback
        msConnecting = false;
        // Cause codes other than the two handled below keep this default message. A suspension
        // clears msConnecting but queues no native callback.
        String message = "Reason unkown!";

        switch (_cause) {
            case CAUSE_NETWORK_LOST:
                message = "Network lost!";
                break;
            case CAUSE_SERVICE_DISCONNECTED:
                message = "Service disconnected!";
                break;
        }

        Log.w(TAG, "onConnectionSuspended: " + message);

    }

    @Override
    public void onConnected(Bundle _connectionHint) {

        // Connected callback
        msConnecting = false;
        Log.i(TAG, "XGoogle connected successfully!");
        XGlobalUpdateQueue.xQueueEvent(
            new XGlobalUpdateQueue.RunnableV0() {
                @Override
                public void run() {
                    xNativeCallbackOnConnected();
                }
            }
        );

    }

    /**
     * Failures arriving while msConnecting is false are ignored. A silent attempt reports silent
     * failure. A login attempt made while msResolvingError is still set reports login failure. One
     * with a resolution starts the resolution activity and keeps msConnecting true for
     * onActivityResult to continue. Anything else shows the error dialog.
     */
    @Override
    public void onConnectionFailed(ConnectionResult _result) {

        // Ignore if not connecting
        if(msConnecting) {

            // Silent connection
            if(msSilentConnect) {
                msConnecting = false;
                XGlobalUpdateQueue.xQueueEvent(
                        new XGlobalUpdateQueue.RunnableV0() {
                            @Override
                            public void run() {
                                xNativeCallbackOnSilentConnectionFailed();
                            }
                        }
                );
            }

            // Already tried to resolve connection
            else if(msResolvingError) {
                msConnecting = false;
                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV0() {
                        @Override
                        public void run() {
                            xNativeCallbackOnConnectionWithLoginFailed();
                        }
                    }
                );
            }

            // Try to resolve connection
            else if(_result.hasResolution()) {
                // msResolvingError is set before the resolution starts. If the intent cannot be
                // sent, the catch reconnects with the flag still set, so a second failure reports
                // login failure instead of looping.
                try {
                    msResolvingError = true;
                    _result.startResolutionForResult(msActivity, REQUEST_RESOLVE_ERROR);
                }
                catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    msGoogleApiClient.connect();
                }
            }

            // Show error dialog
            else {
                // Ends this attempt. msResolvingError stays true until the dialog is dismissed, so
                // a login failure before then is reported at once.
                showErrorDialog(_result.getErrorCode());
                msConnecting = false;
                msResolvingError = true;
            }

        }

    }

    /**
     * The error code travels in the fragment arguments so a recreated fragment still has it;
     * onCreateDialog reads it back under DIALOG_ERROR.
     */
    private void showErrorDialog(int _errorCode) {

        // Create a fragmentDialog and display it.
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, _errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(msActivity.getFragmentManager(), "ErrorDialog");

    }

    /**
     * Public, static and with a no-argument constructor so the framework can recreate it. It
     * shares the outer class's static msResolvingError.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        public ErrorDialogFragment() { }

        @Override
        public Dialog onCreateDialog(Bundle _savedInstanceState) {
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // Any result the dialog produces comes back under REQUEST_RESOLVE_ERROR and goes
            // through onActivityResult.
            return GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface _dialog) {
            // Dismissing clears the flag, so the next login failure may start a resolution again.
            msResolvingError = false;
        }

    }

    private static final String DIALOG_ERROR = "DialogError";


    // native callbacks
    public static native void xNativeCallbackOnConnected();
    /**
     * Implemented in native code. Each native callback is invoked only from a runnable queued on
     * XGlobalUpdateQueue, never straight from a Play services callback.
     */
    public static native void xNativeCallbackOnDisconnected();

    public static native void xNativeCallbackOnSilentConnectionFailed();
    public static native void xNativeCallbackOnConnectionWithLoginFailed();

    public static native void xNativeCallbackOnLoadedAchieved(String achievementId);
    /**
     * currentSteps is carried as a boxed Integer in the queued runnable and unboxed at this call.
     */
    public static native void xNativeCallbackOnLoadedIncrementalAchievement(String achievementId, int currentSteps);
    public static native void xNativeCallbackOnAchievementReportIncrementFinished(String achievementId, boolean result);
    public static native void xNativeCallbackOnAchievementsLoaded();

    public static native void xNativeCallbackOnInviteSuccessful(String[] invitationIds);
    public static native void xNativeCallbackOnInviteFailed();

}
