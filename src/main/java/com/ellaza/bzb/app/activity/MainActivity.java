/*
 * Hosts the main tab screen: three buttons swap fragments inside the contanierMain container.
 * Fragments are created lazily by reflection from the classes in AppConfig.getTabFragment() and
 * cached in mFragments. The static currentIdex, together with the fragment saved in
 * onSaveInstanceState, lets a recreated activity reselect the same tab. At startup it sends the
 * app version to the server; if the reply carries a download link, a dialog offers to download the
 * package on a worker thread and then open it for install. The back key must be pressed twice
 * within two seconds to exit.
 */
package com.ellaza.bzb.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.VersionBean;
import com.ellaza.bzb.app.constants.AppConfig;
import com.ellaza.bzb.app.fragment.BaseFragment;
import com.ellaza.bzb.app.manager.ActivityManager;
import com.ellaza.bzb.app.manager.DownLoadManager;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    /**
     * Static, so the value outlives the activity instance and is read by onCreate when restoring.
     */
    public static int currentIdex;
	public static String ACTION_KEY = "ACTION_KEY";
	public static String CHILD_KEY = "CHILD_KEY";
    private View[] btns;
    public int orderIndex;
	private Fragment mContent;
	/**
	 * Slot i holds the fragment for tab class i and is filled the first time that tab is chosen.
	 */
	public Fragment[] mFragments = new Fragment[4];
    /**
     * preBtnIndex is the highlighted button and mPrevious is the shown fragment; changeFragment
     * moves both to the same index.
     */
    private int preBtnIndex ;
    private int mPrevious = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
	    ActivityManager.getInstance().addActivity(this);
        btns = new View[3];
		// A recreated screen keeps the restored tab instead of replacing it with a new one.
		if (savedInstanceState != null) {         
		    // The saved fragment goes back into the slot of the last selected tab, and both
		    // indexes point at that tab.
		    mContent = mFragments[currentIdex] = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		    preBtnIndex = mPrevious = currentIdex;
		}
		// Reflection errors from initViews are only printed; if initViews throws, initDatas and
		// the version check are skipped.
		try {
			initViews();
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() throws Exception {

		if(mContent == null){
			// The first tab is created only when nothing was restored, and it receives the
			// launching intent's extras.
			mContent = mFragments[0] = (Fragment) AppConfig.getTabFragment()[0]
					.newInstance();
			mFragments[0].setArguments(this.getIntent().getExtras());	
		}

	    getSupportFragmentManager()
		    .beginTransaction()
		    .replace(R.id.contanierMain, mContent)
		    .commitAllowingStateLoss();
		// Restored tabs that are not kept are removed now, before they start loading.
		getSupportFragmentManager().executePendingTransactions();

        btns[0] = findViewById(R.id.Btn_tab_Home);
        btns[1] = findViewById(R.id.Btn_tab_Order);
        btns[2] = findViewById(R.id.Btn_tab_User);

        // Highlights the restored tab, or tab 0 on a fresh start.
        btns[preBtnIndex].setSelected(true);
        for(int i=0;i<btns.length;i++){
            final int index = i;
            btns[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIdex = index;
                    changeFragment(index);
                }
            });
        }

	}

    public void changeFragment(int index){
        // Choosing the tab that is already selected does nothing.
        if(index!=preBtnIndex){
            btns[preBtnIndex].setSelected(false);
            btns[index].setSelected(true);
			try {
				if(mFragments[index]==null){
					mFragments[index] = (Fragment) AppConfig.getTabFragment()[index].newInstance();
				}
				// mPrevious names the fragment to hide; it is updated only after the switch call
				// returns without an exception.
				switchContent(mFragments[mPrevious],mFragments[index]);
				mPrevious = index;
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
            preBtnIndex = index;
        }

    }
    /** 
     * 切换Fragment 
     * @param from        即将离开的Fragment 
     * @param to    即将展示的Fragment 
     */  
	public void switchContent(Fragment from, Fragment to) {
		
	    // The first visit adds the fragment over the hidden one. Later visits show it again and
	    // call initDatas to reload it, which requires that fragment to be a BaseFragment because
	    // of the cast.
	    if (mContent != to) {  
	        mContent = to;  
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  
	        //先判断是否被add过  
	        if (!to.isAdded()) {  
	            // 隐藏当前的Fragment  
	            transaction.hide(from)  
	            // 添加下一个到Activity中  
	                    .add(R.id.contanierMain, to)  
	                    .commit();  
	        } else {  
	        	BaseFragment f = (BaseFragment)to;
	        	f.initDatas();
	            //隐藏当前的Fragment  
	            transaction.hide(from)  
	                    // 显示下一个  
	                    .show(to)  
	                    .commit();  
	        }  
	    }  
	}  

	@Override  
	public void onSaveInstanceState(Bundle outState) {  
	    super.onSaveInstanceState(outState);  
	    // Stores the current fragment under the key that onCreate reads back.
	    getSupportFragmentManager().putFragment(outState, "mContent", mContent);  
	}  

	private void initDatas() {
		
		// Falls back to "0.0" when the version name lookup throws.
		String version = "0.0";
		try {
			version = MyApp.instance.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		checkVersion(version);

	}
	
	private void checkVersion(final String version){
		AsyncHttpClientUtil.getInstance(this).checkVersion(version,
				new DefaultAsyncCallback(MainActivity.this){

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						
						doRes(response,version);
						
					}
		});
	}
	
	private void doRes(String response,String version){
		try {
			JSONObject json = new JSONObject(response);
			// Only a 200 reply is parsed: the data object becomes a VersionBean and the top-level
			// msg is copied onto it for the dialog text.
			if (json.getInt("code") == 200) {
				String data = json.getString("data");
				VersionBean bean = new Gson().fromJson(data, VersionBean.class);
				bean.setMsg(json.getString("msg"));
				String link = bean.getLink() ;
				if(link != null){//有新版本
					popUpdateAppWindow(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){

			// 下载失败
			case -1:
				Toast.makeText(MainActivity.this, "抱歉，下载新版本失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	
	private void popUpdateAppWindow(final VersionBean versionBean){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage(versionBean.getMsg());
        // Flag 0 offers both download and postpone. Any other flag offers only download, and since
        // the dialog cannot be cancelled, the user has no way to dismiss it without downloading.
        if(versionBean.getFlag() == 0){
	        builder.setPositiveButton("立即下载",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downloadApk(versionBean.getLink());
				}
			}).setNegativeButton("暂不升级",null);
        }else{
        	builder.setPositiveButton("立即下载",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downloadApk(versionBean.getLink());
				}
			});
        }
        
        builder.setCancelable(false);
        builder.show();
	}
	
	// 下载新版本apk并安装
	private void downloadApk(final String lnk) {
		final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs off the main thread and receives the progress dialog. After a 3 second
		// pause, the file is opened for install; any exception posts message -1 to the handler and
		// closes the dialog.
		new Thread() {
			@Override
			public void run() {
				try {

						File file = DownLoadManager.getFileFromServer(lnk, pd);
						sleep(3000);
						installApk(file);
						pd.dismiss(); // 结束掉进度条对话框
				
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 在新任务中启动
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the file with the package-archive MIME type, so the system installer handles it;
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	private long exitTime;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
               // exitTime starts at 0, so the first press always shows the toast. A second press
               // 1500 ms later finishes the activity and exits the process; a press after 2500 ms
               // only shows the toast again.
               if ((System.currentTimeMillis() - exitTime) > 2000) {  
                    Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();  
                    exitTime = System.currentTimeMillis();  
                } else {  
                    finish();  
                    System.exit(0);  
                }  
                handled = true;  
        } else {  
               // Every key other than a back press goes to the default handling.
               handled = super.onKeyDown(keyCode, event);  
        }  
        return handled;  
		
	}
	
}
