/*
 * Settings-style menu that shows the app version and the service phone, and opens the message
 * center, account safety, feedback, invite, agreement and about pages. Two paths end the session
 * in the same way: confirming sign-out in the dialog, or a child screen returning result code 13
 * to onActivityResult. Both stop CoreService, set result 11 for the caller and finish.
 */
package com.renrinix.driver.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMShareAPI;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.Utils;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.more.AboutUsActivity;
import com.renrinix.driver.ui.more.AccountSafeActivity;
import com.renrinix.driver.ui.more.FeedBackActivity;
import com.renrinix.driver.ui.more.MessageCenterActivity;
import com.renrinix.driver.ui.more.PlatformAgreementActivity;

public class MoreActivity extends TitleActivity {
    @BindView(R.id.tv_version)
    TwoTextLinearView ttlv_version;
    @BindView(R.id.tv_platform_service)
    TwoTextLinearView tv_platform_service;

    @Override
    protected int setContentId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("更多");
        // The service phone shown here is the same number the platform-service row dials.
        ttlv_version.setRightText(Utils.getAppVersion(this));
        tv_platform_service.setRightText(MTApplication.servicePhone);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI so that it can deliver share callbacks. This
        // runs before the result-code check, so shares are handled whatever the code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The check looks only at resultCode, not at the request code, so any child returning 13
        // triggers it.
        if (resultCode == 13) {
            stopService(new Intent(this, CoreService.class));
            setResult(11);
            finish();
        }
    }

    @OnClick({R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share, R.id.tv_platform_agreement,
            R.id.tv_about_us, R.id.tv_version, R.id.tv_platform_service, R.id.action_sign_out})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_messages://消息中心
                ActivityUtil.create(mContext).go(MessageCenterActivity.class).start();
                break;

            case R.id.tv_account://账户安全
                // Starting it for a result lets its return reach onActivityResult.
                ActivityUtil.create(mContext).go(AccountSafeActivity.class).startForResult(0);
                break;
            case R.id.tv_feedback://意见反馈
                ActivityUtil.create(mContext).go(FeedBackActivity.class).start();
                break;
            case R.id.tv_share://邀请好友
                ActivityUtil.create(this).go(InviteFriendsActivity.class).start();
                break;
            case R.id.tv_platform_agreement://平台协议
                // The agreement and about pages each get a fixed page path under API.BASE_URL
                // through the "url" extra.
                ActivityUtil.create(mContext).go(PlatformAgreementActivity.class)
                        .put("url", API.BASE_URL + "resources/platform/driver/1477548159575.html")
                        .start();
                break;
            case R.id.tv_about_us://关于我们
                ActivityUtil.create(mContext).go(AboutUsActivity.class)
                        .put("url", API.BASE_URL + "resources/agreement/about/1477548159575.html")
                        .start();
                break;
            case R.id.tv_platform_service://平台客服
                Utils.callPhone(this, MTApplication.servicePhone);
                break;
            case R.id.action_sign_out://退出登录
                // Only a confirm listener is given, and it ends the session in the same way that
                // result code 13 does.
                DialogUtils.createNoticeDialog(this, "请注意", "确定退出登录？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopService(new Intent(MoreActivity.this, CoreService.class));
                        setResult(11);
                        finish();
                    }
                });
                break;
        }
    }
}
