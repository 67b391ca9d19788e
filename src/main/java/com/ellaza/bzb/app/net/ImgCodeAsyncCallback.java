/*
 * Same flow as DefaultAsyncCallback, but for image responses. A 200 response's body stream is
 * decoded into a Bitmap by ImageUtil.InputStreamToBitmap and posted to mHandler. mHandler then
 * calls onSuccess with that Bitmap on the thread that created the callback. Other status codes and
 * transport failures reach onFail. Its toast, unlike DefaultAsyncCallback's, appends the failure
 * message.
 */
package com.ellaza.bzb.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ellaza.bzb.app.util.ImageUtil;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

@SuppressLint("HandlerLeak")
public class ImgCodeAsyncCallback implements ResponseHandlerInterface {

	private Context mContext;

	private Dialog mDlg;
	private ProgressBar mBar;

	/**
	 * Bound to the Looper of the thread that constructs this callback, so onSuccess and onFail run
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0: {
				// obj is whatever ImageUtil returned, cast to Bitmap without a check.
				onSuccess((Bitmap) msg.obj);
				break;
			}
			case 1: {
				onFail(msg.arg1, String.valueOf(msg.obj));
				break;
			}
			}
		}

	};

	public ImgCodeAsyncCallback(Context context) {
		mContext = context;
	}

	public ImgCodeAsyncCallback(Context context, Dialog dlg) {
		mContext = context;
		mDlg = dlg;
	}

	public ImgCodeAsyncCallback(Context context, ProgressBar bar) {
		mContext = context;
		mBar = bar;
	}

	@Override
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public URI getRequestURI() {
		return null;
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] body,
			Throwable e) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = statusCode;
		// A null exception message arrives in onFail as the string "null".
		msg.obj = e.getMessage();
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendFinishMessage() {

	}

	@Override
	public void sendProgressMessage(int bytesWritten, int totalSize) {

	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		// Any status other than 200, e.g. 404, goes to onFail with that code and fixed text
		// instead of being decoded.
		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity= response.getEntity();

			// The raw entity stream is passed on directly instead of being read into a string
			// first.
			InputStream content = entity.getContent();  
			Message msg = new Message();
			msg.what = 0;
			// read and decoded here, on the HTTP client's thread, not on the main thread
			msg.obj = ImageUtil.InputStreamToBitmap(content);
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = response.getStatusLine().getStatusCode();
			msg.obj = "返回数据错误！";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void sendRetryMessage() {

	}

	@Override
	public void sendStartMessage() {

	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] body) {

	}

	@Override
	public void setRequestHeaders(Header[] headers) {

	}

	@Override
	public void setRequestURI(URI uri) {

	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {

	}

	public void onSuccess(Bitmap bitmap) {
		// A showing dialog is dismissed first; the bar is hidden only when no dialog is showing.
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		} else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
	}

	public void onFail(int statusCode, String msg) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		} else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}

		// The failure message is appended, so users see either the exception text or the fixed
		// error text set in sendResponseMessage.
		Toast.makeText(mContext, "抱歉，访问网络异常，请检查网络连接！原因  ：" + msg, Toast.LENGTH_SHORT)
				.show();
	}
}
