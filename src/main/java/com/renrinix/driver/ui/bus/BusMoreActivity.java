/*
 * Settings and account menu for the bus driver. It shows the app version and the service phone
 * held in MTApplication, and each menu row opens a screen, a web page or a phone call. Sign-out is
 * reported to the caller as result code 11, which BusMainActivity treats as signing out. That
 * happens after the confirm dialog, or when a launched screen returns code 13, in which case
 * CoreService is stopped first.
 */
package com.renrinix.driver.ui.bus;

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
import com.renrinix.driver.ui.InviteFriendsActivity;
import com.renrinix.driver.ui.more.AboutUsActivity;
import com.renrinix.driver.ui.more.AccountSafeActivity;
import com.renrinix.driver.ui.more.FeedBackActivity;
import com.renrinix.driver.ui.more.MessageCenterActivity;
import com.renrinix.driver.ui.more.PlatformAgreementActivity;
import com.renrinix.driver.ui.wallet.MineWalletActivity;

public class BusMoreActivity extends TitleActivity {
    @BindView(R.id.tv_version)
    TwoTextLinearView ttlv_version;
    @BindView(R.id.tv_platform_service)
    TwoTextLinearView tv_platform_service;

    @Override
    protected int setContentId() {
        return R.layout.activity_bus_more;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("更多");
        ttlv_version.setRightText(Utils.getAppVersion(this));
        tv_platform_service.setRightText(MTApplication.servicePhone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Umeng share API before the sign-out check, so share flows can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Code 13 is expected from the account screen opened with request 0. The request code is
        // not checked, so code 13 from any child screen has the same effect.
        if (resultCode == 13) {
            stopService(new Intent(this, CoreService.class));
            setResult(11);
            finish();
        }
    }

    @OnClick({R.id.tv_mine_income, R.id.tv_messages, R.id.tv_account, R.id.tv_feedback,
            R.id.tv_share, R.id.tv_platform_agreement, R.id.tv_about_us, R.id.tv_version,
            R.id.action_sign_out, R.id.tv_platform_service})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_income:
                ActivityUtil.create(mContext).go(MineWalletActivity.class).start();
                break;
            case R.id.tv_messages:
                ActivityUtil.create(mContext).go(MessageCenterActivity.class).start();
                break;
            case R.id.tv_account:
                ActivityUtil.create(mContext).go(AccountSafeActivity.class).startForResult(0);
                break;
            case R.id.tv_feedback:
                ActivityUtil.create(mContext).go(FeedBackActivity.class).start();
                break;
            case R.id.tv_share:
                ActivityUtil.create(this).go(InviteFriendsActivity.class).start();
                break;
            case R.id.tv_platform_agreement:
                // The page address is API.BASE_URL plus a fixed resource path, passed in the "url"
                // extra.
                ActivityUtil.create(mContext)
                        .go(PlatformAgreementActivity.class)
                        .put("url", API.BASE_URL + "resources/platform/driver/1477548159575.html")
                        .start();
                break;
            case R.id.tv_about_us:
                // Same pattern as the agreement page, with a different fixed resource path.
                ActivityUtil.create(mContext)
                        .go(AboutUsActivity.class)
                        .put("url", API.BASE_URL + "resources/agreement/about/1477548159575.html")
                        .start();
                break;
            case R.id.tv_platform_service:
                // Dials the same servicePhone value that initView shows in this row.
                Utils.callPhone(this, MTApplication.servicePhone);
                break;
            case R.id.action_sign_out:
                // Confirming sets result 11 and closes this screen; unlike the code-13 path, this
                // path does not stop CoreService here.
                DialogUtils.createNoticeDialog(this, "请注意", "确定退出登录？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(11);
                        finish();
                    }
                });
                break;
        }
    }
}
