// Stand-in for the city picker library (not served by any registry): a dialog stepping through province, city and district.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public class JDCityPicker {

    /**
     * This stub offers only three provinces, with two cities each and a few districts, unlike the
     * library, which lists the whole of China.
     */
    private static final String[] PROVINCES = {"广东省", "浙江省", "江苏省"};
    private static final String[][] CITIES = {
            {"广州市", "深圳市"},
            {"杭州市", "宁波市"},
            {"南京市", "苏州市"}};
    private static final String[][][] DISTRICTS = {
            {{"天河区", "越秀区", "海珠区"}, {"南山区", "福田区", "罗湖区"}},
            {{"西湖区", "上城区"}, {"海曙区", "江北区"}},
            {{"玄武区", "鼓楼区"}, {"姑苏区", "吴中区"}}};

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is ignored in this stub. The library reads its show type, but PRO_CITY_DIS is the
     * only type offered here.
     */
    public void setConfig(JDCityConfig config) {
        // The one show type (PRO_CITY_DIS) is what this picker shows.
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the provinces; each pick lists the next level, the district pick ends it. */
    public void showCityPicker() {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(context);
        title.setPadding(30, 30, 30, 30);
        title.setText("请选择");
        final ListView list = new ListView(context);
        layout.addView(title);
        layout.addView(list);
        dialog.setContentView(layout);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, PROVINCES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int level;
            int province;
            int city;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (level == 0) {
                    province = position;
                    title.setText(PROVINCES[province]);
                    list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                            CITIES[province]));
                } else if (level == 1) {
                    city = position;
                    title.setText(PROVINCES[province] + CITIES[province][city]);
                    list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                            DISTRICTS[province][city]));
                } else {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(PROVINCES[province]),
                                new CityBean(CITIES[province][city]),
                                new DistrictBean(DISTRICTS[province][city][position]));
                    }
                }
                level++;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }
}
