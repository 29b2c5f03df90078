package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenex.utility.SupportModelData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import kankan.wheel.widget.WheelView;
import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The camera's event schedules: the list, adding, editing, deleting and saving them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/** 100000001 has no schedules; 100000002 has two in cameras.properties. */
	static final String EMPTY = "100000001", TWO = "100000002";
	TimeZone zone;

	@Before
	public void setUp() {
		// A zone off UTC, so the app's time conversions must not depend on the phone's zone.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopRelay();
		TimeZone.setDefault(zone);
	}

	static Camera cam(String id) {
		return Relay.get().cameras().get(id);
	}

	/** Starts the schedule list as OtherSettings does and waits for the camera's schedules. */
	static OtherSettingsscheduleSchedule open(String camId, String adminPw) throws Exception {
		CameraData cd = new CameraData();
		cd.camId = camId;
		SupportModelData smd = new SupportModelData();
		smd.support_SD = 1;
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		b.putSerializable("admin_account", "admin");
		b.putSerializable("admin_pw", adminPw);
		b.putSerializable("SupportModelData", smd);
		b.putSerializable("support_sd", 1);
		b.putSerializable("support_dido", 0);
		b.putSerializable("support_pir", 0);
		OtherSettingsscheduleSchedule s = Robolectric
				.buildActivity(OtherSettingsscheduleSchedule.class, new Intent().putExtras(b)).setup().get();
		idle("the schedules");
		return s;
	}

	/** Waits until no progress dialog shows: the app's tasks are done. */
	static void idle(String what) throws Exception {
		TestSupport.waitFor(what, 15000, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	/** The texts of the list's rows, as shown. */
	static List<String> rows(OtherSettingsscheduleSchedule s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView l = s.getListView();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView tv = (TextView) l.getChildAt(i).findViewById(R.id.tv);
			if (null != tv)
				texts.add(tv.getText().toString());
		}
		return texts;
	}

	/** Runs the screen the parent started for result, and hands its result back. */
	static <T extends Activity> void child(Activity parent, Class<T> cls, Consumer<T> fill) {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		T c = Robolectric.buildActivity(cls, started.intent).setup().get();
		fill.accept(c);
		assertTrue(c.isFinishing());
		shadowOf(parent).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Turns a wheel to an item, as a swipe does. */
	static void turn(Activity a, int id, int item) {
		WheelView w = (WheelView) a.findViewById(id);
		w.scroll(item - w.getCurrentItem(), 0);
	}

	/** Sets the start or end time on a picker's wheels. */
	static void time(Activity p, int radio, int hour, int min) {
		p.findViewById(radio).performClick();
		turn(p, R.id.every_day_am_pm, hour / 12);
		turn(p, R.id.every_day_hour, hour % 12);
		turn(p, R.id.every_day_min, min);
	}

	/** Adds a schedule with one action through the footer, the add screen and a picker. */
	static <T extends Activity> void add(OtherSettingsscheduleSchedule s, int action, int radio, int button,
			Class<T> picker, Consumer<T> pick) {
		s.view.findViewById(R.id.schedule_add_bt).performClick();
		child(s, OtherSettingsAddScheduleing.class, a -> {
			a.findViewById(action).performClick();
			a.findViewById(radio).performClick();
			a.findViewById(button).performClick();
			child(a, picker, pick);
			a.findViewById(R.id.scheduleing_OK).performClick();
		});
		rows(s);
	}

	/** Adds an e-mail-on-motion schedule every day from 08:30 to 17:45. */
	static void addEveryDay(OtherSettingsscheduleSchedule s) {
		add(s, R.id.scheduleing_e_montion_cb, R.id.day_rb, R.id.day_bt, OtherSettingsScheduleingsEveryDay.class, p -> {
			time(p, R.id.schedule_start_time_rb, 8, 30);
			time(p, R.id.schedule_end_time_rb, 17, 45);
			p.findViewById(R.id.every_day_ok).performClick();
		});
	}

	/** Update: sends the schedules, then waits for the reload. */
	static void save(OtherSettingsscheduleSchedule s) throws Exception {
		s.findViewById(R.id.scheduling_update).performClick();
		idle("the save and reload");
	}

	@Test
	public void showsTheCamerasSchedules() throws Exception {
		OtherSettingsscheduleSchedule s = open(TWO, "admin2");
		assertEquals(Arrays.asList("ES Every day  08:00-17:00", "E Every week  xoxoxox 15:00-16:00"), rows(s));
	}

	/** The camera reports a cleared slot between its two schedules as an empty text: the list shows the two once each. */
	@Test
	public void emptyScheduleEntryAddsNoRow() throws Exception {
		cam(TWO).set("schedules", "72-1-0-1201852800-1201885200;;64-2-42-1201878000-1201881600");
		OtherSettingsscheduleSchedule s = open(TWO, "admin2");
		assertEquals(Arrays.asList("ES Every day  08:00-17:00", "E Every week  xoxoxox 15:00-16:00"), rows(s));
	}

	@Test
	public void addsEveryDayEveryWeekAndFixedTimeSchedules() throws Exception {
		cam(EMPTY).set("email_trigger", "4");
		cam(EMPTY).set("sd_recording", "1");
		OtherSettingsscheduleSchedule s = open(EMPTY, "admin1");
		assertEquals(0, rows(s).size());

		add(s, R.id.scheduleing_e_montion_cb, R.id.day_rb, R.id.day_bt, OtherSettingsScheduleingsEveryDay.class, p -> {
			time(p, R.id.schedule_start_time_rb, 8, 30);
			time(p, R.id.schedule_end_time_rb, 17, 45);
			p.findViewById(R.id.every_day_ok).performClick();
		});
		add(s, R.id.scheduleing_sd_continuous_cb, R.id.week_rb, R.id.week_bt, OtherSettingsScheduleingsEveryWeek.class, p -> {
			p.findViewById(R.id.scheduling_2).performClick();
			p.findViewById(R.id.scheduling_4).performClick();
			time(p, R.id.schedule_start_time_rb, 20, 0);
			time(p, R.id.schedule_end_time_rb, 22, 15);
			p.findViewById(R.id.every_day_ok).performClick();
		});
		add(s, R.id.scheduleing_e_montion_cb, R.id.fixed_rb, R.id.fixed_bt, OtherSettingsScheduleingsFixedTime.class, p -> {
			p.findViewById(R.id.schedule_start_time_rb).performClick();
			turn(p, R.id.scheduling_year, 2024 - 2008);
			turn(p, R.id.scheduling_mon, 2);
			turn(p, R.id.scheduling_date, 4);
			time(p, R.id.schedule_start_time_rb, 10, 15);
			p.findViewById(R.id.schedule_end_time_rb).performClick();
			turn(p, R.id.scheduling_year, 2024 - 2008);
			turn(p, R.id.scheduling_mon, 2);
			turn(p, R.id.scheduling_date, 5);
			time(p, R.id.schedule_end_time_rb, 11, 45);
			p.findViewById(R.id.every_day_ok).performClick();
		});
		List<String> shown = Arrays.asList("E Every day  08:30-17:45", "S Every week  xoxoxxx 20:00-22:15",
				"E 2024/03/05 10:15-2024/03/06 11:45");
		assertEquals(shown, rows(s));

		save(s);
		assertEquals("64-1-0-1201854600-1201887900;8-2-10-1201896000-1201904100;64-4-0-1709633700-1709725500",
				cam(EMPTY).get("schedules"));
		assertEquals(shown, rows(open(EMPTY, "admin1")));
	}

	@Test
	public void editsOneScheduleAndDeletesAnother() throws Exception {
		OtherSettingsscheduleSchedule s = open(TWO, "admin2");
		// Edit: the first row's end time, from the every-day picker that starts at the row's times.
		rows(s);
		s.getListView().getChildAt(0).findViewById(R.id.tv).performClick();
		child(s, OtherSettingsScheduleing.class, e -> {
			e.findViewById(R.id.day_bt).performClick();
			child(e, OtherSettingsScheduleingsEveryDay.class, p -> {
				time(p, R.id.schedule_end_time_rb, 18, 30);
				p.findViewById(R.id.every_day_ok).performClick();
			});
			e.findViewById(R.id.scheduleing_OK).performClick();
		});
		assertEquals("ES Every day  08:00-18:30", rows(s).get(0));

		// Delete: the menu's delete mode, the second row's radio, confirm, then update.
		shadowOf(s).clickMenuItem(R.id.menu_schedule_delete);
		rows(s);
		s.getListView().getChildAt(1).findViewById(R.id.schedule_delete_rb).performClick();
		s.findViewById(R.id.scheduling_update).performClick();
		assertEquals(Arrays.asList("ES Every day  08:00-18:30"), rows(s));
		save(s);
		assertEquals("72-1-0-1201852800-1201890600", cam(TWO).get("schedules"));
		assertEquals(Arrays.asList("ES Every day  08:00-18:30"), rows(open(TWO, "admin2")));
	}

	/** Deletes the only schedule: saved alone it empties the camera; with one added after it, that one is saved. */
	@Test
	public void deletingTheOnlySchedule() throws Exception {
		for (boolean addOne : new boolean[] { false, true }) {
			cam(EMPTY).set("schedules", "72-1-0-1201852800-1201885200");
			cam(EMPTY).set("email_trigger", "4");
			OtherSettingsscheduleSchedule s = open(EMPTY, "admin1");
			shadowOf(s).clickMenuItem(R.id.menu_schedule_delete);
			rows(s);
			s.getListView().getChildAt(0).findViewById(R.id.schedule_delete_rb).performClick();
			s.findViewById(R.id.scheduling_update).performClick();
			assertEquals(0, rows(s).size());
			if (addOne)
				addEveryDay(s);
			save(s);
			assertEquals(addOne ? "64-1-0-1201854600-1201887900" : "", cam(EMPTY).get("schedules"));
		}
	}

	/** A full list saved once, then one deleted and saved again: the camera keeps the eleven others. */
	@Test
	public void deletingFromAFullListAfterASave() throws Exception {
		List<String> twelve = new ArrayList<String>();
		for (int i = 0; i < 12; i++)
			twelve.add("72-1-0-" + (1201852800 + 60 * i) + "-1201885200");
		cam(TWO).set("schedules", String.join(";", twelve));
		OtherSettingsscheduleSchedule s = open(TWO, "admin2");
		save(s);
		shadowOf(s).clickMenuItem(R.id.menu_schedule_delete);
		rows(s);
		s.getListView().getChildAt(0).findViewById(R.id.schedule_delete_rb).performClick();
		twelve.remove(s.getListView().getFirstVisiblePosition());
		s.findViewById(R.id.scheduling_update).performClick();
		save(s);
		assertEquals(String.join(";", twelve), cam(TWO).get("schedules"));
	}

	/** A refused save's OK closes the list with no progress dialog left up, while the reload it started still waits. */
	@Test
	public void refusedSaveClosesWithNoProgressLeft() throws Exception {
		OtherSettingsscheduleSchedule s = open(TWO, "admin2");
		cam(TWO).set("online", "0");
		s.findViewById(R.id.scheduling_update).performClick();
		// the relay stops once the save's answer is in, so the reload gets none
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(20);
		TestSupport.stopRelay();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.lvideo_camera_offline), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
		for (Dialog p : ShadowDialog.getShownDialogs())
			assertFalse(p instanceof ProgressDialog && p.isShowing());
		// the reload gives up after its 10-second wait
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With no schedules, the menu's update and delete modes leave the list as it is, and an add still shows. */
	@Test
	public void menuModesWorkWithNoSchedules() throws Exception {
		cam(EMPTY).set("email_trigger", "4");
		OtherSettingsscheduleSchedule s = open(EMPTY, "admin1");
		shadowOf(s).clickMenuItem(R.id.menu_schedule_update);
		shadowOf(s).clickMenuItem(R.id.menu_schedule_delete);
		s.findViewById(R.id.scheduling_update).performClick();
		assertEquals(0, rows(s).size());
		addEveryDay(s);
		assertEquals(Arrays.asList("E Every day  08:30-17:45"), rows(s));
	}

	/** OtherSettings' schedule row (the third, after the speaker alarm, for an SD camera) opens the camera's schedules. */
	@Test
	public void otherSettingsRowOpensTheSchedules() throws Exception {
		cam(TWO).set("supported", "0x32");
		OtherSettings os = AdminSettingsTest.openSaved(TWO, "admin", "admin2");
		Intent i = AdminSettingsTest.openRow(os, 1, 2);
		assertEquals(OtherSettingsscheduleSchedule.class.getName(), i.getComponent().getClassName());
		OtherSettingsscheduleSchedule s = Robolectric.buildActivity(OtherSettingsscheduleSchedule.class, i).setup().get();
		idle("the schedules");
		assertEquals(Arrays.asList("ES Every day  08:00-17:00", "E Every week  xoxoxox 15:00-16:00"), rows(s));
	}

	@Test
	public void wrongAdminPasswordIsRefused() throws Exception {
		OtherSettingsscheduleSchedule s = open(TWO, "wrong");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.lvideo_password_error), shadowOf(d).getMessage().toString());
		// nothing is read from the refused reply
		assertNull(s.ossd);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void everyWeekNeedsADay() throws Exception {
		Bundle b = new Bundle();
		b.putSerializable("CameraData", new CameraData());
		b.putSerializable("schedule_info", "E Every week  xoxoxox 15:00-16:00");
		b.putInt("weekday_flag_state_value", 42);
		OtherSettingsScheduleingsEveryWeek p = Robolectric
				.buildActivity(OtherSettingsScheduleingsEveryWeek.class, new Intent().putExtras(b)).setup().get();
		for (int id : new int[] { R.id.scheduling_2, R.id.scheduling_4, R.id.scheduling_6 })
			p.findViewById(id).performClick();
		p.findViewById(R.id.every_day_ok).performClick();
		assertFalse(p.isFinishing());
		assertEquals(p.getString(R.string.schedule_schedule_select_day_error_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
