/*
 * Reads a text asset line by line into one string, and gets a channel value by reading the
 * channel.txt asset and trimming surrounding whitespace.
 */
package com.custom;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpUtils {
    public static String readFileFromAssets(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();

        // Each line read gets a trailing newline, so non-empty text ends with one; on an
        // IOException such as a missing asset, whatever was read so far (possibly empty) is
        // returned instead of throwing.
        try (InputStream is = assetManager.open(fileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    public static String getChannel(Context context) {
        String channel = readFileFromAssets(context, "channel.txt");
        // trim removes the newline appended above; a missing asset gives an empty string, not
        // null.
        return channel.trim();
    }
}
