/*
 * Binds each Mission into a row of two text views: the mission name, and its progress as
 * done/total, for example "3/5". It does this through the onCreateDefaultViewHolder and
 * onBindViewHolder hooks of GroupRecyclerAdapter. Row data and row count both come from the list
 * given to the constructor.
 */
package com.ralsavex.ylh.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Mission;
import com.ralsavex.ylh.view.viewgroup.GroupRecyclerAdapter;

import java.util.List;

/**
 * 用户任务列表
 */
public class MissionAdapter extends GroupRecyclerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Mission>lists;

    public MissionAdapter(Context mContext, List<Mission> lists) {
        super(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.lists = lists;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MissionAdapter.ArticleViewHolder(mInflater.inflate(R.layout.ylh_mission_item_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        MissionAdapter.ArticleViewHolder h = (MissionAdapter.ArticleViewHolder) holder;
        h.mTextTitle.setText(lists.get(position).getName());
        h.mTextContent.setText(lists.get(position).getDoneCount() + "/" + lists.get(position).getTotalCount());
    }

    @Override
    public int getItemCount() {
        // Rows are counted from lists, not from data held by GroupRecyclerAdapter.
        return lists.size();
    }

    private static class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextTitle;
        private TextView mTextContent;

        private ArticleViewHolder(View itemView) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.ylh_mission_item_left_tv);
            mTextContent = (TextView) itemView.findViewById(R.id.ylh_mission_itme_right_tv);
        }
    }
}
