/*
 * Shows four order tabs in a ViewPager, with a sliding indicator a quarter of the screen wide.
 * initViews sets up the buttons, the pager, the adapter and the page listener. initDatas then
 * selects the tab named by MainActivity.orderIndex. onPageSelected moves the highlight and the
 * indicator, records the tab in mpIndex and orderIndex, and asks that tab's child fragment to
 * load. Here orderIndex is used directly as the tab number.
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

public class OEOrderFragment extends BaseFragment
{
    /**
     * Index i of this array is both the page its button selects and the button highlighted for
     * page i, so the order must match the pager pages.
     */
    private View[] btns;
    private View indicatorView;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;
    public int status;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_oe, null);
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
        // Clears all highlights so that only the tab chosen below stays selected.
        for (int i=0;i<btns.length;i++)
        {
            btns[i].setSelected(false);
        }
        // orderIndex is used unchanged as an index into btns, so it must be 0 to 3 here.
        mpIndex=((MainActivity)getActivity()).orderIndex;
        // The click goes through setCurrentItem. The highlight and data load happen in
        // onPageSelected, which setCurrentItem skips for the page already shown.
        if (mViewPager.getCurrentItem() == mpIndex) {
            mPageListener.onPageSelected(mpIndex);
        } else {
            btns[mpIndex].performClick();
        }
    }

    @Override
    public void initViews() {
        btns=new View[4];
        btns[0]=findViewById(R.id.no_single_Btn);
        btns[1]=findViewById(R.id.sent_single_Btn);
        btns[2]=findViewById(R.id.sent_mysingle_Btn);
        btns[3]=findViewById(R.id.fulfill_Btn);

        // Each tab gets a quarter of the screen. The indicator is one tab wide and moves in
        // multiples of this width.
        int w= ScreenUtil.getScreenWidth(mContext)/4;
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
                // The old mpIndex clears the previous highlight and gives the animation's start,
                // so mpIndex is updated only after both.
                btns[mpIndex].setSelected(false);
                btns[position].setSelected(true);
                startIndicatorAnim(mpIndex,position);
                mpIndex=position;
                MainActivity mainActivity= (MainActivity) getActivity();
                // Saving the tab in orderIndex makes the next initDatas run reopen this same tab.
                mainActivity.orderIndex=mpIndex;
                FragmentChild f= (FragmentChild) pageAdapter.getItem(mpIndex);
                // A child not yet added is skipped, so only attached pages load here.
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
        int w= ScreenUtil.getScreenWidth(mContext)/4;
        // Duration is 100 ms per tab crossed. Tab 0 to tab 3 takes 300 ms and translates from 0 to
        // 3w pixels, and fillAfter holds the indicator at its end point.
        long duration=Math.abs(from-to)*100;
        TranslateAnimation anim=new TranslateAnimation(w*from,w*to,0,0);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        indicatorView.startAnimation(anim);

    }

    public void setNumTxt(OrderListBean bean)
    {
        TextView no_single_num_Txt = (TextView)findViewById(R.id.no_single_num_Txt);
        TextView sent_single_num_Txt = (TextView)findViewById(R.id.sent_single_num_Txt);
        TextView no_mysingle_num_Txt = (TextView)findViewById(R.id.no_mysingle_num_Txt);
        TextView fulfill_num_Txt = (TextView)findViewById(R.id.fulfill_num_Txt);
        // A count over 99 shows as "99+"; other counts show as received, so "100" gives "99+" and
        // "99" gives "99". A non-numeric count makes Integer.parseInt throw NumberFormatException.
        no_single_num_Txt.setText(Integer.parseInt(bean.getWaitNum())>99?"99+":bean.getWaitNum());
        sent_single_num_Txt.setText(Integer.parseInt(bean.getSuccNum())>99?"99+":bean.getSuccNum());
        no_mysingle_num_Txt.setText(Integer.parseInt(bean.getMyNum())>99?"99+":bean.getMyNum());
        fulfill_num_Txt.setText(Integer.parseInt(bean.getOkNum())>99?"99+":bean.getOkNum());
    }

}
