/*
 * Shows a single-choice list of roles, where tapping an unselected role clears every other
 * selection, selects it and rebinds all rows. The two getters scan the same list for the first
 * selected role.
 */
package com.renrinix.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.HomeInfo;

import java.util.List;

public class ChooseRoleAdapter extends BaseRecyclerAdapter<HomeInfo.Role> {

    public ChooseRoleAdapter(List<HomeInfo.Role> mData) {
        super(mData, R.layout.item_choose_role);
    }

    private void resetSelectState() {
        for (HomeInfo.Role role : mData) {
            role.setSelected(false);
        }
    }

    /**
     * Returns -1 when no role is selected; if several were marked, the first in list order wins.
     */
    public int getSelectRoleId() {
        int role = -1;
        for (HomeInfo.Role r : mData) {
            if (r.isSelected()) {
                role = r.getRole();
                break;
            }
        }
        return role;
    }

    /**
     * Returns an empty string when no role is selected.
     */
    public String getSelectRoleName() {
        String roleName = "";
        for (HomeInfo.Role r : mData) {
            if (r.isSelected()) {
                roleName = r.getName();
                break;
            }
        }
        return roleName;
    }

    @Override
    public void onBind(int position, final HomeInfo.Role role, ViewHolder holder) {
        TextView tv_name = holder.bind(R.id.tv_name);
        tv_name.setText(role.getName());
        Utils.systemErr(role.isSelected());
        tv_name.setSelected(role.isSelected());
        Utils.systemErr("p:" + position + "--->" + tv_name.isSelected());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the view's selected state as set at bind time. Tapping the
                // already-selected role does nothing, so once something is chosen the selection
                // cannot be cleared by tapping.
                boolean isSelect = v.isSelected();
                if (!isSelect) {
                    // Clearing everything before selecting keeps at most one role selected.
                    resetSelectState();
                    role.setSelected(true);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
