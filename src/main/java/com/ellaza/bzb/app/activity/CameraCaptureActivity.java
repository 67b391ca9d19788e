/*
 * Scans a barcode from the camera preview and opens the order detail screen with the decoded text.
 * The surface callbacks and onResume both call openCamera, which returns early when a camera is
 * already held, so it opens once whichever of the two happens first. onPause, onDestroy and
 * surfaceDestroyed all release the camera through closeCamera. Frames are requested one at a time:
 * a frame that can't be decoded asks for the next one, and a decoded frame closes the camera,
 * starts the detail screen and finishes this one.
 */
package com.ellaza.bzb.app.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.order.activity.OrderDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * @ClassName CameraCaptureActivity
 * @Description 扫一扫：扫码后打开订单详情
 */
public class CameraCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null whenever no camera is held; openCamera and onPreviewFrame test it so they never reopen
	 * or use a released camera.
	 */
	Camera mCamera; // 包内可见，测试用
	private SurfaceHolder mHolder;
	/**
	 * Tracks whether the preview surface exists, so onResume only opens the camera itself when
	 * surfaceCreated will not be called again.
	 */
	private boolean hasSurface;
	/**
	 * Read from the camera parameters at open time; decode needs its width and height to interpret
	 * each frame.
	 */
	private Camera.Size mPreviewSize;
	private MultiFormatReader mReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_capture);
		initNav("扫一扫");
		initNavHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
		mHolder = previewView.getHolder();
		mHolder.addCallback(this);
		initDatas();
	}

	@Override
	protected void initDatas() {
		// One reader serves every frame; decodeWithState reuses the hints set here, and reset
		// clears per-image state after each attempt.
		mReader = new MultiFormatReader();
		mReader.setHints(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) { // surface已存在时直接打开相机
			openCamera(mHolder);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera(SurfaceHolder holder) {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open(); // 没有后置摄像头时为null，下面抛异常
			mCamera.setDisplayOrientation(90); // 竖屏
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// A one-shot callback delivers a single frame; onPreviewFrame re-arms it after each
			// failed decode, so decode calls never pile up.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure in the open sequence releases whatever was already opened before the
			// user is told and the screen closes.
			closeCamera();
			Toast.makeText(mContext, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame after
			// release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after closeCamera or finish; dropping them prevents a second
		// detail screen or use of a released camera.
		if (mCamera == null || isFinishing()) {
			return;
		}
		String text = decode(data, mPreviewSize.width, mPreviewSize.height);
		if (text != null) { // 扫到了，打开订单详情
			closeCamera();
			Intent intent = AppIntent.getOrderDetailActivity(mContext);
			intent.putExtra(OrderDetailActivity.OID_SECRET, text);
			startActivity(intent);
			finish();
			return;
		}
		mCamera.setOneShotPreviewCallback(this); // 没扫到，再要一帧
	}

	/**
	 * 解析NV21预览帧的亮度部分，没有条码返回null
	 */
	private String decode(byte[] data, int width, int height) {
		// The luminance plane is the first width*height bytes of an NV21 frame; for example
		// 640x480 needs at least 307200 bytes, and a shorter buffer returns null.
		if (data == null || data.length < width * height) {
			return null;
		}
		// The crop rectangle is the whole frame from offset 0,0, and the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return mReader.decodeWithState(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}
}
