package com.evmenex;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * Describe: 微信支付回调接口
 */

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
