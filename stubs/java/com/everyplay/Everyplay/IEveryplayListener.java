/* Stand-in for the Everyplay SDK's IEveryplayListener (not served by any registry here). */
package com.everyplay.Everyplay;

public interface IEveryplayListener
{
	void onEveryplayShown();
	void onEveryplayHidden();
	void onEveryplayReadyForRecording(int enabled);
	void onEveryplayRecordingStarted();
	void onEveryplayRecordingStopped();
	void onEveryplayFaceCamSessionStarted();
	void onEveryplayFaceCamRecordingPermission(int granted);
	void onEveryplayFaceCamSessionStopped();
	void onEveryplayUploadDidStart(int videoId);
	void onEveryplayUploadDidProgress(int videoId, double progress);
	void onEveryplayUploadDidComplete(int videoId);
	void onEveryplayThumbnailReadyAtTextureId(int textureId, int portraitMode);
	void onEveryplayAccountDidChange();
}
