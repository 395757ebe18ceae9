/*
 * Shows the platform agreement in the shared web view screen, setting the title to 平台协议 after the
 * base setup.
 */
package com.renrinix.driver.ui.more;

import com.dralalia.xldutils.activitys.WebViewActivity;

public class PlatformAgreementActivity extends WebViewActivity {
    @Override
    protected boolean resetTitle() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("平台协议");
    }

}
