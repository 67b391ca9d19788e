/*
 * Drives the QR scanning screen with synthetic camera frames and checks what a decoded frame leads
 * to. setUp builds the activity and makes sure a camera is open, then each test pushes an NV21
 * preview buffer through the shadow camera's preview callback. A frame that carries a QR code must
 * start the order detail screen with the decoded text as its extra and finish the scanner. An
 * all-white frame must start nothing and leave the scanner running.
 */
package com.ellaza.bzb.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.order.activity.OrderDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraCaptureActivityTest {

	private CameraCaptureActivity activity;
	private Camera camera;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CameraCaptureActivity.class).setup().get();
		if (activity.mCamera == null) { // Robolectric的SurfaceView不回调surfaceCreated，手动触发
			SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
			activity.surfaceCreated(preview.getHolder());
		}
		// The camera is read straight from the activity's mCamera field, so setUp needs that field
		// to be visible within this package.
		camera = activity.mCamera;
		assertNotNull(camera);
	}

	@Test
	public void qrFrameOpensOrderDetail() throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded at exactly the preview size, so each matrix cell maps to one luma
		// byte at index y * width + x.
		BitMatrix matrix = new QRCodeWriter().encode("SEC-TEST-1", BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = blankFrame(size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				if (matrix.get(x, y)) {
					frame[y * size.width + x] = 0; // 黑
				}
			}
		}
		// The asserts follow at once with no waiting, so decoding and starting the next activity
		// are expected to happen inside this callback.
		Shadows.shadowOf(camera).invokePreviewCallback(frame);

		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SEC-TEST-1", next.getStringExtra(OrderDetailActivity.OID_SECRET));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blankFrameStartsNothing() {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Shadows.shadowOf(camera).invokePreviewCallback(blankFrame(size.width, size.height));

		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	/** 全白的NV21帧：Y=255，UV=128 */
	private static byte[] blankFrame(int width, int height) {
		// NV21 holds a full-size Y plane followed by interleaved chroma at quarter resolution. A
		// 640x480 frame is therefore 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 255);
		// Chroma of 128 is neutral, which keeps the frame colourless, so the QR pattern lives only
		// in the luma plane.
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		return frame;
	}
}
