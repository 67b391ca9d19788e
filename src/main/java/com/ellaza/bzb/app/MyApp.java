/*
 * Sets up process-wide state when the app starts and turns push messages into system
 * notifications. onCreate copies the stored user into static fields, configures the shared image
 * loader, starts push work and caches the notification manager, so updateNotice only works after
 * onCreate has run. updateNotice parses a JSON message, picks sound, vibration and clear behaviour
 * from its style codes, and asks getDefalutIntent for the tap target. getDefalutIntent reads the
 * nested custom content and the static u field to choose a screen. Each notification uses the
 * current notifyId as both its notification id and its PendingIntent request code.
 */
package com.ellaza.bzb.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushManager;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.bean.UserBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.util.AcitivityUtil;
import com.ellaza.bzb.app.util.BZPushUtil;
import com.ellaza.bzb.app.util.ScreenUtil;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;
import com.ellaza.bzb.app.util.TextUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {
	/**
	 * Set in onCreate before anything else, so other code can reach the Application statically.
	 */
	public static MyApp instance;
	public static final String CACHEFILE = "com/ellaza/bzb/img/cache";
	/**
	 * These user fields are filled only through initDatas; getDefalutIntent reads u to tell a user
	 * with an empty u from one with a set u.
	 */
	public static UserBean userBean;
	public static String uid;
	public static String u;
	public static int type;
	public static int userType;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		instance = this;
		// Loads the saved user before push work starts, so u is already set when the first tap
		// target is built; initDatas calls the bean's getters, so a null bean here throws
		// NullPointerException.
		initDatas(SharedPreferencesUtil.getUserBean(this));
		initImageLoader();
		
		// login type 0: authenticate with the api_key from the manifest meta-data
		PushManager.startWork(getApplicationContext(), 
				0, 
				BZPushUtil.getMetaValue(this, "api_key"));
		
		// Must be assigned before updateNotice runs, since updateNotice posts through it.
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		initDebugPlugin();
	}
	
	/**
	 * 用于调试的插件
	 */
	private void initDebugPlugin(){
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
	}
	
	public static void initDatas(UserBean userBean){

		MyApp.userBean = userBean;
		MyApp.uid = userBean.getUid();
		MyApp.u = userBean.getU();
		MyApp.type = userBean.getType();
		MyApp.userType = userBean.getUserType();
	}
	
	private void initImageLoader() {
		int width = ScreenUtil.getScreenWidth(getApplicationContext());
		int height = ScreenUtil.getScreenHeight(getApplicationContext());
		// The folder sits under the app's own cache directory, at the relative path CACHEFILE.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), CACHEFILE);
		// The disk cache set below replaces the builder's size and count limits, so it takes them
		// itself; if it cannot open its folder, the builder's default cache keeps the limits.
		DiskCache discCache = null;
		try {
			// The limits are 50 MB (50 * 1024 * 1024 = 52,428,800 bytes) and 100 files, with no
			// reserve folder.
			discCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decoded images in memory are sized to the screen width and height, and only one size per
		// image is kept. LIFO makes the most recently requested image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(width, height)
				.threadPoolSize(2)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(10 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//  将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)// 缓存的文件数量
				.diskCache(discCache)// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Throws if the own package is not found.
	 */
	public String getVersionName() throws Exception {  
        PackageManager packageManager = getPackageManager();  
        PackageInfo packInfo = packageManager.getPackageInfo(  
                getPackageName(), 0);  
        return packInfo.versionName;  
    }
	
	/**
	 * Incremented after each notify, so every notification gets a new id and PendingIntent request
	 * code. getDefalutIntent runs inside the builder chain before the increment, so both use the
	 * same value.
	 */
	private int notifyId = 0;
    private NotificationManager mNotificationManager;
	public void updateNotice(String msgContent){
		try {
			JSONObject messageJsonObject = new JSONObject(msgContent);
			
			// notification_builder_id, custom_content, title and description are required. A
			// missing one throws JSONException, which is caught below, and no notification is
			// posted. A missing style stays -1.
			int notificationBuilderId = messageJsonObject.getInt("notification_builder_id");
			int notificationBasicStyle = -1;
			if(messageJsonObject.has("notification_basic_style")){				
				notificationBasicStyle = messageJsonObject.getInt("notification_basic_style");
			}
			String messageContent = messageJsonObject.getString("custom_content");
			String messageTitle = messageJsonObject.getString("title");
			String messageDescri = messageJsonObject.getString("description");

			NotificationCompat.Builder mBuilder = 
					new NotificationCompat.Builder(this);

			mBuilder.setContentTitle(messageTitle)
					.setContentText(messageDescri)
					.setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE,messageContent))
					.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					// notification_basic_style decides whether the notification is auto-cancelled
					.setAutoCancel(!(notificationBasicStyle == 6
                				|| notificationBasicStyle ==4
                				|| notificationBasicStyle == 2))
					.setOngoing(false)
					.setSmallIcon(R.drawable.ic_launcher);

			// Builder id 1 uses the style codes: style 4 gets the app's deal sound and an empty
			// vibration pattern, while style -1 gets the deal sound and default vibration. Any
			// other builder id uses the system default sound and vibration.
			if(notificationBuilderId == 1){
				// set default sound
                if(notificationBasicStyle ==-1
                			|| notificationBasicStyle == 4
                			|| notificationBasicStyle == 6
                			|| notificationBasicStyle == 7){
                    mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.deal));
                }

                // set default vibration
                if(notificationBasicStyle ==5
            				|| notificationBasicStyle == 4
            				|| notificationBasicStyle == 1
            				|| notificationBasicStyle == 0){
                    mBuilder.setVibrate(new long[]{});
                }else{
                    // setDefaults replaces the default set, so only vibration is defaulted here
                    // and the custom sound set above stays.
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            }else{
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }


			Notification notification = mBuilder.build();
			// Assigning flags replaces every flag the builder set, including auto-cancel. Styles
			// 0, 2, 4 and 6 end with only FLAG_NO_CLEAR, so style 0, which setAutoCancel marked
			// auto-cancel, stays after a tap. Every other style ends with only FLAG_AUTO_CANCEL.
			notification.flags = notificationBasicStyle == 0
					|| notificationBasicStyle ==4
					|| notificationBasicStyle ==6
					|| notificationBasicStyle == 2 ? 
							Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(notifyId++, notification);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	    
    /**
     * Reads the push custom_content JSON and its type. Type 9 gets an empty intent, and type 4
     * with an empty u leads to login. Type 2 leads to the in-app web page with url, type 4 with u
     * set to an order detail screen chosen by module, and any other type to the main screen.
     */
    public PendingIntent getDefalutIntent(int flags, String content){
    		PendingIntent pendingIntent = null;
    		
    		try {
				JSONObject json = new JSONObject(content);
				
				int type = json.getInt("type");
				
				if(type == 9){
					pendingIntent= PendingIntent.getActivity(this, notifyId, new Intent(),flags);
				}else if(type == 4 && TextUtil.isEmpty(u)){//订单消息
					// If login is already on top, the tap targets an empty intent instead of
					// starting another login screen.
					if(AcitivityUtil.isTopActivy(getApplicationContext(),"com.ellaza.bzb.app.activity.user.LoginActivity")){
						pendingIntent= PendingIntent.getActivity(this, notifyId, new Intent(),flags);
					}else{
						Intent mIntent = AppIntent.getLoginActivity(getApplicationContext());
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						pendingIntent= PendingIntent.getActivity(this, notifyId, mIntent,flags);
					}
					
				}else{
					Intent intent = AppIntent.getMainActivity(getApplicationContext());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					switch (type) {			
					case 2:
						String url = json.getString("url");
						intent = AppIntent.getInnerWebActivity(getApplicationContext());
						intent.putExtra("KEY_URL", url);
						break;
					case 4:
						String oid = json.getString("id");
						int module = json.getInt("module");
						// Module 3 and up opens the IOrderDetail screen, and modules up to 2 open
						// the order detail screen; both receive the order id under OID_KEY.
						if(module > 2){
							intent = AppIntent.getIOrderDetailActivity(getApplicationContext());
							intent.putExtra("OID_KEY", oid);
						}else{
							intent = AppIntent.getOrderDetailActivity(getApplicationContext());
							intent.putExtra("OID_KEY", oid);
						}
						break;
					}
					
					// Adds the new-task flag again, because the web and order cases replace the
					// main-screen intent that had it, and these starts come from the Application
					// context.
					if(!intent.getClass().equals(MainActivity.class)){
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					
					pendingIntent= PendingIntent.getActivity(this, notifyId, intent,flags);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed content or a missing type, url, id or module still returns a
				// PendingIntent, one with an empty intent.
				pendingIntent= PendingIntent.getActivity(this, notifyId, new Intent(),flags);
			}

        return pendingIntent;
    }
}
