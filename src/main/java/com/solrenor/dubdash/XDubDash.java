/*
 * Activity subclass that adds nothing to the imported XDubDashActivity it extends.
 */
package com.solrenor.dubdash;

import com.evvitor.GooglePlayStore.XDubDashActivity;

public class XDubDash extends XDubDashActivity  
{
}
