package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Engine stand-in for the Flutter host screen, which can't be had here: a plain Activity.
 */
public class FlutterActivity extends Activity {
}
