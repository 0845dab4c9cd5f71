package com.velrolin.businesscard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

public class ViewcardTest extends AppTest {

	@Test
	public void aRowOpensTheCardWithItsActions() throws Exception {
		signup("5552000");
		card("Anna", "TRUE");
		Main_Screen main = start(Main_Screen.class, new Intent());
		((ListView) main.findViewById(R.id.list)).getChildAt(0).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		Viewcard a = start(Viewcard.class, opened);

		assertEquals("Anna", ((TextView) a.findViewById(R.id.ViewName)).getText().toString());
		assertEquals("5554", ((TextView) a.findViewById(R.id.ViewPhnumber)).getText().toString());
		assertEquals("Anna street", ((TextView) a.findViewById(R.id.ViewAddress)).getText().toString());
		assertEquals("Anna@example.com", ((TextView) a.findViewById(R.id.ViewEmail)).getText().toString());
		assertEquals("www.Anna.example", ((TextView) a.findViewById(R.id.ViewWebsite)).getText().toString());
		Typeface label = ((TextView) a.findViewById(R.id.label_email)).getTypeface();
		assertNotEquals(Typeface.DEFAULT, label);
		assertNotEquals(Typeface.DEFAULT_BOLD, label);
		assertNotNull(label);

		ImageView photo = (ImageView) a.findViewById(R.id.Viewimage);
		ImageView full = (ImageView) a.findViewById(R.id.fulview);
		assertNotNull(photo.getDrawable());
		photo.performClick();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, photo.getVisibility());
		full.performClick();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, photo.getVisibility());

		ImageView banner = (ImageView) a.findViewById(R.id.imageView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		int first = shadowOf(banner.getDrawable()).getCreatedFromResId();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNotEquals(first, shadowOf(banner.getDrawable()).getCreatedFromResId());

		a.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5554", dial.getDataString());
		a.findViewById(R.id.Sms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("5554", sms.getStringExtra("address"));
		a.findViewById(R.id.email).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"Anna@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		a.findViewById(R.id.website).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.Anna.example", web.getDataString());

		a.onBackPressed();
		assertEquals(Main_Screen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
