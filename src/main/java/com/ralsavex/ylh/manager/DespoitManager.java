/*
 * Reads one Despoit object from the bundled asset named despoit and hands it out through
 * getDespoit; it also opens the withdrawal screen. getDespoit returns null until initDespoit has
 * run.
 */
package com.ralsavex.ylh.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.ralsavex.ylh.activity.WithDrawlActivity;
import com.ralsavex.ylh.bean.Despoit;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DespoitManager {

    private static final DespoitManager INSTANCE = new DespoitManager();

    private Despoit despoit;

    private DespoitManager(){}


    public static DespoitManager getInstance(){return INSTANCE;}


    public void showDespoitActivity(Context context){
        Intent intent = new Intent(context, WithDrawlActivity.class);
        context.startActivity(intent);
    }


    public void initDespoit(Context context){
        despoit = null;
        // Starting from an empty Despoit means a missing or unparseable asset leaves a blank
        // object instead of null.
        despoit = new Despoit();


        try {

            AssetManager assetManager = context.getResources().getAssets();
            InputStream is = assetManager.open("despoit");
            String str = IOUtils.toString(is,"utf-8");
            JSONObject jsonObject = new JSONObject(str);

            Gson gson = new Gson();

            // The asset is parsed twice: first by org.json, which requires a JSON object, then by
            // Gson from that object's text.
            despoit = gson.fromJson(jsonObject.toString(),Despoit.class);


            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Despoit getDespoit(){return despoit;}
}
