/*
 * Feedback screen where a right-side submit button reads the trimmed text, rejects empty input
 * with a toast, and otherwise sends it with the stored user id. The button is disabled while the
 * request runs and re-enabled on success or error, so a second submission cannot start while one
 * is pending.
 */
package com.renrinix.driver.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends TitleActivity {
	private View rightView;
	private String userId;
	private EditText et_content;
	private String content;

	@Override
	protected int setContentId() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("意见反馈");
		addRightButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canClick()) {
					rightView.setEnabled(false);
					sendFeedBackData();
				} else
					showToast("文字不能为空！");
			}
		});
		// Index 0 is the button added just above; it is kept so that submit can disable and
		// re-enable it.
		rightView = getRightButton(0);
		userId = SharedPreferencesUtils.getString("userId");
		et_content = (EditText) bind(R.id.et_content);
	}

	private boolean canClick() {
		// Also stores the trimmed text into content, which sendFeedBackData sends, so canClick
		// must run first.
		content = et_content.getText().toString().trim();
		return !TextUtils.isEmpty(content);
	}

	private void sendFeedBackData() {
		showDialog();
		HttpManager.addFeedBack(userId, content).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultDataSubscriber<JsonObject>(this) {
					@Override
					public void onSuccess(String msg, JsonObject jsonObject) {
						rightView.setEnabled(true);
						showToast(msg);
						finish();
					}

					@Override
					protected void onError(int code, String msg) {
						super.onError(code, msg);
						rightView.setEnabled(true);
					}
				});
	}
}
