/*
 * Checks the birthday row of the information screen. A date chosen in the item editor's picker is
 * shown zero-padded on the row and, after submit, stored on the logged-in user. Text typed into
 * the editor and returned with the right title button is shown as it was typed.
 */
package com.lanneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanneVan.app.AppContext;
import com.lanneVan.ui.EditItemActivity;
import com.lanneVan.ui.MyInformationActivity;
import com.welrotia.lannevan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BirthdayTest extends AppTestCase {

	@Test
	public void chosenBirthdayIsShownAndSent() throws Exception {
		// Logs in first, so the information screen opens for a logged-in user.
		login("13800000001", "123456");
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		info.findViewById(R.id.rl_birthday).performClick();
		Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
		EditItemActivity picker = Robolectric.buildActivity(EditItemActivity.class, started).setup().get();
		((DatePicker) picker.findViewById(R.id.dp_birthday)).updateDate(1985, 2, 9);
		picker.findViewById(R.id.btn_ok).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(info).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("1985-03-09", ((TextView) info.findViewById(R.id.tv_license_birthday)).getText().toString());

		info.findViewById(R.id.btn_submit).performClick();
		// The upload answers asynchronously, so the test waits for the success toast before
		// reading the user.
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1985-03-09", AppContext.get().user.getBirthday());
	}

	@Test
	public void rightButtonReturnsTheTypedValue() throws Exception {
		login("13800000001", "123456");
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		info.findViewById(R.id.rl_birthday).performClick();
		Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
		EditItemActivity item = Robolectric.buildActivity(EditItemActivity.class, started).setup().get();
		((TextView) item.findViewById(R.id.et_value)).setText("1990-01-01");
		item.findViewById(R.id.right).performClick();
		assertTrue(item.isFinishing());
		shadowOf(info).receiveResult(started, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertEquals("1990-01-01", ((TextView) info.findViewById(R.id.tv_license_birthday)).getText().toString());
	}
}
