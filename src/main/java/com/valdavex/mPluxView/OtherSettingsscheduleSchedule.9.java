/*
 * Sends the camera's schedule-event settings in the background and handles the camera's binary
 * reply. When the reply arrives, the task closes its progress dialog, clears the list state, and
 * reloads the current schedule through a second task. It then decodes the reply into a failure
 * reason and shows a matching error dialog. Closing that dialog ends the screen.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Utility;

// Settings screen for the camera's schedule events.
public class OtherSettingsscheduleSchedule extends ListActivity implements
		AbsListView.OnScrollListener {

	int delete_open = 0;
	CameraData cd;
	int count = 12;
	/**
	 * Shared with the result handler, which sets its count to zero before each reload.
	 */
	ListAdapter listAdapter = new ListAdapter();

	// Sends the schedule settings, then reloads them and reports any error from the reply.
	private class SetOtherSettingsScheduleSchedulingTask extends
			AsyncTask<String, Void, byte[]> {

		/**
		 * The result handler acts only while this dialog is still showing, so a reply that arrives
		 * after the dialog has closed is ignored.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsscheduleSchedule.this);// 此類為進行度對話盒
		boolean cancelled = false;

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled) {

				if (dialog.isShowing()) {
					dialog.dismiss();// 結束漏斗

					// The list and delete mode are reset and the reload is started before the
					// reply is checked, so the schedule is fetched again whether the update worked
					// or not.
					listAdapter.count = 0;
					delete_open = 0;

					new OtherSettingsscheduleScheduleinfoTask()
							.execute(new String[] { cd.camId });
					// 執行取得目前時間排程設定

					int failedReason;

					// A null reply means no answer was received, so a generic update-failed
					// message is shown.
					if (rxMsg == null) {
						MsgDialog md = new MsgDialog(
								OtherSettingsscheduleSchedule.this,
								R.string.error,
								R.string.settings_updated_failed, false,
								R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
						md.Show();
					} else {
						failedReason = parseReply(rxMsg);
						int errId = R.string.setsettings_set_video_settings_failed;
						// Zero means success, and no dialog is shown. Any code without a case,
						// including the negative parse errors, keeps the default message.
						if (failedReason != 0) {
							switch (failedReason) {
							case 1:
								errId = R.string.lvideo_password_error;
								break;
							case 2:
								errId = R.string.lvideo_user_full;
								break;
							case 3:
								errId = R.string.lvideo_camera_offline;
								break;
							case 4:
								errId = R.string.settings_updated_failed;
								break;
							case 5:
								errId = R.string.get_settings_failed;
								break;
							case 7:
								errId = R.string.lvideo_reject;
								break;
							case 8:
								errId = R.string.error;
								break;
							case 15:
								errId = R.string.lvideo_access_denied;
								break;

							}
							Log.e("mCamView-OtherSettingsscheduleSchedule",
									"Faield reason = " + failedReason
											+ ". errId = " + errId);
							MsgDialog md = new MsgDialog(
									OtherSettingsscheduleSchedule.this,
									R.string.error, errId, false, R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											finish();
										}
									});
							md.Show();
						}
					}
				}
			}
		}

		/**
		 * Returns 0 on success. It returns -1 for a short packet or a bad magic id, -2 for a wrong
		 * format version and -3 for a wrong message type. Otherwise it returns the camera's
		 * failure reason, which is 1 unless variable 10 supplies one.
		 */
		int parseReply(byte[] pkt) {
			int success = -1;
			if (pkt.length < 6) {
				Log.e("mCamView-OtherSettingsscheduleSchedule",
						String.format("message too short, length = %d",
								pkt.length));
				return success;
			}
			// magic id 0xAB 0xCD
			if (pkt[0] == -85
					&& pkt[1] == -51) {
				if (1 != pkt[4]) {
					Log.e("mCamView-OtherSettingsscheduleSchedule",
							String.format(
									"message format version %d incorrect",
									pkt[4]));
					success = -2;
				} else {
					// 123: GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP
					if (123 == pkt[5]) {
						success = 1; // this value indicates fail
						byte responseCode = 1;
						byte modelID = 0;
						// The length is big-endian in bytes 2 and 3. For example, 0x00 and 0x0C
						// give 12, and the result is capped at the packet size so reads stay in
						// bounds.
						int msgLen = (int) Utility.toUnsigned(pkt[2]) << 8;
						msgLen += (int) Utility.toUnsigned(pkt[3]);
						if (msgLen > pkt.length) {
							msgLen = pkt.length;
						}
						// variables are laid out as id, length, value
						for (int index = 6; index + 1 < msgLen;) {
							switch (pkt[index]) {
							case 40:
								if (index + 2 < msgLen) {
									modelID = pkt[index + 2];
								}
								break;
							case 9:
								if (index + 2 < msgLen) {
									responseCode = pkt[index + 2];
								}
								break;
							case 10:
								if (index + 2 < msgLen) {
									success = pkt[index + 2];
								}
								break;
							case 1:

								break;
							default:
								Log.e("mCamView-OtherSettingsscheduleSchedule",
										String.format(
												"unknown variable 0x%x",
												pkt[index]));
								break;
							}
							index += (Utility.toUnsigned(pkt[index + 1]) + 2);
						}

						Log.d("mCamView-OtherSettingsscheduleSchedule",
								"Parse done!");
						// Only a response code of 0 counts as success. The code defaults to 1, so
						// a reply without variable 9 is treated as a failure.
						if (responseCode == 0) {
							Log.i("mCamView-OtherSettingsscheduleSchedule",
									String.format(
											"Play success! modelID = %d",
											modelID));
							success = 0; // indicate success return success
						} else {
							Log.e("mCamView-OtherSettingsscheduleSchedule",
									String.format(
											"responseCode = %d, failedReason = %d",
											responseCode, success));
						}

					} else {
						Log.e("mCamView-OtherSettingsscheduleSchedule",
								String.format(
										"message type %d isn't GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP(%d)",
										pkt[5],
										123));
						success = -3;
					}
				}
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule",
						String.format(
								"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
								pkt[0], pkt[1]));
				success = -1;
			}

			return success;
		}

		/**
		 * Packs the value big-endian, most significant byte first. For example, 258 gives {0, 0,
		 * 1, 2}.
		 */
		public byte[] toByteArray(int value) {
			int j = value;
			byte[] b = new byte[4];
			for (int i = 3; i > -1; i--) {
				b[i] = new Integer(j & 0xFF).byteValue();
				j >>= 8;
			}
			return b;
		}
	}

}
