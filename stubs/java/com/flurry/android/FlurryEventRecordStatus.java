/* Stand-in for the Flurry Analytics SDK (its old API is not served by any registry here): event status. */
package com.flurry.android;

public enum FlurryEventRecordStatus {
	kFlurryEventFailed, kFlurryEventRecorded, kFlurryEventUniqueCountExceeded, kFlurryEventParamsCountExceeded,
	kFlurryEventLogCountExceeded, kFlurryEventLoggingDelayed, kFlurryEventAnalyticsDisabled
}
