/*
 * Payment entry activity that takes all of its behaviour from the SDK's base class.
 */
package com.cyriria.wod.wxapi;

import com.velrizo.sdk.common.GHomeWXPayActivity;

public class WXPayEntryActivity extends GHomeWXPayActivity {
}
