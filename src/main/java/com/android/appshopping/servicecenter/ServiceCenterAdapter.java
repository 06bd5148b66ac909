/*
 * Backs the service-center ExpandableListView with two parallel arrays: groups[i] is the title of
 * group i and children[i] holds the rows under it. The list calls the count methods to lay itself
 * out, then getGroupView and getChildView for each visible row, which read through getGroup and
 * getChild. Ids are simply positions, and every row view is inflated anew.
 */
package com.android.appshopping.servicecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.appshopping.R;

public class ServiceCenterAdapter extends BaseExpandableListAdapter {

    private String[] groups;

    /**
     * Indexed [group][child]; its first dimension must be at least groups.length, or
     * getChildrenCount throws for the last groups.
     */
    private String[][] children;

    private Context context;

    public ServiceCenterAdapter(Context context, String[] groups, String[][] children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws ArrayIndexOutOfBoundsException for positions outside the arrays; the list only
        // asks for positions within the counts below.
        return children[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only unique within its group, e.g. child 0 of group 0 and child 0 of group 2
        // both get 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        // convertView is ignored, so a new layout is inflated for each child shown.
        LinearLayout childContent = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.service_center_list_child, null);
        TextView txt = (TextView) childContent.findViewById(R.id.service_center_list_child_txt);
        txt.setText(getChild(groupPosition, childPosition).toString());
        return childContent;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With one answer per question, as ServiceCenterActivity supplies, this is 1 for every
        // group.
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        LinearLayout groupContent = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.service_center_list_group, null);
        // The indicator image follows the expanded state; the list redraws the group after a
        // toggle, so this runs again with the new value.
        if (isExpanded) {
            groupContent.findViewById(R.id.service_center_list_group_img).setBackgroundResource(
                    R.drawable.product_filter_indicat_icon_exp);
        } else {
            groupContent.findViewById(R.id.service_center_list_group_img).setBackgroundResource(
                    R.drawable.product_filter_indicat_icon_close);
        }
        TextView txt = (TextView) groupContent.findViewById(R.id.service_center_list_group_txt);
        txt.setText(getGroup(groupPosition).toString());
        return groupContent;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are plain positions, which would not survive a change to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Lets answer rows receive clicks; returning false would disable them.
        return true;
    }

}
