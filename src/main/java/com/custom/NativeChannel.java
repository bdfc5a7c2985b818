/*
 * Passes a code plus the current millisecond time to a native routine from the jiaoyan library,
 * loaded at class load; getData returns "" for a null or empty code or when the call throws.
 */
package com.custom;

public class NativeChannel {
    static {
        System.loadLibrary("jiaoyan");
    }

    public native String jiaoyan(String channel, long currentTime);

    public static String getData(String code) {
        if(code == null || code.length() <=0)
            return "";
        long timestamp = System.currentTimeMillis();
        try {
            return new NativeChannel().jiaoyan(code,timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String signVersion(){
        return "1.0.0";
    }

}
