/*
 * Account security screen that shows the stored phone number masked and opens the phone-binding or
 * password-change screens. The label is refreshed on resume, so a number saved by the binding
 * screen shows on return. A successful password change (request code 1) makes this screen finish
 * with result 13.
 */
package com.renrinix.driver.ui.more;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;

public class AccountSafeActivity extends TitleActivity {
	@BindView(R.id.ttlv_bind_phone)
	TwoTextLinearView ttlv_bind_phone;

	@Override
	protected int setContentId() {
		return R.layout.activity_account_safe;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("帐号安全");

		String phone = SharedPreferencesUtils.getString("userPhone");
		ttlv_bind_phone.setRightText(StringUtils.hidePhoneNumber(phone));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the number each time the screen comes back, because the binding screen stores
		// the new number before it finishes.
		String phone = SharedPreferencesUtils.getString("userPhone");
		ttlv_bind_phone.setRightText(StringUtils.hidePhoneNumber(phone));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the password screen's result (request 1) closes this screen; the binding screen's
		// result (request 0) is not acted on here.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(13);
			finish();
		}
	}

	@OnClick({R.id.tv_password, R.id.ttlv_bind_phone})
	void onClick(View view) {
		switch (view.getId()) {
			//1.绑定手机
			case R.id.ttlv_bind_phone:
				ActivityUtil.create(mContext).go(BindPhoneActivity.class).startForResult(0);
				break;
			//2.修改密码
			case R.id.tv_password:
				ActivityUtil.create(mContext).go(ModifyPasswordActivity.class).startForResult(1);
				break;
		}
	}
}
