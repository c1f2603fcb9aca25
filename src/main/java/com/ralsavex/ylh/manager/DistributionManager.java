/*
 * Holds the list of delivery options filled by Tool.initParams, shows the options in a picker
 * dialog, and reports the default option's amount. initDistrbution replaces the list with whatever
 * Tool.initParams returns for the given asset and key names. The item click listener passed to the
 * dialog receives the user's choice.
 */
package com.ralsavex.ylh.manager;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavex.ylh.adapter.DistributionAdapter;
import com.ralsavex.ylh.bean.Distribution;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.view.dialog.DistributionDialog;

import java.util.ArrayList;
import java.util.List;

public class DistributionManager {


    private static final DistributionManager INSTANCE = new DistributionManager();

    private List<Distribution> distributionList = new ArrayList<>();

    private DistributionManager(){}

    public static DistributionManager getInstance(){return INSTANCE;}

    public void initDistrbution(Context context){
        distributionList = Tool.initParams(context,distributionList,new Distribution(),"distribution","distribution");
    }

    public List<Distribution> getDistributionList(){return distributionList;}


    public void showDistributionDialog(Activity activity, DistributionAdapter.OnItemClickListener listener){

        DistributionDialog dialog = DistributionDialog.newInstance(1L);
        // The cast needs an AppCompatActivity for its support fragment manager; any other Activity
        // throws ClassCastException here.
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        dialog.setOnItemClickListener(listener);
        dialog.show(appCompatActivity.getSupportFragmentManager(),"distrbution");
    }

    /**
     * Scans in list order and returns the amount of the first option flagged as default. It
     * returns 0 when no option is flagged or the list is empty.
     */
    public  double getDefaultDistributionAmount(){

        for(Distribution distribution : distributionList)
        {
            if(distribution.isIs_default())
            {
                return distribution.getDisstribution_amount();
            }
        }
        return 0;
    }
}
