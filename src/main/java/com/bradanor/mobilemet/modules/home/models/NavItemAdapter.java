/*
 * ArrayAdapter over NavTab items that draws each cell of the tab bar as a nav_tab_item label
 * showing the tab's title.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;

import app.tabs.TabLabelHolder;

/** Shows each tab of the tab bar as its label. */
public class NavItemAdapter extends ArrayAdapter<NavTab> {
    public NavItemAdapter(Context context, NavTab[] items) {
        super(context, R.layout.nav_tab_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells already carry their TabLabelHolder, so only fresh inflations create one.
        // The cast requires nav_tab_item's root view to be a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nav_tab_item, parent, false);
            TabLabelHolder holder = new TabLabelHolder();
            holder.label = (TextView) convertView;
            convertView.setTag(holder);
        }
        ((TabLabelHolder) convertView.getTag()).label.setText(getItem(position).getTitle());
        return convertView;
    }
}
