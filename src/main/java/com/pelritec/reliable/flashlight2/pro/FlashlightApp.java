/*
 * Application subclass that keeps a process-wide flash on/off flag in one static field, with
 * static accessors.
 */
package com.pelritec.reliable.flashlight2.pro;

import android.app.Application;

public class FlashlightApp extends Application
{

	static Boolean flashOn = false;

	public static Boolean getFlashOn()
	{
		return flashOn;
	}

	public static void setFlashOn(Boolean flashOn)
	{
		FlashlightApp.flashOn = flashOn;
	}
}
