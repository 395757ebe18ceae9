/*
 * Empty subclass of the Umeng Weibo share callback activity that adds nothing of its own.
 */
package com.renrinix.driver.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
