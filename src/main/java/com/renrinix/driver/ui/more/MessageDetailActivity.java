/*
 * Shows one message. On open it reports the message id to the server and, on success, loads the
 * returned contenturl into the web view. Once that call succeeds, finishing returns RESULT_OK with
 * the list position that was passed in, so the caller can refresh that entry.
 */
package com.renrinix.driver.ui.more;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.WebViewActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.network.HttpManager;

public class MessageDetailActivity extends WebViewActivity {
	private boolean shouldRefresh = false;
	private String msgId;
	private int position;
	private String userId;

	@Override
	protected boolean resetTitle() {
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("消息详情");
		userId = SharedPreferencesUtils.getString("userId");
		msgId = getIntent().getStringExtra("id");
		// position defaults to -1 when it is absent and is only echoed back in the result.
		position = getIntent().getIntExtra("position", -1);
		// A missing id becomes an empty string, so the request is still sent.
		if (msgId == null) msgId = "";
		updateMsg();
	}

	private void updateMsg() {
		HttpManager.updateNoticeMsg(userId, msgId).subscribe(new ResultDataSubscriber<JsonObject>(this) {
			@Override
			protected boolean shouldShowErrorToast() {
				return false;
			}

			@Override
			public void onSuccess(String msg, JsonObject jsonObject) {
				shouldRefresh = true;
				String url = new JsonUtils(jsonObject).optString("contenturl");
				loadUrl(url);
			}
		});
	}

	@Override
	public void finish() {
		if (shouldRefresh) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
