/*
 * Shows a delivery home screen of four count buttons and fills their labels from a user-count
 * request. onActivityCreated runs nav setup, then initViews, then initDatas, and loadData's
 * callback passes four values from the response to initNum. Every button leaves this screen the
 * same way: it stores its own index in MainActivity.orderIndex and switches the activity to
 * fragment 1, so the switched-to screen can read which button was pressed.
 */
package com.ellaza.bzb.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OEHomeFragment extends BaseFragment
{
    /**
     * Button order matters because the array index becomes orderIndex; the button stored at 2
     * always reports 2.
     */
    private View[] btns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_oe, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNav(false,"蓝海配送");
        initNavHeader();
        initViews();
        initDatas();
    }

    @Override
    public void initViews() {
        btns=new View[4];
        btns[0]=findViewById(R.id.no_single_Btn);
        btns[1]=findViewById(R.id.sent_single_Btn);
        btns[2]=findViewById(R.id.no_mysingle_Btn);
        btns[3]=findViewById(R.id.sent_mysingle_Btn);
        for (int i=0;i<btns.length;i++)
        {
            final int index=i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets currentIdex and orderIndex before changeFragment, so both values are in
                    // place when the switch happens. For example, the second button passes
                    // orderIndex 1.
                    MainActivity.currentIdex=1;
                    MainActivity mainActivity= (MainActivity) getActivity();
                    mainActivity.orderIndex=index;
                    mainActivity.changeFragment(1);
                }
            });
        }
    }

    @Override
    public void initDatas() {
        loadData();
    }


    /**
     * 获取配送首页各状态数量统计
     */
    private void loadData(){
        AsyncHttpClientUtil.getInstance(mContext).loadUserNum(new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject object=new JSONObject(content);
                    // Code 200 fills all four labels from data.waitNum, succNum, myNum and okNum,
                    // in that order. Any other code only shows msg. A missing key throws
                    // JSONException before initNum runs, so no label changes.
                    if (object.getInt("code")==200){
                        JSONObject obj=object.getJSONObject("data");
                        initNum(obj.getString("waitNum"),obj.getString("succNum"),obj.getString("myNum"),obj.getString("okNum"));
                    }else{
                        Toast.makeText(mContext,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parameters are matched to labels by position, so the argument order in loadData must follow
     * this order.
     */
    private void initNum(String waitNum,String succNum,String myNum,String okNum){
        TextView no_single_num_Txt= (TextView) findViewById(R.id.no_single_Txt);
        TextView sent_single_num_Txt= (TextView) findViewById(R.id.sent_single_Txt);
        TextView no_mysingle_num_Txt= (TextView) findViewById(R.id.no_mysingle_Txt);
        TextView sent_mysingle_num_Txt= (TextView) findViewById(R.id.sent_mysingle_Txt);
        no_single_num_Txt.setText(waitNum);
        sent_single_num_Txt.setText(succNum);
        no_mysingle_num_Txt.setText(myNum);
        sent_mysingle_num_Txt.setText(okNum);
    }

}
