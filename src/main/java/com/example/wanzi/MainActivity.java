/*
 * Declares the Android activity that runs the app's Flutter interface, with no changes to
 * FlutterActivity's default behavior.
 */
package com.example.wanzi;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Empty body: all lifecycle and engine handling comes unchanged from FlutterActivity.
 */
public class MainActivity extends FlutterActivity {}
