/*
 * Builds the user ("我的") page: a header with the user's name and avatar, plus rows for personal
 * settings, about us and version info. On every resume it rebuilds the views and then refills them
 * from the stored user and the app version. A click while no uid is set always opens login;
 * otherwise it routes to the account or about pages, or starts an update check. A server reply
 * that carries a download link opens an update dialog. The chosen APK is downloaded on a worker
 * thread and handed to the system installer only if its package name and signing certificates
 * match the installed app; failures reach the main thread through the handler.
 */
package com.ellaza.bzb.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.UserBean;
import com.ellaza.bzb.app.bean.VersionBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.LoadingDialog;
import com.ellaza.bzb.app.manager.DownLoadManager;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;
import com.ellaza.bzb.app.widget.KeyValueRow;
import com.ellaza.bzb.app.widget.MagnifyScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created in initViews and shown before the version check; it is also passed to the check's
	 * callback.
	 */
	private LoadingDialog mLoadingDialog;
	private KeyValueRow versionRow;
	private TextView headName;
	private ImageView headImg;
	/**
	 * Stays null if getVersionName throws, so string concatenation would then show "当前版本vnull".
	 */
	private String version;
	private DisplayImageOptions options;

	// 消息处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(getActivity(), "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The head icon stands in while loading, on an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel, and the image is drawn with a 200-pixel corner radius and no margin.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(R.drawable.head_icon) // 加载时显示图片
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.showImageOnFail(R.drawable.head_icon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(200, 0)) // 设置成圆角图片
				.build();
	}

	@Override
	public void onResume() {
		super.onResume();
		// initViews must run first, because initDatas writes into versionRow, headName and
		// headImg. Rebuilding both on every resume lets a login or account change show up on
		// return.
		initViews();
		initDatas();
	}

	@Override
	public void initDatas() {
		// 显示当前版本
		try {
			version = MyApp.instance.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: a versionName of "1.2.0" shows "当前版本v1.2.0".
		versionRow.setValue("当前版本v" + version);
		if (MyApp.uid != null) {
			UserBean user = SharedPreferencesUtil.getUserBean(mContext);
			// The login name is used only when the user name is null; an empty user name is shown
			// as it is.
			if (user.getUserName() == null) {
				headName.setText(user.getLoginName());
			} else {
				headName.setText(user.getUserName());
			}
			ImageLoader.getInstance().displayImage(user.getLogo(), headImg, options);
		} else {
			headName.setText("点击登录");
			headImg.setImageResource(R.drawable.head_icon);
		}

	}

	@Override
	public void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		MagnifyScrollView myScrollView = (MagnifyScrollView) findViewById(R.id.MagnifyScrollView);
		myScrollView.initScro(getActivity(), findViewById(R.id.headView));
		headName = (TextView) findViewById(R.id.headName);
		headImg = (ImageView) findViewById(R.id.headImg);
		findViewById(R.id.headImg).setOnClickListener(this);
		findViewById(R.id.headName).setOnClickListener(this);

		// 个人设置
		KeyValueRow mySetView = (KeyValueRow) getView().findViewById(R.id.Row_mySet);
		mySetView.setImg(R.drawable.myset);
		mySetView.setKey("个人设置");
		mySetView.setOnClickListener(this);
		// 关于我们
		KeyValueRow aboutUsView = (KeyValueRow) getView().findViewById(R.id.Row_aboutUs);
		aboutUsView.setImg(R.drawable.aboutus);
		aboutUsView.setKey("关于我们");
		aboutUsView.setOnClickListener(this);
		// 检查版本
		versionRow = (KeyValueRow) findViewById(R.id.Row_versionInfo);
		versionRow.setImg(R.drawable.versioninfo);
		versionRow.setKey("版本信息");
		versionRow.setArrow(false);
		versionRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// While logged out, every clickable view leads to login, including the version row.
		if (MyApp.uid == null) {
			startActivity(AppIntent.getLoginActivity(mContext));
		} else {
			switch (view.getId()) {
			case R.id.headImg:
			case R.id.headName:
			case R.id.Row_mySet:
				startActivity(AppIntent.getAccountActivity(mContext));
				break;
			case R.id.Row_aboutUs:
				startActivity(AppIntent.getAboutUsActivity(mContext));
				break;
			case R.id.Row_versionInfo:
				mLoadingDialog.setMessage("检查更新...");
				mLoadingDialog.show();
				// This local shadows the field and is read again here; a failure passes null to
				// the check.
				String version = null;
				try {
					version = MyApp.instance.getVersionName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				checkVersion(version);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 检查版本
	 * 
	 * @param version
	 */
	private void checkVersion(final String version) {
		// onSuccess runs the base handling first, then parses the reply with the version that was
		// sent.
		AsyncHttpClientUtil.getInstance(mContext).checkVersion(version, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s, version);
			}
		});
	}

	/**
	 * 处理版本检查结果
	 * 
	 * @param s
	 * @param version
	 */
	private void doRes(String s, String version) {
		try {
			// The reply is expected to be {code, msg, data}. msg is read before code is tested, so
			// a missing msg throws a JSONException, which is caught, and nothing is shown.
			JSONObject json = new JSONObject(s);
			int code = json.getInt("code");
			String msg = json.getString("msg");
			if (code == 200) {
				String data = json.getString("data");
				// data is parsed as a JSON string into the bean. A null link means no update is
				// offered, and no dialog appears.
				VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
				String link = versionBean.getLink();
				if (link != null) {
					popUpdateAppWindow(versionBean);
				}
			} else {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出版本升级
	 * 
	 * @param versionBean
	 */
	private void popUpdateAppWindow(final VersionBean versionBean) {
		final AlertDialog.Builder bd = new AlertDialog.Builder(getActivity());
		bd.setTitle("提醒");
		bd.setMessage(versionBean.getMsg());
		// A flag of 0 adds a "暂不升级" button. Any other flag offers only the download, and because
		// the dialog is not cancelable, the back key or an outside touch cannot dismiss it.
		if (versionBean.getFlag() == 0) {
			bd.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downloadApk(versionBean.getLink());
				}
			}).setNegativeButton("暂不升级", null);
		} else {
			bd.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downloadApk(versionBean.getLink());
				}
			});
		}

		bd.setCancelable(false);
		bd.show();
	}

	/**
	 * 下载apk
	 * 
	 */
	private void downloadApk(final String lnk) {
		// The horizontal progress dialog is passed to the download routine along with the link.
		final ProgressDialog pd = new ProgressDialog(getActivity()); // 进度条对话框
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					// Pauses the worker for 3000 ms after the download returns and before the
					// signature check.
					sleep(3000);
					// A rejected file is deleted. The SecurityException then goes through the same
					// catch as download errors, so the user sees the same failure toast.
					if (!hasAppSignature(file)) {
						if (file != null) {
							file.delete();
						}
						throw new SecurityException("apk signature mismatch");
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss(); // 结束掉进度条对话框
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns true only if the file exists, the archive parses with at least one signature, its
	 * package name equals the running app's, and the two signature sets are equal. A missing file,
	 * an unreadable archive or a failed lookup of the installed package each give false.
	 */
	private boolean hasAppSignature(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || !installed.packageName.equals(archive.packageName)) {
				return false;
			}
			// The sets ignore order. Example: an archive with [A, B] against an installed [B, A]
			// gives true, while [A] against [A, B] gives false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is set because the intent may be started from a context outside the current
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

}
