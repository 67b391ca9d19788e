/*
 * Wraps one shared AsyncHttpClient and offers one method per server API call. Each method builds
 * RequestParams, usually starting with MyApp.u, and passes the response to the given
 * DefaultAsyncCallback. Many order methods pick their endpoint from MyApp.userType: 6 selects a
 * storeSellerOrder path and other values an eatSellerOrder path. getOrderGrab picks its endpoint
 * from MyApp.type instead. Every call goes through the same client, so cookies from any response
 * are kept in the persistent cookie store and sent with later requests.
 */
package com.ellaza.bzb.app.net;

import android.content.Context;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.push.BZPush;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class AsyncHttpClientUtil {

	/**
	 * Static, so every instance and every request shares one client and one cookie store.
	 */
	private static AsyncHttpClient client;

	/**
	 * Set only when the constructor creates the client; cancelRequests uses it to pick which
	 * requests to cancel.
	 */
	private Context mContext;

	private static AsyncHttpClientUtil instance;

	public static AsyncHttpClientUtil getInstance(Context context) {
		// The client is only assigned in the constructor, so on the first call both fields are
		// null and one construction sets up both.
		if (instance == null || client == null) {
			instance = new AsyncHttpClientUtil(context);
		}
		return instance;
	}

	private AsyncHttpClientUtil(Context context) {
		// The given Context backs a PersistentCookieStore, which keeps cookies on the device so
		// they survive app restarts.
		if (client == null) {
			client = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			client.setCookieStore(myCookieStore);
			mContext = context;
		}
	}

	public void cancelRequests() {
		// Cancels the requests the library has registered under mContext; true lets requests
		// already in progress be interrupted.
		client.cancelRequests(mContext, true);
	}

	/**
	 * 检查版本更新
	 * 
	 * @param version
	 *            版本号
	 * @param handler
	 *            回调
	 */
	public void checkVersion(String version, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// type and s are fixed values; only ver comes from the caller, converted with
		// String.valueOf.
		params.put("type", String.valueOf(2));
		params.put("ver", String.valueOf(version));
		params.put("s", String.valueOf(2));
		client.get("http://app.shop.example/api/baseData_checkVer", params,
				handler);
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param handler
	 *            回调
	 */
	public void login(String userName, String pwd, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", userName);
		params.put("password", pwd);
		params.put("machineType", String.valueOf(2));
		// Sends the push token held in BZPush.TOKEN along with the credentials and a fixed
		// machineType.
		params.put("token", BZPush.TOKEN);
		client.post("http://app.shop.example/api/sellerUser_login", params,
				handler);
	}

	public void logout(String userName, String pwd, DefaultAsyncCallback handler) {
		// Unlike most calls here, this one sends the credentials and not MyApp.u.
		RequestParams params = new RequestParams();
		params.put("loginName", userName);
		params.put("password", pwd);
		client.post("http://app.shop.example/api/user_logout", params, handler);
	}

	/**
	 * 用户修改密码
	 * 
	 * @param newPwd
	 *            新密码
	 * @param confirmPwd
	 *            确认新密码
	 * @param handler
	 *            回调
	 */
	public void changeUser(String newPwd, String confirmPwd,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// MyApp.u is read when the request is built, so it reflects whatever the app holds at that
		// moment.
		params.put("u", MyApp.u);
		params.put("newpassword", newPwd);
		params.put("repassword", confirmPwd);
		client.post("http://app.shop.example/api/user_changePwd", params,
				handler);
	}

	/**
	 * 关于我们
	 * 
	 * @param handler
	 *            回调
	 */
	public void loadAboutUs(DefaultAsyncCallback handler) {
		// The only call with no parameters; it is a plain GET.
		client.get("http://app.shop.example/api/baseData_aboutus", handler);
	}

	/**
	 * 统计数据
	 * 
	 * @param handler
	 */
	public void loadUserNum(DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		client.get("http://app.shop.example/api/sellerUser_num", params,
				handler);
	}

	/**
	 * 用户订单列表
	 * 
	 * @param status
	 *            状态
	 * @param pageNum
	 *            页码
	 * @param handler
	 */
	public void loadOrderlist(int status, int pageNum,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("status", String.valueOf(status));
		params.put("pageIndex", String.valueOf(pageNum));
		// Three branches: userType 5 gets the eat list, 6 the store list, and any other value,
		// e.g. 3, falls to the buy list.
		if (MyApp.userType == 5) // 吃普通订单列表
			client.get("http://app.shop.example/api/eatSellerOrder_list",
					params, handler);
		else if (MyApp.userType == 6) {// 配送订单列表
			client.get("http://app.shop.example/api/storeSellerOrder_list",
					params, handler);
		} else {// 买普通订单列表
			client.get("http://app.shop.example/api/buySellerOrder_list",
					params, handler);
		}
	}

	/**
	 * 订单详情 包括任务单列表
	 * 
	 * @param oid
	 *            订单id
	 * @param handler
	 */
	public void loadOrderDetail(String oid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		String url;
		// Here userType 5 and every value other than 6 share the eatSellerOrder endpoint; no buy
		// branch exists.
		if (MyApp.userType == 6) {// 外卖配送
			url = "http://app.shop.example/api/storeSellerOrder_view";
		} else {// 吃普通订单
			url = "http://app.shop.example/api/eatSellerOrder_view";
		}
		client.get(url, params, handler);
	}

	/**
	 * 用户列表
	 * 
	 * @param handler
	 */
	public void loadUserlist(DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		String url;
		if (MyApp.userType == 6) {// 外卖配送
			url = "http://app.shop.example/api/storeSellerOrder_userList";
		} else {// 吃普通订单
			url = "http://app.shop.example/api/eatSellerOrder_userList";
		}
		client.get(url, params, handler);
	}

	/**
	 * 任务单视图
	 * 
	 * @param oid
	 *            任务单ID
	 * @param uid
	 *            用户ID
	 * @param handler
	 */
	public void loadTaskOrder(String oid, String uid,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		params.put("uid", uid);
		String url;
		if (MyApp.userType == 6) {// 外卖配送
			url = "http://app.shop.example/api/storeSellerOrder_taskOrder";
		} else {// 吃普通订单
			url = "http://app.shop.example/api/eatSellerOrder_taskOrder";
		}
		client.get(url, params, handler);
	}

	/**
	 * 接单
	 * 
	 * @param oid
	 *            订单ID
	 * @param handler
	 */
	public void loadOrderAccept(String oid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		String url;
		if (MyApp.userType == 6) {
			url = "http://app.shop.example/api/storeSellerOrder_accept";
		} else {
			url = "http://app.shop.example/api/eatSellerOrder_accept";
		}
		client.get(url, params, handler);
	}
	
	/**
	 * 验证码查询
	 * @param disCode
	 * @param handler
	 */
	public void CodeQuery(String disCode, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("disCode", disCode);
		// Always uses the buySellerOrder endpoint, whatever the userType.
		client.get("http://app.shop.example/api/buySellerOrder_codeQuery", params,handler);
	}
	
	/**
	 * 标记使用
	 * @param disCodes
	 * @param handler
	 */
	public void OrderUse(String disCodes, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// disCodes is sent as one string exactly as the caller built it.
		params.put("disCodes", disCodes);
		client.get("http://app.shop.example/api/buySellerOrder_use", params,handler);
	}
	
	/**
	 * 扫一扫订单详情
	 * @param oid
	 * @param handler
	 */
	public void loadBuyOrderDetail(String oid,DefaultAsyncCallback handler)
	{
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		client.get("http://app.shop.example/api/buySellerOrder_view", params,handler);
	}
	
	/**
	 * 绑定快递
	 * @param oid
	 * @param expressName
	 * @param expressNo
	 * @param handle
	 */
	public void LoadTaskExpress(String oid,String expressName,String expressNo,DefaultAsyncCallback handle)
	{
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// This is the only call that also sends MyApp.uid alongside MyApp.u.
		params.put("uid", MyApp.uid);
		params.put("oid", oid);
		params.put("expressName", expressName);
		params.put("expressNo", expressNo);
		String url;
		if (MyApp.userType == 6) {
			url = "http://app.shop.example/api/storeSellerOrder_expressOrder";
		} else {
			url = "http://app.shop.example/api/eatSellerOrder_expressOrder";
		}
		client.get(url, params,handle);
	}
	
	/**
	 * 订单池列表
	 * @param pgnm
	 * @param handle
	 */
	public void getOrderPool(int pgnm,DefaultAsyncCallback handle)
	{
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", String.valueOf(pgnm));
		// Always uses the storeSellerOrder pool endpoint, with the page index as a string.
		client.get("http://app.shop.example/api/storeSellerOrder_pool", params,handle);
	}
	
	/**
	 * 获取扫描结果
	 * @param oid
	 * @param pType
	 * @param handler
	 */
	public void getScanRelative(String oid,String pType,DefaultAsyncCallback handler)
	{
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oidsecret", oid);
		params.put("pageType", pType);
		// Same endpoint as loadOrderDetail uses for userType 6, but the id goes under oidsecret
		// and a pageType is added.
		client.get("http://app.shop.example/api/storeSellerOrder_view", params,handler);
	}
	
	/**
	 * 抢单
	 * @param oid
	 * @param handle
	 */
	public void getOrderGrab(String oid,DefaultAsyncCallback handle)
	{
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		String url = null;
		// MyApp.type 1 or 3 selects storeSellerOrder_obtain; any other value, e.g. 2, selects
		// storeSellerOrder_obtainPei. Both branches assign url before use.
		if (MyApp.type == 3 || MyApp.type == 1) {
			url = "http://app.shop.example/api/storeSellerOrder_obtain";
		}else {
			url = "http://app.shop.example/api/storeSellerOrder_obtainPei";
		}
		client.get(url, params,handle);
	}
}
