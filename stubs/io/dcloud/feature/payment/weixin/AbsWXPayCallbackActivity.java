package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Billing stand-in for the uni-app runtime's WeChat pay callback screen: no payment service can be
 * reached, so when opened it answers unpaid (RESULT_CANCELED) and finishes.
 */
public class AbsWXPayCallbackActivity extends Activity {
    private static final String TAG = "AbsWXPayCallback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "payment not made: unpaid");
        setResult(RESULT_CANCELED);
        finish();
    }
}
