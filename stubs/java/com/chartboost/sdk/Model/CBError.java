/* Stand-in for the Chartboost SDK's CBError (not served by any registry here): the impression errors the stand-in reports. */
package com.chartboost.sdk.Model;

public final class CBError
{
	public enum CBImpressionError { SESSION_NOT_STARTED, NO_AD_FOUND }
}
