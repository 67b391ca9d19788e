/*
 * Drives ImgCodeAsyncCallback with hand-built HTTP responses under Robolectric and records in the
 * two fields what reaches onSuccess and onFail. A 200 response carrying a 7×5 PNG must be read off
 * the main thread and delivered as a bitmap of that size. A 404 must reach onFail with that code
 * and leave no bitmap.
 */
package com.ellaza.bzb.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgCodeAsyncCallbackTest {

	private Bitmap received;
	private Integer failCode;

	private final ImgCodeAsyncCallback callback =
			new ImgCodeAsyncCallback(RuntimeEnvironment.getApplication()) {
				@Override
				public void onSuccess(Bitmap bitmap) {
					received = bitmap;
				}

				@Override
				public void onFail(int statusCode, String msg) {
					failCode = statusCode;
				}
			};

	@Test
	public void okResponseIsDecodedToTheImageOnTheMainLooper() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// The body stream sets this flag if any read happens on the main looper's thread. It is a
		// one-element array because the anonymous stream can only capture an effectively final
		// local.
		boolean[] readOnMain = new boolean[1];
		BasicHttpEntity body = new BasicHttpEntity();
		body.setContent(new ByteArrayInputStream(png.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				readOnMain[0] |= Looper.myLooper() == Looper.getMainLooper();
				return super.read(b, off, len);
			}
		});
		response.setEntity(body);

		// the HTTP client hands the response over on its own thread
		Thread worker = new Thread(() -> {
			try {
				callback.sendResponseMessage(response);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		worker.start();
		worker.join();
		// Idling runs whatever the worker left queued on the main looper, so the recorded callback
		// results are in place before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(readOnMain[0]);
		assertNotNull(received);
		assertEquals(7, received.getWidth());
		assertEquals(5, received.getHeight());
		assertNull(failCode);
	}

	@Test
	public void errorStatusReachesOnFailWithThatCode() throws Exception {
		callback.sendResponseMessage(new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Integer.valueOf(404), failCode);
		assertNull(received);
	}
}
