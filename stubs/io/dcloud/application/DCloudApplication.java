package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the uni-app runtime's Application base, which no registry serves: a plain
 * Application.
 */
public class DCloudApplication extends Application {
}
