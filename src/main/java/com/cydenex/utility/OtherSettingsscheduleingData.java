/*
 * Decodes a device reply with schedule events and alarm trigger settings. Parse validates the
 * six-byte header, walks type-length-value entries and reads four-byte trigger values with GetInt.
 * It turns each zero-terminated schedule text into a schedule_event collected in a local list.
 * After the walk, count receives the number of events and the first twelve are copied, in arrival
 * order, into b1 through b12. Slots past count keep whatever an earlier Parse stored.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsscheduleingData implements Serializable {
	private static final long serialVersionUID = 1L;

	static final String _TAG = "mCamView-OtherSettingsscheduleingData";

	public int sd_recording = 0;
	public int speaker_alarm = 0;
	public int do_alarm = 0;
	public int montion_trigger_type = 0;
	public byte modelId ;
	public String schedule_events;
	public schedule_event b1;
	public schedule_event b2;
	public schedule_event b3;
	public schedule_event b4;
	public schedule_event b5;
	public schedule_event b6;
	public schedule_event b7;
	public schedule_event b8;
	public schedule_event b9;
	public schedule_event b10;
	public schedule_event b11;
	public schedule_event b12;

	/**
	 * The number of non-empty schedule entries in the last parsed reply. It can exceed twelve even
	 * though only b1 to b12 are filled.
	 */
	public int count = 0;
	public String ss;
	public String schedule_event_t;

	public int GetInt(byte[] pkt, int offset) {
		return (pkt[offset] << 24) | ((pkt[offset + 1] & 0xFF) << 16)
				| ((pkt[offset + 2] & 0xFF) << 8) | (pkt[offset + 3] & 0xFF);
	}

	public int Get6Int(byte[] pkt, int offset) {
		return (pkt[offset] << 40) | (pkt[offset + 1] << 32)
				| (pkt[offset + 2] << 24) | (pkt[offset + 3] << 16)
				| (pkt[offset + 4] << 8) | (pkt[offset + 5]);
	}

	/**
	 * Returns 0 after decoding, -1 for a short buffer or wrong magic pair, -2 for a version other
	 * than 1, and -3 for another message type. A malformed schedule text instead throws out of
	 * Parse from Integer.parseInt or the array indexing.
	 */
	public int Parse(byte[] pktbuf) {
		
		List<schedule_event> scheduleEvents = new LinkedList<OtherSettingsscheduleingData.schedule_event>();
		if (pktbuf.length < 6) {
			Log.e(_TAG, String.format("message length %d too short",
					pktbuf.length));
			return -1;
		}
		if (pktbuf[0] != (byte) 0xAB || pktbuf[1] != (byte) 0xCD) {
			Log.e(_TAG,
					String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
							pktbuf[0], pktbuf[1]));

			return -1;
		}

		if (1 != pktbuf[4]) {
			Log.e(_TAG, String.format("message format version %d incorrect",
					pktbuf[4]));
			return -2;
		}

		if (Enumerations.GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP != pktbuf[5]) {
			Log.e(_TAG,
					String.format(
							"message type %d isn't GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP(%d)",
							pktbuf[5],
							Enumerations.GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP));
			return -3;
		}

		// Bytes 2 and 3 form the big-endian end position that the loop compares the absolute
		// offset against.
		int msglen = (Utility.toUnsigned(pktbuf[2]) << 8) + Utility.toUnsigned(pktbuf[3]);

		// TLV entries start right after the 6-byte header
		int offset = 6;
		while (offset < msglen && offset + 1 < pktbuf.length) {
			Log.d(_TAG,
					String.format("Type = 0x%x, Len = %d", pktbuf[offset],
							pktbuf[offset + 1]));
			int avail = pktbuf.length - offset - 2;

			
			switch (pktbuf[offset]) {
				case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
                    if (avail >= 1)
                        this.modelId = pktbuf[offset + 2];
                    break;
				case (byte) Enumerations.GSS_VAR_SCHEDULE_EVENTS:
					// zero-terminated "action-method-weekday-start-end" text
					schedule_event schedule_event = new schedule_event();
					int i;
					// Copies bytes until a zero byte or the buffer end. schedule_events keeps the
					// text of the latest non-empty entry.
					for (i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++) {
						if (i == 0) {
							this.schedule_events = String.format("%c",
									pktbuf[offset + 2 + i]);
						} else {
							this.schedule_events += (char) pktbuf[offset + 2
									+ i];
						}
					}

					// an empty text holds no event
					String[] Events = i == 0 ? new String[0] : this.schedule_events.split("-");
					// At least five tokens must exist, and each must be a decimal integer, or
					// indexing or parseInt throws. For example, "1-0-127-3600-7200" gives action
					// 1, method 0, weekday_flag 127, startTime 3600000 and endTime 7200000.
					for (int j = 0; j <Events.length; j++) {
						schedule_event.action = Integer.parseInt(Events[0]);
						schedule_event.method =  Integer.parseInt(Events[1]);
						schedule_event.weekday_flag =  Integer.parseInt(Events[2]);
						schedule_event.startTime = Integer.parseInt(Events[3]) * 1000L;
						schedule_event.endTime = Integer.parseInt(Events[4]) * 1000L;
					}
					// An empty text adds nothing, so count includes only entries that carried
					// characters.
					if (i > 0)
						scheduleEvents.add(schedule_event);
					// Skips the type byte, the length byte, the text and its terminator, ignoring
					// the declared length; the continue bypasses the generic advance.
					offset += i + 2 + 1;
					continue;
				case Enumerations.GSS_VAR_MOTION_TRIGGER_TYPE:
					if (avail >= 4)
						this.montion_trigger_type = GetInt(pktbuf, offset + 2);
					break;
				case (byte) Enumerations.GSS_VAR_SD_RECORDING:
					if (avail >= 4)
						this.sd_recording = GetInt(pktbuf, offset + 2);
					break;
				case (byte) Enumerations.GSS_VAR_SPK_ALARM_TRIGGER:
					if (avail >= 4)
						this.speaker_alarm = GetInt(pktbuf, offset + 2);
					Log.d(_TAG, "speaker_alarm = " + this.speaker_alarm);
					break;
				case (byte) Enumerations.GSS_VAR_DO_ALARM_TRIGGER:
					if (avail >= 4)
						this.do_alarm = GetInt(pktbuf, offset + 2);
					break;
				default:
					break;
			}
			// Entries of other types move by their unsigned declared length plus two.
			offset += (pktbuf[offset + 1] & 0xFF) + 2;
		}
		count = scheduleEvents.size();
		// Copies list positions 0 to 11 into b1 to b12. When count is above twelve, the switch
		// matches nothing for later indexes and those events are dropped.
		for(int i = 0; i < count; i++)
		{
					switch (i) {
						case 0:
							b1 = scheduleEvents.get(0);
							break;
						case 1:
							b2 = scheduleEvents.get(1);
							break;
						case 2:
							b3 = scheduleEvents.get(2);
							break;
						case 3:
							b4 = scheduleEvents.get(3);
							break;
						case 4:
							b5 = scheduleEvents.get(4);
							break;
						case 5:
							b6 = scheduleEvents.get(5);
							break;
						case 6:
							b7 = scheduleEvents.get(6);
							break;
						case 7:
							b8 = scheduleEvents.get(7);
							break;
						case 8:
							b9 = scheduleEvents.get(8);
							break;
						case 9:
							b10 = scheduleEvents.get(9);
							break;
						case 10:
							b11 = scheduleEvents.get(10);
							break;
						case 11:
							b12 = scheduleEvents.get(11);
							break;
					}
		}
		
		Log.d(_TAG, "Parse done!");
		return 0;
	}

	int toUnsigned(byte num) {
		return (num & 0x80) + (num & 0x7F);
	}
	
	/**
	 * Inner, non-static class holding one parsed event; startTime and endTime store the text's
	 * numbers multiplied by 1000.
	 */
	public class schedule_event implements Serializable
	{
		public int action;
		public int method;
		public int weekday_flag;
		public long startTime;
		public long endTime;
		
	}
}
