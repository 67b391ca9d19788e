/*
 * Shows two order tabs in a ViewPager, with a sliding indicator half the screen wide. initViews
 * creates the buttons, the pager, the adapter and the page listener. initDatas then maps
 * MainActivity.orderIndex to a tab and selects it. onPageSelected moves the highlight and the
 * indicator, writes orderIndex back and asks that tab's child fragment for its data. mpIndex holds
 * the selected tab plus 2, and lookups subtract 2 again.
 */
package com.ellaza.bzb.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.adapter.OrderFragmentAdapter;
import com.ellaza.bzb.app.bean.OrderListBean;
import com.ellaza.bzb.app.fragment.child.FragmentChild;
import com.ellaza.bzb.app.util.ScreenUtil;

public class OEOrder3Fragment extends BaseFragment
{
    private View[] btns;
    private View indicatorView;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;
    public int status;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_oe3, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNav(false,"订单");
        initNavHeader();
        initViews();
        initDatas();
    }

    @Override
    public void initDatas() {
        // Clears every highlight first, so only the tab chosen below ends up selected even if
        // orderIndex changed since the last visit.
        for (int i=0;i<btns.length;i++)
        {
            btns[i].setSelected(false);
        }
        // orderIndex 0 or 1 is used as is, and 2 or 3 has 2 subtracted. For example, 3 gives tab
        // 1. mpIndex keeps the tab number plus 2, the status offset the children load with.
        mpIndex=((MainActivity)getActivity()).orderIndex;
        int targetIndex=mpIndex<2?mpIndex:mpIndex-2;
        mpIndex=targetIndex+2;
        // The click goes through setCurrentItem. The selection highlight and data load happen only
        // in onPageSelected, which setCurrentItem skips for the page already shown.
        if (mViewPager.getCurrentItem() == targetIndex) {
            // Called directly with the same index, so the old and new highlight are the same
            // button. The indicator animation then has from equal to to and lasts 0 ms.
            mPageListener.onPageSelected(targetIndex);
        } else {
            btns[targetIndex].performClick();
        }
    }

    @Override
    public void initViews() {
        btns=new View[2];
        btns[0]=findViewById(R.id.sent_mysingle_Btn);
        btns[1]=findViewById(R.id.fulfill_Btn);

        // Each tab gets half the screen width. The indicator is sized to one tab and moves in
        // steps of this width.
        int w= ScreenUtil.getScreenWidth(mContext)/2;
        indicatorView =findViewById(R.id.indicateView);
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.width=w;
        indicatorView.setLayoutParams(lp);
        final OrderFragmentAdapter pageAdapter=new OrderFragmentAdapter(getChildFragmentManager(),btns.length);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(pageAdapter);
        for (int i=0;i<btns.length;i++)
        {
            final int index=i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
        }

        mViewPager.setOnPageChangeListener(mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears the previous highlight using mpIndex before it is overwritten below, so
                // this step must stay ahead of that assignment.
                btns[mpIndex<2?mpIndex:mpIndex-2].setSelected(false);
                btns[position].setSelected(true);
                startIndicatorAnim(mpIndex-2,position);
                //当前第几个
                mpIndex=position+2;
                MainActivity mainActivity= (MainActivity) getActivity();
                // Keeps orderIndex in the 2-or-3 form, so initDatas maps it back to the same tab
                // next time; tab 1 stores 3.
                mainActivity.orderIndex=mpIndex;
                // Only a child that is already added loads here; one not yet attached is skipped.
                FragmentChild f= (FragmentChild) pageAdapter.getItem(mpIndex<2?mpIndex:mpIndex-2);
                if (f.isAdded())
                {
                    f.initDatas();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void startIndicatorAnim(int from ,int to)
    {
        int w= ScreenUtil.getScreenWidth(mContext)/2;
        // Duration is 100 ms per tab crossed. Tab 0 to tab 1 takes 100 ms and translates from 0 to
        // w pixels, and fillAfter keeps the indicator at its end point.
        long duration=Math.abs(from-to)*100;
        TranslateAnimation anim=new TranslateAnimation(w*from,w*to,0,0);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        indicatorView.startAnimation(anim);

    }

    public void setNumTxt(OrderListBean bean)
    {
        TextView no_mysingle_num_Txt = (TextView)findViewById(R.id.no_mysingle_num_Txt);
        TextView fulfill_num_Txt = (TextView)findViewById(R.id.fulfill_num_Txt);
        // A count above 99 shows as "99+", so "150" gives "99+" and "42" gives "42". A non-numeric
        // count makes Integer.parseInt throw NumberFormatException.
        no_mysingle_num_Txt.setText(Integer.parseInt(bean.getMyNum())>99?"99+":bean.getMyNum());
        fulfill_num_Txt.setText(Integer.parseInt(bean.getOkNum())>99?"99+":bean.getOkNum());
    }

}
