/*
 * Android Application subclass that adds no fields or behavior of its own.
 */
package com.evrovan.shanxisign.app;

import android.app.Application;

public class MmcApplication extends Application {

}
