/*
 * Shows the about page through the shared web-view screen, with its own title kept instead of
 * being reset.
 */
package com.renrinix.driver.ui.more;

import com.dralalia.xldutils.activitys.WebViewActivity;

public class AboutUsActivity extends WebViewActivity {
	@Override
	protected void initView() {
		super.initView();
		setTitle("关于我们");
	}

	/**
	 * 是否重置标题
	 */
	@Override
	protected boolean resetTitle() {
		return false;
	}
}
