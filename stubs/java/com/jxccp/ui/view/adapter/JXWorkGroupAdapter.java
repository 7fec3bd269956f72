// Stand-in for the JiaXin customer-service chat SDK UI (com.jxccp, not served): the workgroup list.
package com.jxccp.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jxccp.im.chat.mcs.entity.JXWorkgroup;

import java.util.List;

public class JXWorkGroupAdapter extends BaseAdapter {
    public interface OnEnterGroupListener {
        void onEnter(String username, String displayName);
    }

    private final Context context;
    private final List<JXWorkgroup> workgroups;
    private OnEnterGroupListener listener;

    public JXWorkGroupAdapter(Context context, List<JXWorkgroup> workgroups) {
        this.context = context;
        this.workgroups = workgroups;
    }

    public void setOnEnterGroupListener(OnEnterGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return workgroups.size();
    }

    @Override
    public Object getItem(int position) {
        return workgroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final JXWorkgroup workgroup = workgroups.get(position);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(workgroup.getDisplayName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnter(workgroup.getMcsId(), workgroup.getDisplayName());
                }
            }
        });
        return view;
    }
}
