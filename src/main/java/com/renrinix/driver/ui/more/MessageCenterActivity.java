/*
 * Message center that shows two titled tabs, for platform and system messages; each tab's page is
 * a MessagesFragment created for its position.
 */
package com.renrinix.driver.ui.more;

import android.support.v4.app.Fragment;

import com.dralalia.xldutils.activitys.TabLayoutActivity;
import com.renrinix.driver.ui.fragment.MessagesFragment;

/**
 * 消息列表类
 */
public class MessageCenterActivity extends TabLayoutActivity {
	@Override
	protected void initView() {
		super.initView();
		setTitle("消息中心");
	}

	@Override
	protected Fragment getFragment(int position) {
		return MessagesFragment.newInstance(position);
	}

	@Override
	protected String[] getTitles() {
		return new String[]{"平台消息", "系统消息"};
	}
}
