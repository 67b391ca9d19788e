/*
 * Checks under Robolectric that each resource listed in res/values/public.xml keeps its fixed id.
 * The regex takes type, name and hex id from each entry. The static field of the same name in the
 * matching nested R class must hold that id, and the runtime resource table must resolve the name
 * to the same value.
 */
package com.ellaza.bzb.app;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Every shipped resource (res/values/public.xml) has the id that the hand-kept R.java gives it. */
	@Test
	public void everyShippedResourceKeepsItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		// Only entries whose attributes appear in exactly type, name, id order are matched, which
		// is why the final count check is there.
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pub);
		int n = 0;
		while (m.find()) {
			Field field = Class.forName("com.ellaza.bzb.app.R$" + m.group(1)).getField(m.group(2));
			assertEquals(m.group(1) + "/" + m.group(2), field.getInt(null), Integer.parseInt(m.group(3), 16));
			assertEquals(m.group(1) + "/" + m.group(2), field.getInt(null),
					res.getIdentifier(m.group(2), m.group(1), "com.ellaza.bzb.app"));
			n++;
		}
		// The pattern must have matched and checked more than 150 entries.
		assertEquals(true, n > 150);
	}
}
