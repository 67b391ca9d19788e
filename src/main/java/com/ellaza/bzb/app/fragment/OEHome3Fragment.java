/*
 * Shows a delivery home screen with four buttons and two count labels filled from a user-count
 * request. onActivityCreated sets up the nav bar, then initViews wires the buttons, then initDatas
 * starts loadData, whose callback writes the counts through initNum. The first two buttons open
 * activities. The last two store their own index in MainActivity.orderIndex and switch the
 * activity to fragment 1, so the switched-to screen can read which button was pressed.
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
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OEHome3Fragment extends BaseFragment
{
    /**
     * The four buttons in a fixed order. A button's array index is the value its click handler
     * acts on, so reordering these assignments changes what each button does.
     */
    private View[] btns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_oe3, null);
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
        btns[0]=findViewById(R.id.scan_Btn);
        btns[1]=findViewById(R.id.grab_Btn);
        btns[2]=findViewById(R.id.no_mysingle_Btn);
        btns[3]=findViewById(R.id.sent_mysingle_Btn);
        for (int i=0;i<btns.length;i++)
        {
            // Copies the loop counter into a final local so each anonymous listener keeps its own
            // index; the fourth listener sees 3.
            final int index=i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index==0)//扫描
                    {
                        startActivity(AppIntent.getCameraCaptureActivity(mContext));
                    }else if (index==1)//抢单
                    {
                        startActivity(AppIntent.getGrabOrderActivity(mContext));
                    }else//选中2,3
                    {
                        // Only index 2 or 3 reaches here. Both fields are set before
                        // changeFragment runs, so they are already in place when the switch
                        // happens.
                        MainActivity.currentIdex=1;
                        MainActivity mainActivity= (MainActivity) getActivity();
                        mainActivity.orderIndex=index;
                        mainActivity.changeFragment(1);
                    }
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
                    // Only code 200 updates the labels, from data.myNum and data.okNum. Any other
                    // code shows the server's msg and leaves the labels unchanged. A missing key
                    // or malformed body throws JSONException, which is only printed.
                    if (object.getInt("code")==200){
                        JSONObject obj=object.getJSONObject("data");
                        initNum(obj.getString("myNum"),obj.getString("okNum"));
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
     * Finds both labels each time it runs and shows the strings exactly as received, with no cap
     * on their size.
     */
    private void initNum(String myNum,String okNum){
        TextView no_mysingle_num_Txt= (TextView) findViewById(R.id.no_mysingle_Txt);
        TextView sent_mysingle_num_Txt= (TextView) findViewById(R.id.sent_mysingle_Txt);
        no_mysingle_num_Txt.setText(myNum);
        sent_mysingle_num_Txt.setText(okNum);
    }


}
