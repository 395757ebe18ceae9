/*
 * Shows how many friends the driver has invited and lets them share an invitation link. initView
 * sets the title and an invite-records button, shows a zero count, reads userId from shared
 * preferences and then fetches the real count. The share click puts that same userId into the
 * link's query string.
 */
package com.renrinix.driver.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.share.utils.ShareUtils;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.network.HttpManager;

import java.util.Locale;

public class InviteFriendsActivity extends TitleActivity {

    @BindView(R.id.tv_count)
    TextView tv_count;
    private String userId;

    @Override
    protected int setContentId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("邀请好友");
        addRightButton("邀请记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.create(mContext).go(InviteRecordsActivity.class).start();
            }
        });
        // The label shows zero until the request returns, so it is never blank.
        setCountText(0);
        userId = SharedPreferencesUtils.getString("userId");
        showDialog();
        getData();
    }

    void getData() {
        HttpManager.getInviteCount(userId)
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject result) {
                        JsonUtils jsonUtils = new JsonUtils(result);
                        // The count is read from the "num" field of the response object.
                        setCountText(jsonUtils.optInt("num"));
                    }
                });
    }

    /**
     * The number follows the six-character prefix 已经成功邀请, so it is highlighted from index 6 to 6
     * plus its digit count. For 12 the text is 已经成功邀请12位好友注册, and characters 6 to 8 get the orange
     * color.
     */
    void setCountText(int count) {
        String text = String.format(Locale.CHINA, "已经成功邀请%s位好友注册", count);
        String countStr = String.valueOf(count);
        tv_count.setText(StringUtils.getSpannableString(this, text, 6, countStr.length() + 6, R.color.orange_fd));
    }


    @OnClick(R.id.action_sure)
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.action_sure:
                String title = "我已加入星途约车司机，你也快来吧，兼职外快把钱赚，轻轻松松月入万！";
                ShareUtils.share(this, title, "星途约车司机", API.BASE_URL + "resources/91share/down.html?userId=" + userId);
                break;
        }
    }
}
