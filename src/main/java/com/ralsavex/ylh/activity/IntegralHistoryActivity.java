/*
 * Shows the signed-in user's points history as a list of invited friends, the time each one
 * registered and the points earned. onCreate builds the views, shows a progress dialog and asks
 * IntegralHistoryManager to load the history; on success it takes the manager's list and refreshes
 * the adapter, on failure it toasts the message and shows the tip text. The adapter reads
 * integralHistoryList directly, so swapping that field and then calling notifyDataSetChanged is
 * how new data reaches the screen. Pull-to-refresh only stops its animation and does not reload
 * anything.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Invitation;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.IntegralHistoryManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;

import java.util.ArrayList;
import java.util.List;

public class IntegralHistoryActivity extends BaseActivity {

    private ImageView settingIv;
    private ImageView backIv;
    private TextView titleTv;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tipsTv;

    private ContentAdapter adapter;
    /**
     * Starts empty so getItemCount returns 0 until data arrives; later it is replaced by the
     * manager's list reference.
     */
    private List<Invitation> integralHistoryList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.ylh_integral_history_layout);

        initView();

        showDialog();
        //获取历史数据
        IntegralHistoryManager.getInstance().initHistory(new HttpCallback() {

            @Override
            public void onSuccess(ResponseData responseData) {

                dismissDialog();
                // Reassigned before notifying, so the adapter binds rows from the freshly loaded
                // list.
                integralHistoryList = IntegralHistoryManager.getInstance().getIntegralHistoryList();
                // The Thread object serves only as a Runnable; runOnUiThread calls its run on the
                // main thread and no new thread is started.
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ToastUtils.makeToaseShort(getApplicationContext(),msg);
                        // The tip appears only when loading fails; a successful but empty result
                        // leaves it hidden.
                        tipsTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // Runs right after the request is issued, so the list first shows whatever the manager
        // already holds; the success callback reassigns it later.
        integralHistoryList = IntegralHistoryManager.getInstance().getIntegralHistoryList();
    }

    /**
     * 初始化控件
     */
    private void initView(){

        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);


        recyclerView = findViewById(R.id.ylh_integral_refresh_recycler);
        swipeRefreshLayout = findViewById(R.id.ylh_integral_refresh);
        tipsTv = findViewById(R.id.ylh_integral_tips_history_tv);
        // Hidden until a load fails.
        tipsTv.setVisibility(View.INVISIBLE);

        settingIv.setVisibility(View.INVISIBLE);

        titleTv.setText(R.string.ylh_history);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //只结束刷新动画
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ContentAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * 数据适配器
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHodler>{

        @Override
        public ContentHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.ylh_integral_history_item_layout,viewGroup,false);
            return new ContentHodler(view);
        }

        @Override
        public void onBindViewHolder(ContentHodler contentHodler, int i) {
            // Position i indexes the current list; the time is stored in seconds and converted to
            // milliseconds for display.
            Invitation invitation = integralHistoryList.get(i);
            contentHodler.nameTv.setText(invitation.getName());//好友名字
            // The cast applies before multiplying, so the product is computed as a long, e.g. 1234
            // seconds becomes 1234000 ms without int overflow.
            contentHodler.timeTv.setText(Tool.millisToString((long)invitation.getTime()*1000));//邀请成功后注册登录的时间
            // The amount is shown with a leading plus, e.g. 5 becomes "+5".
            contentHodler.infoTv.setText("+"+invitation.getAmount());//每邀请一个成功注册登录的好友，获取的积分
        }

        @Override
        public int getItemCount() {
            return integralHistoryList.size();
        }

        public class ContentHodler extends RecyclerView.ViewHolder{

            private TextView nameTv;
            private TextView timeTv;
            private TextView infoTv;

            public ContentHodler(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.ylh_integral_history_item_name_tv);
                timeTv = itemView.findViewById(R.id.ylh_integral_history_item_time_tv);
                infoTv = itemView.findViewById(R.id.ylh_integral_history_item_info_tv);
            }
        }
    }

}
