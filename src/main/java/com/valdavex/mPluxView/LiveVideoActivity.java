/*
 * Runs a live camera session against a local service on 127.0.0.1. Requests go out by UDP to port
 * 6037, the service's messages arrive on port 6038, downlink audio arrives on port 6666, and video
 * is drawn through native GL calls. onCreate starts the 6038 listener, wires the controls and runs
 * SetupConnectionTask; its play reply decides whether rendering, audio playback and the periodic
 * info task start. The listener thread parses incoming messages and passes them to the UI thread
 * through mHandler, handshakeHandler and micHandler. The shared end flag stops the listener, the
 * audio loop and the info task. Two-way audio is a request to the service, and its confirmation
 * starts a microphone thread that streams encoded frames to 6037.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Bitmap.CompressFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.c2dm.C2DMessaging;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MediaScannerNotifier;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Snapshot;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;
import com.cydenex.utility.WrapMotionEvent;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;

public class LiveVideoActivity extends Activity {
	/**
	 * Called from micHandler once the service confirms two-way audio. bufferSize must already hold
	 * the value computed in the mic click handler.
	 */
	private void startRecording() {
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING, bufferSize);
        recorder.startRecording();
        // isRecording has to be true before the thread starts, or writeAudioData's loop would see
        // false and end at once.
        isRecording = true;
        
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeAudioData();
            }
        }, "AudioRecorder Thread");
        recordingThread.start();
    }
	private void writeAudioData() {
		byte data[] = new byte[1600];
		byte u_data[] = new byte[800];
		DatagramSocket send_audio_sock = null;
		// 813 bytes are made up of 11 header bytes, the 800 encoded bytes at offsets 11 to 810,
		// offset 811 left at zero, and 0xFE at offset 812.
		int pkt_len = 813;
		int serverPort = 6037;
		/*-----------audio---------*/
		byte[] msg = new byte[pkt_len];
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;
		msg[2] = 0;
		// 809 is the packet size less the four leading bytes; only its low byte, 41, is written
		// here.
		msg[3] = (byte) (809 % 256);
		msg[4] = 0x01;
		msg[5] = (byte) Enumerations.GSS_MSG_AUDIO_DATA;
		// Offsets 6 to 8 form variable 1 with length 1 and value 0, an id that the message parsers
		// in this class skip.
		msg[6] = 0x01;
		msg[7] = 0x01;
		msg[8] = 0x00;
		msg[9] = (byte) Enumerations.GSS_VAR_AUDIO_DATA;
		msg[10] = 0x00;
		msg[812] = (byte) 0xFE;
		try {
			// If the socket can't be opened the loop never runs, and the recorder keeps running
			// until stopRecording releases it.
			send_audio_sock = new DatagramSocket();
		} catch (SocketException se) {
			Log.e(_TAG, "SocketException = " + se.toString());
		}
		if (send_audio_sock != null) {
			int read;
			InetAddress local = null;
			try {
				local = InetAddress.getByName("127.0.0.1");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}
			// isRecording is cleared from the UI thread by stopRecording, which waits for this loop
			// to end before it releases the recorder the loop reads from.
			while (isRecording) {
				// Any result except ERROR_INVALID_OPERATION leads to encoding and sending the full
				// 1600-byte buffer.
				read = recorder.read(data, 0, 1600);
				if (AudioRecord.ERROR_INVALID_OPERATION != read) {
					// encode turns the 1600 PCM bytes into the 800 bytes copied below, using the
					// volume value chosen on the seek bars. The same msg array is reused, so only
					// offsets 11 to 810 change from packet to packet.
					UlawEncoderInputStream.encode(data,0,u_data,0,1600,volume);
					System.arraycopy(u_data, 0, msg, 11, 800);
					DatagramPacket p = new DatagramPacket(msg, pkt_len, local,
							serverPort);
					try {
						send_audio_sock.send(p);
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				}
			}
			send_audio_sock.close();
		} else {
			Log.e(_TAG, "send_audio_sock error");
		}
	}

	/**
	 * Clearing isRecording first makes the sender loop exit. Once it has, the recorder is stopped
	 * and released and the field nulled, so a second call does nothing.
	 */
	private void stopRecording() {
		if (null != recorder) {
			isRecording = false;
			try {
				// join blocks the caller, usually the UI thread, until the current read-and-send
				// pass ends; an interrupt is ignored, and stop and release still follow.
				recordingThread.join();
			} catch (InterruptedException ie) {
			}
			recorder.stop();
			recorder.release();
			recorder = null;
			recordingThread = null;
		}
	}
	
	/**
	 * Parses a motor or RS485 indication, or a motor-controllable reply, on the 6038 listener
	 * thread and updates the PTZ fields that the info task displays. Variables start at offset 6
	 * as id, length, value, and only the first value byte is read, as a signed byte.
	 */
	int isMotorControllable(byte[] pkt, int msg_type) {
		int controllable = -1;
		int model_id = -1;
		int moving_speed = 0;
		// rs485_enabled is reset on every call, so a message without that variable reads as -1,
		// which the PTZ_ALL check below treats as not enabled.
		rs485_enabled = -1;
		int dataLen = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
		int i = 6;
		// The walk stops at the length field's value, two bytes before the buffer end, or on a
		// negative length byte. Each step skips 2 + length, so an id with length 1 and one value
		// byte moves i by 3.
		while (i < dataLen && i + 2 < pkt.length) {
			switch (pkt[i]) {
			case 1:
				break;
			case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
				model_id = pkt[i+2];
				break;
			case Enumerations.GSS_VAR_MOVING_SPEED:
				moving_speed = pkt[i+2];
				break;
			case Enumerations.GSS_VAR_REMOTE_MOTOR_CONTROL:
				controllable = pkt[i+2];
				break;
			case Enumerations.GSS_VAR_RS485_ENABLE:
				rs485_enabled = pkt[i+2];
				break;
			default:
				Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
			}
			if (pkt[i+1] < 0) {
				break;
			}
			i += 2 + pkt[i+1];
		}
		// For the controllable reply, the value is stored minus one, and only while
		// ptz_controllable is still unknown. A value of 2 becomes 1 and 1 becomes 0, while 0 or an
		// absent value (-1) changes nothing.
		if (Enumerations.GSS_MSG_CHECK_MOTOR_CONTROLLABLE_REP == msg_type) {
			if ((ptz_controllable < 0) && (controllable > 0)) {
				ptz_controllable = controllable - 1;
				ptz_supported_level = PTZSupportedLevel();
				update_ptz_info = true;
			}
			return 0;
		} else {
			Log.d(_TAG, String.format("isMotorControllable Parse done. controllable = %d, model_id = %d, moving_speed = %d", controllable, model_id, moving_speed));
			// A model ID from the message fills modelID only if the play reply left it unknown,
			// and then sets the support level. For PTZ_ALL models, an RS485 value of 0 or -1
			// forces controllable to 0 before the check below.
			if (model_id > 0) {
				if (modelID <= 0) {
					modelID = model_id;
				}
				ptz_supported_level = PTZSupportedLevel();
				if (PTZ_ALL == ptz_supported_level) {
					if (rs485_enabled <= 0) {
						controllable = 0;
					}
					update_ptz_info = true;
				}
			}
			
			// ptz_controllable is set only once: after it becomes 0 or more, later messages leave
			// it as it is. update_ptz_info tells the info task to redraw the pan-tilt text.
			if ((ptz_controllable < 0) && (controllable >= 0)) {
				ptz_controllable = controllable;
				update_ptz_info = true;
			}
		}
		return controllable;
	}
	
	void panTiltZoomCamear(int OpticalZoom){
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
		} catch (SocketException e1) {
			Log.e(_TAG, "SocketException = " +e1.toString());
			if (sock != null) {
				sock.close();
			}
			return;
		}
		
		int pkt_len = 16;
		byte[] msg = new byte[pkt_len];
		// The header is 0xAB 0xCD, then a big-endian length counting the bytes after these four
		// (12 for this 16-byte packet), then format version 1 and the message type. Variables
		// follow as id, length, value, and the packet ends with 0xFE.
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;
		msg[2] = (byte) (12 >> 8);
		msg[3] = (byte) (12 % 256);
		msg[4] = 0x01;
		msg[5] = (byte) 0x21;
		msg[6] = 0x01;
		msg[7] = 0x01;
		msg[8] = 0x00;
		msg[9] = (byte) 0x32;
		// Offsets 9 to 14 hold two more one-byte variables; only the value at offset 14 changes
		// from call to call.
		msg[10] = 0x01;
		msg[11] = (byte) 0x09;
		msg[12] = (byte) 0x52;
		msg[13] = 0x01;
		 
		msg[14] = (byte) OpticalZoom;//zoom out 0x00 , zoom in 0x01
		
		msg[15] = (byte) 0xFE;
		
		InetAddress local = null;
		
		try {local = InetAddress.getByName("127.0.0.1");} 
		catch (UnknownHostException uhe) {
			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			if (sock != null) {
				sock.close();
			}
			return;
		}
		
		int serverPort = 6037;
		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
		
		try {sock.send(p);} 
		catch (IOException ie) {Log.e(_TAG, "IOException, ie = " + ie.toString());}
		if(sock != null) {
			sock.close();
			sock = null;
		}
	}
	
	void panTiltCamear(int direction, int speed) {
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			
		} catch (SocketException e1) {
			Log.e(_TAG, "SocketException = " + e1.toString());
			if(sock != null) {
				sock.close();
			}
			return;
		}
		
		int pkt_len = 16;
		byte[] msg = new byte[pkt_len];
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;
		msg[2] = (byte) (12 >> 8);
		msg[3] = (byte) (12 % 256);
		msg[4] = 0x01;
		msg[5] = Enumerations.GSS_MSG_MOTOR_MOVING_CONTROL_REQ;
		msg[6] = 0x01;
		msg[7] = 0x01;
		msg[8] = 0x00;
		msg[9] = (byte) 0x29;
		msg[10] = 0x01;
		msg[11] = (byte) direction;
		msg[12] = (byte) 0x2A;
		msg[13] = 0x01;
		msg[14] = (byte) speed;
		msg[15] = (byte) 0xFE;
		
		InetAddress local = null;
		
		try {
			local = InetAddress.getByName("127.0.0.1");
			
		} catch (UnknownHostException uhe) {
			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			if(sock != null) {
				sock.close();
			}
			return;
		}
		
		int serverPort = 6037;
		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
		
		try {
			sock.send(p);
			Log.i(_TAG, String.format("Moving motor request sent! direction = %d, speed = %d", direction, speed));
		} catch (IOException ie) {
			Log.e(_TAG, "IOException, ie = " + ie.toString());
		}
		if(sock != null) {
			sock.close();
			sock = null;
		}
	}
	
	/**
	 * GLSurfaceView calls these methods on its own render thread. The fields they write,
	 * rendered_pics and the layout values, are read on the UI thread by the info task and the
	 * touch code.
	 */
	class VideoRenderer implements GLSurfaceView.Renderer {
		static final String _TAG = "mCamView-VideoRenderer";
		/**
		 * Cleared after the first successful render, so the layout is recomputed exactly once
		 * more.
		 */
		boolean render_first_image = true;
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			NativeGSSc.native_gl_create();
			rendered_pics = 0;
		}
		
		/**
		 * Derives the on-screen video area from the surface size and the native shifts. The
		 * horizontal shift is split between the two sides, while the vertical one is taken whole.
		 * For example, w = 1280 with a native x shift of 160 gives x_shift 80, rendered_width 1120
		 * and a swipe threshold of 224.
		 */
		private void updateLiveVideoVariables(int w, int h) {
			current_width = w;
			current_height = h;
			float tmp_x_shift = NativeGSSc.native_get_x_shift();
			x_shift = tmp_x_shift / 2;
			y_shift = NativeGSSc.native_get_y_shift();
			rendered_width = w - tmp_x_shift;
			rendered_height = h - y_shift;
			swipe_x_min_distance = rendered_width / 5;
			swipe_y_min_distance = rendered_height / 5;
			Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", x_shift, y_shift, rendered_width, rendered_height));
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			NativeGSSc.native_gl_resize(w, h);
			updateLiveVideoVariables(w, h);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Nothing is drawn until the play reply succeeds. Only frames where native_gl_render
			// returns above zero count towards the fps figure.
			if (start_rendering) {
				if (NativeGSSc.native_gl_render() > 0) {
					rendered_pics++;
					// The first drawn image reruns the layout with the last known surface size, so
					// shifts read after video arrives replace those read when the surface changed.
					if (render_first_image) {
						render_first_image = false;
						updateLiveVideoVariables(current_width, current_height);
					}
				}
			}
		}
	}
	
	static final String _TAG = "mCamView-LiveVideoActivity";
	static final String DATABASE_FILE_NAME = "mCamView.db";

	/**
	 * sessionID is static and counts activity instances created. Each instance keeps its own
	 * number, so a setup task from an older instance can tell that its result is stale.
	 */
	static int sessionID = 0;
	int current_sessionID = 0;
	
	static final int zoomMaxLevels = 8;
	/**
	 * zoomValue has zoomMaxLevels + 1 entries, so current_zoom_index ranges from 0 to 8, and index
	 * 0 is 1.0, the unscaled picture.
	 */
	static final float[] zoomValue = {1.0F, 1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 4.0F, 5.5F, 6.0F};
	int current_zoom_index = 0;
	int rendered_pics = 0;
	int current_width = 0;
	int current_height = 0;
	int fps = 0;
	int prev_rendered_pics = 0;
	/**
	 * modelID, ptz_controllable and rs485_enabled use -1 for not yet reported. ptz_supported_level
	 * holds PTZ_NONE, PT_ONLY, PTZ_ALL, or -1 from PTZSupportedLevel.
	 */
	int modelID = -1;
	int ptz_controllable = -1;
	int ptz_supported_level = 0;
	int rs485_enabled;
	
	int titleBarHeight = 0;
	/**
	 * play_time_ms counts runs of mUpdateConnectionInfoTask, not milliseconds.
	 */
	int play_time_ms = 0;
	static final int FPS_UPDATE_TIME_MS = 2000;
	/**
	 * The task period in seconds (2), used to turn a frame count into frames per second.
	 */
	static final int FPS_UPDATE_TIME = FPS_UPDATE_TIME_MS / 1000;

	static final int PTZ_NONE = 0;
	static final int PT_ONLY = 1;
	static final int PTZ_ALL = 2;

	/**
	 * Returned through setResult: 1 after a successful play reply, -2 to -6 for known failure
	 * reasons, and -1 otherwise.
	 */
	int resultCode = -1;
	
	/**
	 * -1 means no audio, 0 means playback is set up but not yet playing, and 1 means playing once
	 * the audio thread has buffered enough.
	 */
	int audio_supported_state = -1;
	int src_width = 0;
	int src_height = 0;
	int optical_pic = 0;
	int check_push;
	CameraData cameraData;
	SupportModelData supportModelData;
	float x_shift = 0;
	float y_shift = 0;
	float rendered_width = 0;
	float rendered_height = 0;
	float swipe_x_min_distance = 0;
	float swipe_y_min_distance = 0;
	boolean start_rendering = false;
	boolean update_ptz_info = false;
	boolean resolution_updated = false;
	/**
	 * Written on the UI thread and read by the listener and audio threads and the info task. True
	 * stops all three, and onResume sets it back to false.
	 */
	boolean end = false;
	boolean landscape = false;
	boolean checkPtzStatusAgagin = false;
	boolean external_storage_available = false;
	/**
	 * Set by a pinch and cleared on finger-up only when the zoom index is back at 0. While it is
	 * set, touches pan the picture instead of going to the fling detector.
	 */
	boolean video_digital_scaled = false;
	boolean previous_zoom_state_in = true;
	boolean skip_zoom_out_once = false;
	MsgDialog messageDialog;
	String snapshotPath = null;
	GLSurfaceView mGLView = null;
	VideoRenderer mRenderer = null;
	LinearLayout connectionInfoLayout = null;
	TextView video_fps = null;
	TextView audioStatus = null;

	/**
	 * The column order must match the value array built in updateCamera2DB, entry by entry.
	 */
	private static final String[] camEntryFieldsInDB = {
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume"
	};

	String push_play_status;
	/**
	 * The first five columns of the current camList schema.
	 */
	public static final String[][] v1_fieldNames = {
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon"
		}
	};

	Handler mHandler = null;
	Handler handshakeHandler = null;
	Handler micHandler = null;
	BroadcastReceiver liveReceiver = null;
	
	SeekBar volumeSeekBar;
	SeekBar volumeSeekBar2;
	/**
	 * volume is the value handed to the encoder. volumeLevel is the seek-bar progress divided by
	 * 10, and it is saved times 10 as speaker_volume.
	 */
	int volume;
	int volumeLevel;
	private AudioRecord recorder = null;
	private int bufferSize = 0;
	private Thread recordingThread = null;
	/**
	 * volatile, so the recorder thread sees stopRecording's write without further synchronisation.
	 */
	private volatile boolean isRecording = false;
	private static final int RECORDER_SAMPLERATE = 8000;
	/**
	 * 8000 Hz mono 16-bit PCM, so one 1600-byte read is 800 samples, or 100 ms of sound.
	 */
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	ImageView imic;
	/**
	 * audio_command_control is -1 until the mic is first tapped, then 1 after a request to enable
	 * two-way audio and 0 after a request to disable it. button_status 1 means the next tap
	 * enables.
	 */
	int audio_command_control=-1;
	int button_status=1;
	Button disconnect;
	ImageView opticalToggleView;
	boolean volumeSeekBarBeingAdjusted = false;
	int recorder_status = -1;
	LinearLayout seekBarLayout;
	private MySQLiteOpenHelper dbHelper = null;
	private final int version = 3;
	private final String tables[] = {"camList"};
	/**
	 * Passed to MySQLiteOpenHelper with fieldTypes as parallel arrays: column k of fieldNames gets
	 * type k of fieldTypes, and f_camId is the primary key.
	 */
	private final String[][] fieldNames = {{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume"
	}};

	private final String[][] fieldTypes = {{
			"text PRIMARY KEY",
			"text",//camname
			"text",
			"integer default 0",
			"integer default 1",
			"integer default 0",
			"text",
			"text",
			"text",
			"integer",
			"integer",
			"integer",
			"integer"
	}};

	/**
	 * Writes all thirteen columns of newCD into the row whose f_camId is oldCamId, then mirrors
	 * part of the change into the in-memory CameraData found through MCamView. It returns false on
	 * an SQLException, which also shows an error dialog, or on a negative update result. Otherwise
	 * it returns true, even when no in-memory entry was found.
	 */
	private boolean updateCamera2DB(String oldCamId, CameraData newCD) {
		String camEntryFieldValuesInDB[] = {
				newCD.camId,
				newCD.name,
				newCD.password,
				Integer.toString(newCD.streamingType),
				Integer.toString(newCD.updateIcon),
				Integer.toString(newCD.save_admin),
				newCD.save_account,
				newCD.save_password,
				newCD.registerId,
				Integer.toString(newCD.push_event),
				Integer.toString(newCD.support_sdCard),
				Integer.toString(newCD.support_speaker),
				Integer.toString(newCD.speaker_volume),
		};
		String where[] = { oldCamId };
		long rowid;
		CameraData cd = null;
		boolean result = false;
		
		try {
			// Any SQLException from the update is reported with the camera-ID-already-exists text.
			rowid = dbHelper.update(tables[0], camEntryFieldsInDB, camEntryFieldValuesInDB, "f_camId=?", where);
		} catch (SQLException sex) {
			Log.e(_TAG, "Exception, " + sex.toString());
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(R.string.addcam_camid_already_exists);
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok,  null);
			AlertDialog alert = ab.create();
			alert.setTitle(R.string.error);
			alert.show();
			return result;
		}
		if (0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
		} else {
			try {
				cd = MCamView.actionOnCameraDataByCamID(oldCamId, Enumerations.FIND_CAMERA_DATA);
				} catch (Exception e) {
					Log.e(_TAG, e.toString());
				}
			// Only these fields reach the cached entry. The registration ID comes from
			// C2DMessaging.first_registerID rather than from newCD, speaker_volume comes from
			// volumeLevel times 10, and the push and support flags are not copied.
			if (cd != null) {
				cd.name = newCD.name;
				cd.camId = newCD.camId;
				cd.password = newCD.password;
				cd.streamingType = newCD.streamingType;
				cd.updateIcon = newCD.updateIcon;
				cd.save_admin = newCD.save_admin;
				cd.save_account = newCD.save_account;
				cd.save_password = newCD.save_password;
				cd.registerId = C2DMessaging.first_registerID;
				cd.speaker_volume = volumeLevel * 10;
				Toast.makeText(this, R.string.editcam_update_camera_success,
						Toast.LENGTH_SHORT).show();
							
			} else {
				Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
			}
			result = true;
		}
		
		return result;
	}

	/**
	 * Saves the current frame. The native side writes raw RGB565 to pic.rgb565 under
	 * cameraData.path, and Snapshot converts it to dstPath in the given format. Returns 0 on
	 * success, -1 while the video size is unknown, and -2 if the native write produced no bytes. A
	 * dstWidth or dstHeight of 0 keeps the source size.
	 */
	private int takeSnapshot(String dstPath, int dstWidth, int dstHeight, CompressFormat format, int quality) {
        // The source size is cached once it is non-zero, so later snapshots skip the native query.
        if ((0 == src_width) || (0 == src_height)) {
            src_width = NativeGSSc.native_get_width();
            src_height = NativeGSSc.native_get_height();
        }
        if ((0 == src_width) || (0 == src_height)) {
            return -1;
        }
        if ((0 == dstWidth) || (0 == dstHeight)) {
        	dstWidth = src_width;
        	dstHeight = src_height;
        }
        String picPath = cameraData.path + "/pic.rgb565";

        int rgb565_pic_size = NativeGSSc.saveRGB565ToDisk(picPath);
        if (rgb565_pic_size > 0) {
        	Snapshot.RGB565ToImage(picPath, src_width, src_height, rgb565_pic_size, dstPath, dstWidth, dstHeight, format, quality);
            return 0;
        } else {
            return -2;
        }
	}
	
	Bundle bundle;
	Intent intent;
	
	@Override
    public void onBackPressed() {
		// stopRecording comes first so the recorder thread is joined. Then the result bundle
		// (CameraData, width, height) is set, and stopConnection sends the stop request and
		// finishes.
		stopRecording();
		bundle = new Bundle();
		intent = new Intent();
		bundle.putSerializable("CameraData", cameraData);
		bundle.putSerializable("width", src_width);
		bundle.putSerializable("height", src_height);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		stopConnection();
		// end is set here only for a session opened with push status "open".
		if (push_play_status != null)
		{
			if (push_play_status.equals("open"))
			{
				end = true;
				Log.e(_TAG, "Screen turns ON!");
			}
		}
		super.onBackPressed();
		Log.i(_TAG, "onBackPressed");
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The helper is built first because updateCamera2DB, reached from the mic button, depends
		// on it.
		dbHelper = new MySQLiteOpenHelper(this,
				DATABASE_FILE_NAME, null, version,
				this.tables,
				this.fieldNames, this.fieldTypes);
		
		// push_play_status is read only when a push message camera ID is pending. Otherwise it
		// stays null, and the push checks in onBackPressed and the disconnect handler do nothing.
		if (MessageReceivedActivity.CamID_message != null)
		{
			push_play_status = (String) getIntent().getExtras().getSerializable("push_status");
		}
		Log.i(_TAG, "onCreate");
		if (CameraList.view_forward == 1)
		{
			if (push_play_status != null)
			{
				int playvideo = CameraList.playvideo;
			}
		}
		else
		{
			Log.i(_TAG, "in background play");
		}
		
		// Listener for the service's messages on UDP port 6038. The 100 ms receive timeout lets it
		// notice end without waiting for a packet. Any other exception ends the loop, and the
		// finally block closes the socket.
		Thread thread =  new Thread(){
			public void run() {
				DatagramSocket socket = null;
				try {
					try {
						Log.i(_TAG, "Thread listen on 6038 start!");
						socket = new DatagramSocket(6038);
						byte buf[] = new byte[1514];
						DatagramPacket packet = new DatagramPacket(buf,
								buf.length);
						socket.setSoTimeout(100);
						while (!end) {
							try {
								socket.receive(packet);
							} catch (InterruptedIOException iioe) {
								// Timeout, do nothing
								continue;
							}
							// Byte 5 is the message type, read unsigned so that types above 127
							// match their constants.
							int msg_type = Utility.toUnsigned(buf[5]);
							Log.d(_TAG, String.format("msg_type = 0x%x", msg_type));
							Message msg;
							switch (msg_type) {
							case Enumerations.GSS_MSG_REMOTE_MOTOR_CONTROL_IND:
							case Enumerations.GSS_MSG_RS485_SETTINGS_IND:
							case Enumerations.GSS_MSG_CHECK_MOTOR_CONTROLLABLE_REP:
								// isMotorControllable runs on this thread and only sets fields;
								// the info task shows the result on its next run.
								isMotorControllable(buf, msg_type);
								break;
							case Enumerations.GSS_MSG_AUDIO_CONTROL_REP:
								Log.d(_TAG, String.format("mic______msg_type = 0x%x", msg_type));
								// Type 143 carries the two-way audio state, which is forwarded to
								// micHandler.
								isMicControl(buf, msg_type);
								break;
							case Enumerations.GSS_MSG_LOCATE_REP:
							case Enumerations.GSS_MSG_HANDSHAKE1_FAIL_REP:
							case Enumerations.GSS_MSG_HANDSHAKE2_FAIL_REP:
							case Enumerations.GSS_MSG_UPDATE_CONNECTION_STATUS:
								// Handshake progress types go to handshakeHandler, which only exists
								// after SetupConnectionTask.onPreExecute has run.
								msg=handshakeHandler.obtainMessage();
								msg.what = msg_type;
								msg.sendToTarget();
								Log.d(_TAG, String.format("ss______msg_type = 0x%x", msg_type));
								break;
							case Enumerations.GSS_MSG_CLOSE_CHANNEL_IND:
								// A close indication goes to both handlers: mHandler shows the
								// disconnected dialog, and handshakeHandler marks the setup dialog
								// closed.
								msg = mHandler.obtainMessage();
								msg.what = msg_type;
								msg.sendToTarget();
								msg = handshakeHandler.obtainMessage();
								msg.what = msg_type;
								msg.sendToTarget();
								break;
							}

						}
					} catch (Exception e) {
						Log.e(_TAG, "S: Error: " + e);
					}
				} finally {
					if (socket != null) {
						socket.close();
					}
					Log.i(_TAG, "Thread listen on 6038 ended!");
				}
			}
		};
		thread.start();
		titleBarHeight = CameraList.statusBarHeight;
		// The number is taken before the setup task starts, so its onPostExecute can compare it
		// against the latest sessionID.
		current_sessionID = ++sessionID;
		MCamView.skip_check_network = true;
		
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		// The display size stands in for current_width and current_height until the renderer
		// reports the surface size.
		current_width = display.getWidth();
		current_height = display.getHeight();
		setContentView(R.layout.live_video);
		seekBarLayout = (LinearLayout) findViewById(R.id.seekbarLayout);
		volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
		volumeSeekBar2 = (SeekBar) findViewById(R.id.SeekBar01);
		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
		mGLView.setRenderer(mRenderer);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// The intent must carry CameraData. SupportModelData may be absent, and it is null-checked
		// below.
		cameraData  = (CameraData) getIntent().getExtras().getSerializable("CameraData");
		supportModelData = (SupportModelData) getIntent().getExtras().getSerializable("SupportModelData");
		Log.i(_TAG, "cd.volume   ====" + cameraData.speaker_volume);
		Log.i(_TAG, "model_id = " + cameraData.model_id);
		String title = String.format("%s / %s", cameraData.name, cameraData.camId);
		setTitle(title);
		
		// In landscape the info panel is hidden; onConfigurationChanged applies the same rule on
		// later rotations.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
			
			if (connectionInfoLayout == null) {
				connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);
			}
			connectionInfoLayout.setVisibility(View.INVISIBLE);
		}
		TextView camname = (TextView) findViewById(R.id.camname);
		camname.setText(cameraData.name);
		
		TextView tv = (TextView) findViewById(R.id.videoFps_liveVideo);
		tv.setText(getString(R.string.video) + " : 0 fps");
		video_fps = tv;
		tv = (TextView) findViewById(R.id.audioSupport_liveVideo);
		tv.setText(getString(R.string.audio) + " : " + getString(R.string.lvideo_not_supported));
		tv = (TextView) findViewById(R.id.panTiltSupport_liveVideo);
		tv.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.lvideo_not_supported));
		tv = (TextView) findViewById(R.id.resolution_liveVideo);
		tv.setText(getString(R.string.resolution) + " : ");
		
		external_storage_available = Utility.isExternalStorageAvailable(); 
		// Snapshots go to <external storage>/DCIM/<app name>/<camera name>/, created here. Without
		// external storage, snapshotPath stays null and the snapshot button only shows a toast.
		if (external_storage_available) {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append("/DCIM/").append(MCamView.app_name).append("/").append(cameraData.name).append("/");
			snapshotPath = sb.toString();
		
			File f = new File(snapshotPath);
			f.mkdirs();
		}
		
		disconnect=(Button) findViewById(R.id.disconnect);
		disconnect.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Builds the same result bundle as onBackPressed. end is set before
				 // stopConnection, so the loops and the info task stop even if the stop request
				 // can't be sent.
				 disconnect.setPressed(true);
				 stopRecording();
				 end = true;
				 bundle = new Bundle();
				 intent = new Intent();
				 bundle.putSerializable("CameraData", cameraData);
				 bundle.putSerializable("width", src_width);
				 bundle.putSerializable("height", src_height);
				 intent.putExtras(bundle);
				 setResult(resultCode, intent);
				 stopConnection();
				 if (push_play_status != null)
					{
						if (push_play_status.equals("open"))
						{
							Log.e(_TAG, "Screen turns ON!");
						}
					}
			}
		});
		
		ImageView iv = (ImageView) findViewById(R.id.snapshot_liveVideo);
		iv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!external_storage_available) {
					Toast.makeText(LiveVideoActivity.this,
							getString(R.string.please_insert_an_sd_card),
							Toast.LENGTH_SHORT).show();
				} else {
					// The file is named after the current time in MCamView.sdf's format plus .png,
					// and saved at the native video size with PNG quality 100. The file is then
					// passed to MediaScannerNotifier.
					String currentTimeString = MCamView.sdf.format(new Date());
					String snapshotFileName = snapshotPath + currentTimeString + ".png";
					Log.i(_TAG, "snapshotFileName = " + snapshotFileName);
					takeSnapshot(snapshotFileName, 0, 0, CompressFormat.PNG, 100);
					Toast.makeText(LiveVideoActivity.this,
							getString(R.string.lvideo_snapshot_saved),
							Toast.LENGTH_SHORT).show();
				    new MediaScannerNotifier(LiveVideoActivity.this, snapshotFileName, null);
				}
			}
		});
		
		opticalToggleView = (ImageView) findViewById(R.id.optical_liveVideo);
		opticalToggleView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // optical_pic 1 makes a pinch send zoom requests to the camera; 0 keeps zoom
				 // digital, scaling the picture locally.
				 if (optical_pic == 0)
				 {
					 opticalToggleView.setImageDrawable(getResources().getDrawable(R.drawable.icon_optical));
					 optical_pic = 1;
					 Toast.makeText(LiveVideoActivity.this,getString(R.string.lvideo_Optical),Toast.LENGTH_SHORT).show();
				 }
				 else 
				 {
					 opticalToggleView.setImageDrawable(getResources().getDrawable(R.drawable.icon_digital));
					 optical_pic = 0;
					 Toast.makeText(LiveVideoActivity.this,getString(R.string.lvideo_digical),Toast.LENGTH_SHORT).show();
				 }
			}
		});
		
		
		imic = (ImageView) findViewById(R.id.mic);
		Log.i(_TAG, "support speaker  ====" + cameraData.support_speaker);
		// The mic is shown when the saved camera data, the model data, or one of six listed model
		// IDs says the camera has a speaker, and it takes the optical toggle's place. In the last
		// two cases support_speaker is set to 1 on cameraData. With no model data and no saved
		// flag, the layout's visibility stands.
		if (cameraData.support_speaker == 1)
		{
			imic.setVisibility(View.VISIBLE);
			opticalToggleView.setVisibility(View.GONE);
		}
		else
		{			
			if (supportModelData != null)
			{
				if (supportModelData.support_speaker == 1)
				{
					imic.setVisibility(View.VISIBLE);
					opticalToggleView.setVisibility(View.GONE);
					cameraData.support_speaker = 1;
				}
				else if ((cameraData.model_id == Enumerations.IC717w_MODEL_ID) || (cameraData.model_id == Enumerations.IC717_MODEL_ID) || (cameraData.model_id == Enumerations.IC737w_MODEL_ID) || (cameraData.model_id == Enumerations.IC737_MODEL_ID) || (cameraData.model_id == Enumerations.IC747w_MODEL_ID) || (cameraData.model_id == Enumerations.IC747_MODEL_ID))
				{
					imic.setVisibility(View.VISIBLE);
					opticalToggleView.setVisibility(View.GONE);
					cameraData.support_speaker = 1;
				}
				else
				{
					imic.setVisibility(View.GONE);
				}
			}
			
		}
		imic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// button_status 1 means the mic is off. A tap asks the service to enable two-way
				// audio. Recording starts only when micHandler later gets state 1.
				if(button_status == 1)
				{					
					// The buffer is rounded up to a multiple of 800 and doubled, or set to 1600
					// when the minimum is 800 or less, which includes negative error results. A
					// minimum of 1280 gives (1280 - 480 + 800) * 2 = 3200, while an exact multiple
					// such as 1600 is kept as it is.
					bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
		                    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
					if (bufferSize > 800)
					{
						int buffMod8 = bufferSize % 800;
						if (buffMod8 > 0)
							bufferSize = (bufferSize - buffMod8 + 800) * 2;
					}
					else
					{
						bufferSize = 1600;
					}
					Log.i(_TAG, "bufferSize = " + bufferSize);
					imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_connecting));
					// audio_command_control becomes 1 here; recording itself waits until
					// micHandler receives state 1 from the service.
					audio_command_control = button_status;
					Toast.makeText(LiveVideoActivity.this, "check audio", Toast.LENGTH_SHORT).show();
					button_status=0;
				}
				
				else
				{	
					seekBarLayout.setVisibility(android.view.View.INVISIBLE);
					volumeSeekBar2.setVisibility(android.view.View.INVISIBLE);
					imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable));
					// button_status is 0 at this point, so audio_command_control becomes 0 and the
					// request below asks the service to stop two-way audio.
					audio_command_control = button_status;
					// The chosen level is saved: level 5 becomes speaker_volume 50, the same
					// progress micHandler uses when speaker_volume is -1.
					cameraData.speaker_volume = volumeLevel*10;
					{
						if (updateCamera2DB(cameraData.camId, cameraData))
						{
							// After a successful save, path is reset to the app's private file
							// path for camId, under which takeSnapshot writes its raw frame.
							cameraData.path = getFileStreamPath(cameraData.camId).toString();
						}
					}
					stopRecording();
					button_status=1;
					Toast.makeText(LiveVideoActivity.this, "stop audio", Toast.LENGTH_SHORT).show();
					
				}
				// Sent for both kinds of tap; the request carries the value just stored in
				// audio_command_control.
				new support_two_way().execute(cameraData.camId);
			
			}
		});
		
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			 
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Progress 0 to 9 maps to level 0, 10 to 19 to level 1, and so on. Levels 0 to
					// 15 pick a volume from the table, and any other level leaves volume
					// unchanged. For example, progress 50 gives level 5 and volume 101000.
					volumeLevel =  progress/10;
					Log.i(_TAG, "vvv ===" + volumeLevel);
					switch(volumeLevel){
						case 0:volume = 1000000;break;
						case 1:volume = 400000;break;
						case 2:volume = 131000;break;
						case 3:volume = 121000;break;
						case 4:volume = 111000;break;
						case 5:volume = 101000;break;
						case 6:volume = 91000;break;
						case 7:volume = 81000;break;
						case 8:volume = 71000;break;
						case 9:volume = 61000;break;
						case 10:volume = 51000;break;
						case 11:volume = 41000;break;
						case 12:volume = 31000;break;
						case 13:volume = 21000;break;
						case 14:volume = 11000;break;
						case 15:volume = 5000;break;
					}
			}
			
		
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				volumeSeekBarBeingAdjusted = true;
			}
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = false;
			}});
		
		// volumeSeekBar2 is the bar shown in landscape, and it sets the same fields as
		// volumeSeekBar.
		volumeSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					volumeLevel =  progress/10;
					Log.i(_TAG, "vvv ===" + volumeLevel);
					switch(volumeLevel){
						case 0:volume = 1000000;break;
						case 1:volume = 400000;break;
						case 2:volume = 131000;break;
						case 3:volume = 121000;break;
						case 4:volume = 111000;break;
						case 5:volume = 101000;break;
						case 6:volume = 91000;break;
						case 7:volume = 81000;break;
						case 8:volume = 71000;break;
						case 9:volume = 61000;break;
						case 10:volume = 51000;break;
						case 11:volume = 41000;break;
						case 12:volume = 31000;break;
						case 13:volume = 21000;break;
						case 14:volume = 11000;break;
						case 15:volume = 5000;break;
					}
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = false;
			}});

		// Runs on the UI thread with the two-way audio state posted by isMicControl from the
		// listener thread.
		micHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // two-way audio disabled
					imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable));
					// Only an active recording is torn down; the mic icon shows disabled in either
					// case.
					if (isRecording) {
						stopRecording();
						button_status=1;
						volumeSeekBar.setVisibility(android.view.View.INVISIBLE);
						volumeSeekBar2.setVisibility(android.view.View.INVISIBLE);
						audio_command_control = msg.what;
					}
					break;
					
				case 1: // two-way audio enabled
					// State 1 starts recording only after the user asked for it
					// (audio_command_control 1), and only once. The seek bars are set from the
					// saved speaker_volume, or to 50 when none was saved.
					if (1 == audio_command_control) {
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable));
						if (!isRecording) {
							volumeSeekBar.setVisibility(android.view.View.VISIBLE);
							if (cameraData.speaker_volume == -1)
							{
								volumeSeekBar.setProgress(50);
								volumeSeekBar2.setProgress(50);
							}
							else
							{
								volumeSeekBar.setProgress(cameraData.speaker_volume);
								volumeSeekBar2.setProgress(cameraData.speaker_volume);
							}
							startRecording();
							seekBarLayout.setVisibility(android.view.View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// Handles the close indication. end stops the loops and the info task, and the
		// disconnected dialog is created only once; its OK button finishes the activity.
		mHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Enumerations.GSS_MSG_CLOSE_CHANNEL_IND:
					end  = true;
					if(messageDialog == null){
						messageDialog = new MsgDialog(LiveVideoActivity.this, -1, R.string.lvideo_disconnected, false, R.string.ok, 
								new android.content.DialogInterface.OnClickListener() {	
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										finish();
										
									}
								});
						messageDialog.Show();}
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			}
		};
		// Setup runs last, once every handler exists. execute runs onPreExecute at once, so
		// handshakeHandler is set before the play request goes out.
		new SetupConnectionTask().execute(cameraData);
	}
    	
    /**
     * Sends one 13-byte audio-control request carrying the low byte of audio_command_control: 1 to
     * enable two-way audio, 0 to disable it. The service's answer comes back later on the 6038
     * listener as an audio-control reply and reaches micHandler.
     */
    private class support_two_way extends AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket sock = null;
			try {
				sock = new DatagramSocket();
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				if (sock != null) {
					sock.close();
				}
				return null;
			}
			try {
				sock.setSoTimeout(300);
				// Made up of the header, variable 1, the one-byte audio command variable and 0xFE;
				// the length field is 13 - 4 = 9.
				int pkt_len = 13;
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = (byte) (9 >> 8);
				msg[3] = (byte) (9 % 256);
				msg[4] = 0x01;
				msg[5] = (byte) Enumerations.GSS_MSG_AUDIO_CONTROL_REQ;
				msg[6] = 0x01;
				msg[7] = 0x01;
				msg[8] = 0x00;
				msg[9] = (byte) Enumerations.GSS_VAR_AUDIO_COMMAND;
				msg[10] = 0x01;
				// toByteArray is big-endian, so index 3 is the lowest byte: 1 gives 0x01, 0 gives
				// 0x00 and -1 gives 0xFF.
				msg[11] = toByteArray(audio_command_control)[3];
				msg[12] = (byte) 0xFE;
				InetAddress local = null;
				try {
					local = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					if (sock != null) {
						sock.close();
					}
					return null;
				}
				int serverPort = 6037;
				DatagramPacket p = new DatagramPacket(msg, pkt_len, local,
						serverPort);
				try {
					sock.send(p);
				} catch (InterruptedIOException iioe) {
					return null;
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
				sock.close();
				sock = null;
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				if (sock != null) {
					sock.close();
				}
				return null;
			} finally {
				if (sock != null) {
					sock.close();
				}
			}
			return null;
		}
    }
    /**
     * Splits an int into four bytes, most significant first; for example, 0x01020304 gives {1, 2,
     * 3, 4}. The arithmetic shift makes no difference, because each byte is masked with 0xff.
     */
    public byte[] toByteArray(int  number) {
        byte[] ba = new byte[4]; 
        int temp = number;
         
    	for(int i=3; i>-1; i--){
    		ba[i] = new Integer(temp & 0xff).byteValue(); // cast int to byte
    		temp = temp >>8; // shift 8 times to right
    	}
    	
    return ba;
    }
    
    /**
     * Sends the play request and shows progress from handshake messages while waiting. Then, on
     * the UI thread, it decides from the reply whether video, audio and the info task start.
     */
    private class SetupConnectionTask extends
			AsyncTask<CameraData, String, byte[]> {
		/**
		 * cancelled is set by the dialog's cancel button or the back key; dialog_close is set only
		 * by a close indication.
		 */
		boolean cancelled = false;
		boolean dialog_close=false;
		private final ProgressDialog dialog = new ProgressDialog(LiveVideoActivity.this);
		
		@Override
		protected void onPreExecute() {
		
			/* set handshakeHandler*/
			
			handshakeHandler = new Handler() {
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case Enumerations.GSS_MSG_LOCATE_REP:
						dialog.setMessage(getString(R.string.lvideo_handshaking));
						break;
					case Enumerations.GSS_MSG_HANDSHAKE1_FAIL_REP:
						dialog.setMessage(getString(R.string.lvideo_handshaking2));
						break;
					case Enumerations.GSS_MSG_HANDSHAKE2_FAIL_REP:
						dialog.setMessage(getString(R.string.disconnect));
						break;
					case Enumerations.GSS_MSG_CLOSE_CHANNEL_IND:
						end = true;
						dialog_close=true;
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};

			dialog.setMessage(getString(R.string.lvideo_locating));
			// Cancel and back both mark the task cancelled, set end and finish, so a reply that
			// arrives later is dropped in onPostExecute.
			dialog.setButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							cancelled = true;
							end = true;
							finish();
						}
					});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean ret = false;
					if (KeyEvent.KEYCODE_BACK == keyCode
							&& event.getRepeatCount() == 0) { // cancel
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						end = true;
						finish();
						ret = true;
					}
					return ret;
				}
			});

			// dialog_close is still false on the first run, so the dialog is shown.
			if(!dialog_close)
			{
				dialog.show();
			}
			else
			{
				dialog.dismiss();
			}
		}

		@Override
		protected byte[] doInBackground(CameraData... args) {
			// Runs off the UI thread. cd.camId must have at least nine ASCII characters, and the
			// reply is waited for up to 50 seconds.
			CameraData cd = args[0];
			DatagramSocket sock = null;
			try {
				sock = new DatagramSocket();
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				if (sock != null) {
					sock.close();
				}
				return null;
			}
		
			try {
				sock.setSoTimeout(50000);
			
				InetAddress local = null;
				int pkt_len;
				byte[] camid_array = EncodingUtils.getAsciiBytes(cd.camId);
				byte[] passwd_array = EncodingUtils
						.getAsciiBytes(cd.password);
				int passwd_len = cd.password.length();
				int serverPort = 6037;

				/*-----------video---------*/
				pkt_len = 28 + passwd_len;
				// 28 fixed bytes plus the password. These are the header and variable 1 (9), the
				// camera ID variable (12: id, length 10, nine ID bytes and a zero), the password
				// variable (id, length, password, zero), a one-byte streaming variable (3) and
				// 0xFE. A six-character password gives 34 bytes and a length field of 30.
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = 0;
				msg[3] = (byte) ((pkt_len - 4) % 256); // length of this
													// message
				msg[4] = 0x01;
				msg[5] = Enumerations.GSS_MSG_PLAY_REQ;// msg_type;
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 0;
				msg[9] = (byte) 0x02;
				msg[10] = (byte) 0x0a;
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = 0x00;
				msg[21] = 0x03;
				msg[22] = (byte) (passwd_len + 1);
				int j = 23;
				for (int i = 0; i < passwd_len; i++, j++)
					msg[j] = passwd_array[i];

				msg[j++] = 0x00;
				msg[j++] = (byte) 0xD1;
				msg[j++] = 0x01;
				 // The mobile streaming type sends 1; any other type sends 0.
				 if (cd.streamingType == Enumerations.STREAMING_TYPE_MOBILE) {
				 msg[j++] = 0x01;
				 } else {
				 msg[j++] =  0x00;
				 }
				msg[j++] = (byte) 0xFE;

				try {
					local = InetAddress.getByName("127.0.0.1");
					DatagramPacket p = new DatagramPacket(msg, pkt_len, local,
							serverPort);
					try {
						sock.send(p);
						// Receive msg
						byte rxMsg[] = new byte[1514];
						DatagramPacket rxPkt = new DatagramPacket(rxMsg,
								rxMsg.length);
						// The first datagram on this socket is taken as the reply and returned
						// whole in a 1514-byte buffer. A timeout returns null, which onPostExecute
						// treats as a failed connection.
						sock.receive(rxPkt);
						sock.close();
						sock = null;
						Log.i(_TAG, "Recv play reply!");
						return rxMsg;
					} catch (InterruptedIOException iioe) {
						Log.i(_TAG, "sock.receive timeout!!!");
						return null;
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
						return null;
					}

				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				return null;
			} finally {
				if (sock != null) {
					sock.close();
				}
			}
		}

		@Override
		protected void onPostExecute(final byte[] rxMsg) {

			// A result for an older instance, or for a cancelled dialog, is dropped, and end stops
			// this instance's loops.
			if ((current_sessionID != sessionID) || cancelled) {
				end = true;
				dialog.setMessage(getString(R.string.lvideo_loadingVideo));
				return;
			}
			// Everything below runs only while the progress dialog is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (rxMsg == null) {
					if(messageDialog == null){
						messageDialog = new MsgDialog(LiveVideoActivity.this, R.string.error, R.string.lvideo_connection_failed, false, R.string.ok, 
							new android.content.DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog, int id) {
									end = true;
									finish();
								}
							});
					messageDialog.Show();
				}
					
				} else {
					int failedReason = parsePlayReply(rxMsg);
					if (0 == failedReason) {
						start_rendering = true;
						Log.i(_TAG, "Streaming type === " + cameraData.streamingType);

						audioStatus = (TextView) findViewById(R.id.audioSupport_liveVideo);
						// Audio playback starts for normal streaming, for the listed model IDs, or
						// when the camera has a speaker; the last two cases also switch cameraData
						// to mobile streaming. Otherwise audio_supported_state stays -1 and the
						// audio status keeps its not-supported text.
						if (Enumerations.STREAMING_TYPE_NORMAL == cameraData.streamingType) {
							audio_supported_state = 0;
							startAudioPlayback();
						}
						else if (Enumerations.IC207w_MODEL_ID== cameraData.model_id || Enumerations.IC207_MODEL_ID== cameraData.model_id || Enumerations.IC502p_MODEL_ID==cameraData.model_id || Enumerations.IC502p_MODEL_ID==cameraData.model_id || Enumerations.IC502wp_MODEL_ID==cameraData.model_id ||
								Enumerations.IC717_MODEL_ID== cameraData.model_id || Enumerations.IC717w_MODEL_ID== cameraData.model_id || Enumerations.IC737_MODEL_ID==cameraData.model_id || Enumerations.IC737w_MODEL_ID== cameraData.model_id || Enumerations.IC747_MODEL_ID== cameraData.model_id
								|| Enumerations.IC747w_MODEL_ID== cameraData.model_id) {
							audio_supported_state = 0;
							cameraData.streamingType = Enumerations.STREAMING_TYPE_MOBILE;
							startAudioPlayback();
						}
						else {
							if (cameraData.support_speaker == 1)
							{
								audio_supported_state = 0;
								cameraData.streamingType = Enumerations.STREAMING_TYPE_MOBILE;
								startAudioPlayback();
							}
							else
							{
								audio_supported_state = -1;
							}
						}
						// The info task's first run comes after one second, and after that every
						// two seconds.
						resultCode = 1;
						video_fps = (TextView) findViewById(R.id.videoFps_liveVideo);
						mHandler.removeCallbacks(mUpdateConnectionInfoTask);
						mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
						
					} else {
						int errId;
						// The reply's failed reason maps to a message and a result code: 1 gives
						// -2, 3 gives -3, 2 gives -4, 7 gives -5 and 15 gives -6. Anything else,
						// including parsePlayReply's -1 to -3 format errors, gives the generic
						// failure text and -1.
						switch (failedReason) {
						case 1:
							errId = R.string.lvideo_password_error;
							resultCode = -2;
							break;
						case 3:
							errId = R.string.lvideo_camera_offline;
							resultCode = -3;
							break;
						case 2:
							errId = R.string.lvideo_user_full;
							resultCode = -4;
							break;
						case 7:
							errId = R.string.lvideo_reject;
							resultCode = -5;
							break;
						case 15:
							errId = R.string.lvideo_access_denied;
							resultCode = -6;
							break;
						default:
							errId = R.string.lvideo_connection_failed;
							resultCode = -1;
							break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason
								+ ". errId = " + errId);
						messageDialog = new MsgDialog(LiveVideoActivity.this, R.string.error, errId, false, R.string.ok, 
								new android.content.DialogInterface.OnClickListener() {	
									@Override
									public void onClick(DialogInterface dialog, int id) {
										end = true;
										finish();
									}
								});
						messageDialog.Show();
					}
				}
			}
		}
	}

	 /**
	  * Creates the AudioTrack for downlink audio on the UI thread and starts a thread that feeds
	  * it from UDP port 6666. The eight listed model IDs get an 8 kHz track and all others get 32
	  * kHz. Both are mono 16-bit with four times the minimum buffer, so a 1024-byte minimum gives
	  * 4096.
	  */
	 private void startAudioPlayback() {
     	Log.i(_TAG, "model_id = " + cameraData.model_id);
     	// An unknown model (0) takes the play reply's first, so a model outside the 8 kHz list also
     	// gets its 32 kHz track below instead of none.
     	if (cameraData.model_id == 0) {
     		cameraData.model_id = modelID;
     	}
		 if ((cameraData.model_id == Enumerations.IC717w_MODEL_ID) || (cameraData.model_id == Enumerations.IC717_MODEL_ID) || (cameraData.model_id == Enumerations.IC502wp_MODEL_ID) || (cameraData.model_id == Enumerations.IC502p_MODEL_ID) || (cameraData.model_id == Enumerations.IC737w_MODEL_ID) || (cameraData.model_id == Enumerations.IC737_MODEL_ID) || (cameraData.model_id == Enumerations.IC747w_MODEL_ID) || (cameraData.model_id == Enumerations.IC747_MODEL_ID)) {
             minBufferSize = AudioTrack.getMinBufferSize(8000,  // sample rate 8KHZ
                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
                     AudioFormat.ENCODING_PCM_16BIT);
             audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
                     AudioFormat.ENCODING_PCM_16BIT,
                     minBufferSize << 2, // int bufferSizeInBytes
                     AudioTrack.MODE_STREAM);
				
		 } else if (cameraData.model_id == 0) {
	     	cameraData.model_id = modelID;
	     	Log.i(_TAG, "model_id = " + cameraData.model_id);
			 if ((cameraData.model_id == Enumerations.IC717w_MODEL_ID) || (cameraData.model_id == Enumerations.IC717_MODEL_ID) || (cameraData.model_id == Enumerations.IC502wp_MODEL_ID) || (cameraData.model_id == Enumerations.IC502p_MODEL_ID) || (cameraData.model_id == Enumerations.IC737w_MODEL_ID) || (cameraData.model_id == Enumerations.IC737_MODEL_ID) || (cameraData.model_id == Enumerations.IC747w_MODEL_ID) || (cameraData.model_id == Enumerations.IC747_MODEL_ID)) {
	             minBufferSize = AudioTrack.getMinBufferSize(8000,  // sample rate 8KHZ
	                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
	                     AudioFormat.ENCODING_PCM_16BIT);
	             audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
	                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
	                     AudioFormat.ENCODING_PCM_16BIT,
	                     minBufferSize << 2, // int bufferSizeInBytes
	                     AudioTrack.MODE_STREAM);     		
			 }
		}
         else {
             // Open audio playback device for audio playback on Android
             minBufferSize = AudioTrack.getMinBufferSize(32000,  // sample rate 32KHZ
                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
                     AudioFormat.ENCODING_PCM_16BIT);
             audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
                     AudioFormat.ENCODING_PCM_16BIT,
                     minBufferSize << 2, // int bufferSizeInBytes
                     AudioTrack.MODE_STREAM);
         }
         // Each datagram is written to the track, but it is dropped while audio_command_control is
         // 1, so camera audio is silent while two-way audio is requested or on. play() is called
         // once at least minBufferSize bytes are queued, and audio_supported_state 1 then turns
         // the status to on.
         Thread thread =  new Thread(){

        	    public void run() {
        	        DatagramSocket socket = null;

       				try {
					try {
						Log.i(_TAG, "Thread listen on 6666 start!");
						socket = new DatagramSocket(6666);
        	        byte buf[] = new byte[2400];

        	        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        	        // The 300 ms timeout lets the loop notice end even when no packets arrive.
        	        socket.setSoTimeout(300);
        	        
        	        int overallBytes = 0;
        	        while (!end) {
        	            try {
        	                socket.receive(packet);
        	                int recvdBytes = packet.getLength();
        	                if ( recvdBytes > 0 && (audio_command_control!=1)){
        	                    audioPlayer.write(buf, 0, recvdBytes);
        	                    if ( !audioPlayStarted ) {
        	                        overallBytes += recvdBytes;
        	                        if ( overallBytes >= minBufferSize ) {
        	                            audioPlayStarted = true;
        	                            audioPlayer.play();
        	                            audio_supported_state = 1;
        	                        }
        	                    }
        	                }
							} catch (InterruptedIOException iioe) {
								// Timeout, do nothing
								continue;
							}
        	        }

					// A normal exit releases the track here; the finally block does the same if an
					// exception left it set.
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer = null;
					} catch (Exception e) {
						Log.e(_TAG, "S audio: Error: " + e);
					}
				} finally {
					if (audioPlayer != null) {
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer = null;
					}
					if (socket != null) {
            	        socket.close();
					}
					Log.i(_TAG, "Thread listen on 6666 ended!");
				}
        	    }
        	};
        	
        	thread.start();
         }

	/**
	 * Checks the reply's magic bytes, version 1 and PLAY_REP type, then walks its variables the
	 * same way isMotorControllable does. Returns 0 on success, -1, -2 or -3 for those header
	 * errors, or the failed-reason value when the response code isn't 0.
	 */
	int parsePlayReply(byte msg[]) {
		int ret = 0;
		if (  msg[0] !=  (byte) 0xAB
        || msg[1] !=  (byte) 0xCD) {
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", msg[0], msg[1]));
			ret = -1;	
		} else {
			if (1 != msg[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", msg[4]));
				ret = -2;	
			} else {
				// check msg type
				if (Enumerations.GSS_MSG_PLAY_REP != msg[5]) {
					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", msg[5], Enumerations.GSS_MSG_PLAY_REP));
					ret = -3;
				} else {
					// Both start at 1, so a reply without a response-code variable counts as
					// failed, with reason 1 unless a failed-reason variable says otherwise.
					byte responseCode = 1;
					byte failedReason = 1;
					int dataLen = ((msg[2] & 0xff) << 8) + (msg[3] & 0xff);
					int model_id = -1;
					for (int i = 6; i < dataLen && i + 2 < msg.length; ) {
						switch (msg[i]) {
						case 1:
							break;
						case Enumerations.GSS_VAR_RESPONSE_CODE:
							responseCode = msg[i+2];
							break;
						case Enumerations.GSS_VAR_FAILED_REASON:
							failedReason = msg[i+2];
							break;
						case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
							model_id = msg[i+2];
							break;
						default:
							Log.e(_TAG, String.format("unknown variable 0x%x", msg[i]));
						}
						if (msg[i+1] < 0) {
							break;
						}
						i += 2 + msg[i+1];
					}
					Log.d(_TAG, "Parse done!");
					if (0 == responseCode) {
						// On success, a reported model ID replaces modelID. A model with any
						// pan-tilt support turns on the info task's repeated controllable check.
						if (model_id > 0) {
							modelID = model_id;
							if (PTZSupportedLevel() > 0) {
								checkPtzStatusAgagin = true;
							}
						}
						Log.i(_TAG, String.format("Play success! model_id = %d", modelID));
					} else {
						Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						ret = failedReason;	
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Maps modelID to a support level: four listed IDs give PT_ONLY, four give PTZ_ALL, -1 (not
	 * yet known) gives -1, and any other ID gives PTZ_NONE.
	 */
	int PTZSupportedLevel() {
		int level = 0;
		switch (modelID) {
		case Enumerations.IC502w_MODEL_ID:
		case Enumerations.IC502_MODEL_ID:
		case Enumerations.IC502wp_MODEL_ID:
		case Enumerations.IC502p_MODEL_ID:
			level = PT_ONLY;
			break;
		case Enumerations.VS316_MODEL_ID:
		case Enumerations.VS316_ALL_MODEL_ID:
		case Enumerations.VS316D_MODEL_ID:
		case Enumerations.VS306_MODEL_ID:
			level = PTZ_ALL;
			break;
		case -1:
			level = -1;
			break;
		default:
			break;
		}
		return level;
	}
	
	void checkPtzStatus() {
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
		} catch (SocketException e1) {
			Log.e(_TAG, "SocketException = " +e1.toString());
			if (sock != null) {
				sock.close();
			}
			return;
		}
		
		int pkt_len = 0;
		pkt_len = 10;
		byte[] msg = new byte[pkt_len];
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;
		msg[2] = (byte) (6 >> 8);
		msg[3] = (byte) (6 % 256);
		msg[4] = 0x01;
		msg[5] = Enumerations.GSS_MSG_CHECK_MOTOR_CONTROLLABLE_REQ;
		msg[6] = 0x01;
		msg[7] = 0x01;
		msg[8] = 0x00;
		msg[9] = (byte) 0xFE;
		
		
		InetAddress local = null;
		
		try {local = InetAddress.getByName("127.0.0.1");} 
		catch (UnknownHostException uhe) {
			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			if (sock != null) {
				sock.close();
			}
			return;
		}
		
		int serverPort = 6037;
		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
		
		try {
			sock.send(p);
			Log.i(_TAG, "checkPtzStatus sent!");
		} catch (IOException ie) {Log.e(_TAG, "IOException, ie = " + ie.toString());}
		
		if (sock != null) {
			sock.close();
			sock = null;
		}
	}

	/**
	 * Stops the info task, sends the 25-byte stop request carrying the camera ID, then ends the
	 * native session and finishes. If the host lookup or the send fails, it returns without
	 * native_end or finish. Once the socket is open, the finally block closes it on every path.
	 */
	private void stopConnection() {
		Log.i(_TAG, "stopConnection");
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateConnectionInfoTask);
		}
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
		} catch (SocketException e1) {
			Log.e(_TAG, "SocketException = " + e1.toString());
			return;
		}

		try {
			// Needs at least nine ASCII characters in camId. The ID variable is followed by
			// variable 3 with length 1 and value 0.
			byte[] camid_array = EncodingUtils.getAsciiBytes(cameraData.camId);
			int pkt_len = 25;
			byte[] msg = new byte[pkt_len];
			msg[0] = (byte) 0xAB;
			msg[1] = (byte) 0xCD;
			msg[2] = 0;
			msg[3] = (byte) 21;
			msg[4] = 0x01;
			msg[5] = Enumerations.GSS_MSG_STOP_REQ;
			msg[6] = 0x01;
			msg[7] = 0x01;
			msg[8] = 0x00;
			msg[9] = (byte) 0x02;
			msg[10] = (byte) 0x0a;
			msg[11] = camid_array[0];
			msg[12] = camid_array[1];
			msg[13] = camid_array[2];
			msg[14] = camid_array[3];
			msg[15] = camid_array[4];
			msg[16] = camid_array[5];
			msg[17] = camid_array[6];
			msg[18] = camid_array[7];
			msg[19] = camid_array[8];
			msg[20] = 0x00;
			msg[21] = 0x03;
			msg[22] = 0x01;
			msg[23] = 0x00;
			msg[24] = (byte) 0xFE;

			InetAddress local = null;
			try {
				local = InetAddress.getByName("127.0.0.1");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				return;
			}

			int serverPort = 6037;
			DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

			try {
				sock.send(p);
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
				return;
			}
			sock.close();
			sock = null;
			Log.i(_TAG, "Stop request sent!");
			NativeGSSc.native_end();
			finish();
		} finally {
			if (sock != null) {
				sock.close();
			}
		}
	}

	/**
	 * Walks the variables of a type-143 message. Each 0xB1 value is posted to micHandler as the
	 * new two-way audio state. It returns the last value found, or -1.
	 */
	int isMicControl(byte[] pkt, int msg_type) {
		int audio_command = -1;
		int dataLen = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
		int i = 6;
		// Uses the same id, length, value walk as isMotorControllable. The value is read as a
		// signed byte, and micHandler acts only on 0 and 1.
		while (i < dataLen && i + 2 < pkt.length) {
			switch (pkt[i]) {
			case (byte) Enumerations.GSS_VAR_AUDIO_COMMAND:
				audio_command = pkt[i+2];
				Message msg;
				msg = micHandler.obtainMessage();
                msg.what = audio_command;
                msg.sendToTarget();
				break;
			default:
				Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
			}
			if (pkt[i+1] < 0) {
				break;
			}
			i += 2 + pkt[i+1];
		}
		return audio_command;
	}
	@Override
    protected void onPause() {
		Log.i(_TAG, "onPause");
        if( disconnect.isClickable()){
        	disconnect.setPressed(true);
        }
        // The listener and audio loops and the info task go on while paused; onDestroy ends them.
        mGLView.onPause();
        super.onPause();
    }
    
    /**
     * Clearing end lets the info task reschedule itself again, and it is reposted with a
     * one-second delay. Loops that have already ended are not restarted. This also runs right
     * after onCreate, so the task starts before the play reply arrives.
     */
    @Override
    protected void onResume() {
		Log.i(_TAG, "onResume");
		end = false;
		mHandler.removeCallbacks(mUpdateConnectionInfoTask); 
		mHandler.postDelayed(mUpdateConnectionInfoTask,1000); 
    	mGLView.onResume();
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
		// end lets the listener leave within its 100 ms timeout and the audio loop within 300 ms.
		// stopRecording joins the recorder thread if one is running.
		end = true;
		stopRecording();
		Log.i(_TAG, "onDestroy");
		super.onDestroy();
    }
    
    
	/**
	 * Landscape hides the info panel and the buttons, and shows only volumeSeekBar2 while two-way
	 * audio is requested. Portrait shows the info panel and the buttons, and in that same case
	 * seekBarLayout. The visible bar's progress is restored from volumeLevel times 10.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {		
		Log.i(_TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        
        if (connectionInfoLayout == null) {
        	connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout); 
        }
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
        	connectionInfoLayout.setVisibility(android.view.View.INVISIBLE);
        	LinearLayout buttonlayout =(LinearLayout) findViewById(R.id.buttonlayout);
        	buttonlayout.setVisibility(android.view.View.GONE);
            seekBarLayout.setVisibility(android.view.View.INVISIBLE);	
            if(audio_command_control != 1){
            		volumeSeekBar2.setVisibility(android.view.View.INVISIBLE);
        	}	
        	else{
        			
            	volumeSeekBar2.setVisibility(android.view.View.VISIBLE);
            	volumeSeekBar2.setProgress(volumeLevel*10);
        		
        	}
        } else {
        	connectionInfoLayout.setVisibility(android.view.View.VISIBLE);
        	if(audio_command_control != 1){
        		seekBarLayout.setVisibility(android.view.View.INVISIBLE);
        	}else{
        		seekBarLayout.setVisibility(android.view.View.VISIBLE);
        		volumeSeekBar.setProgress(volumeLevel*10);
        	}
        	volumeSeekBar2.setVisibility(android.view.View.INVISIBLE);
        LinearLayout buttonlayout =(LinearLayout) findViewById(R.id.buttonlayout);
        buttonlayout.setVisibility(android.view.View.VISIBLE);
        }
    }
	/* -------------------------- Touch part begin --------------------------------*/
	GestureDetector gestureDetector;
	int mode = Enumerations.GESTURE_NONE; // 0: none, 1: one-finger move, 2: pinch zoom
	float oldDist = 1;
	float e1_x = 0; 
	float e1_y = 0;
	float e2_x = 0; 
	float e2_y = 0;
	float x_delta = 0;
	float y_delta = 0;
	float x_delta_abs = 0;
	float y_delta_abs = 0;
	int direction = 0;
	int OpticalZoom = 0;
	int speed = 0;
	float oneThirdOf_renderedWidth = 0;
	float oneThirdOf_renderedHeight = 0;
	
	View.OnTouchListener gestureListener;
	
	/**
	 * Handles drags and pinches itself. Events reach gestureDetector, and so onFling, only while
	 * video_digital_scaled is false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) 
	{
		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
		// handle touching
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				e1_x = event.getX();
				e1_y = event.getY();
				// A touch that starts in the top-left 190 by 80 pixel corner ends the session like
				// the disconnect button, setting the result and calling stopConnection.
				if ((e1_x < 190) && (e1_y < 80)) {
					if (disconnect.isClickable()) {
						disconnect.setPressed(true);
					}
					bundle = new Bundle();
					intent = new Intent();
					bundle.putSerializable("CameraData", cameraData);
					bundle.putSerializable("width", src_width);
					bundle.putSerializable("height", src_height);
					intent.putExtras(bundle);
					setResult(resultCode, intent);
					stopConnection();
				}
				// Every first finger starts a drag, but dragging pans the picture only when it is
				// digitally scaled.
				mode = Enumerations.GESTURE_DRAG;
				Log.e(_TAG, String.format("ACTION_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
				break;

			// Lifting the last finger at zoom level 0 clears video_digital_scaled, so later events
			// reach the fling detector again.
			case MotionEvent.ACTION_UP:
				if (video_digital_scaled && (current_zoom_index <= 0)) {
					video_digital_scaled = false;
				}
				mode = Enumerations.GESTURE_NONE;
				Log.e(_TAG, String.format("ACTION_UP-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y));
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				try {
					// A second finger more than 10 pixels from the first starts zoom mode and sets
					// video_digital_scaled, in optical mode too.
					oldDist = spacing(event);
				} catch (ClassCastException e) {
					Log.e(_TAG, "motion event error!!!");
				}
				if (oldDist>10) {
					mode = Enumerations.GESTURE_ZOOM;
					video_digital_scaled = true;
				}
				Log.e(_TAG, String.format("ACTION_POINTER_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// After one finger of a pinch lifts, the remaining finger neither pans nor zooms
				// until the next down.
				mode = Enumerations.GESTURE_NONE;
				Log.e(_TAG, String.format("ACTION_POINTER_UP-- e1 = (%f, %f), onFling()", e1_x, e1_y));
				break;
			case MotionEvent.ACTION_MOVE:
				float newDist = 0;
				
				try {
					newDist = spacing(event);
				} catch (ClassCastException e) {
					Log.e(_TAG, "motion event error!!!");
				}
				// The drag must start inside the video area: below the title bar, within
				// rendered_height of it, and between x_shift and x_shift + rendered_width.
				if ((Enumerations.GESTURE_DRAG == mode) && video_digital_scaled) {
					Log.e(_TAG, "titleBarHeight = " + titleBarHeight);
					if (e1_y < titleBarHeight) {
						Log.e(_TAG, String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
						return false;
					}
					if (e1_y > titleBarHeight + rendered_height) {
						Log.e(_TAG, String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height));
						return false;
					}

					if (e1_x < x_shift) {
						Log.e(_TAG, String.format("e1_x %f < x_shift %f, ignore", e1_x, x_shift));
						return false;
					}
					if (e1_x > x_shift + rendered_width) {
						Log.e(_TAG, String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
						return false;
					}
					e2_x = event.getX();
					e2_y = event.getY();
					x_delta = e2_x - e1_x;
					y_delta = e2_y - e1_y;
					x_delta_abs = Math.abs(x_delta);
					y_delta_abs = Math.abs(y_delta);
					// A move shorter than a fifth of the rendered size on both axes is ignored. e1
					// stays where it was, so the distance keeps growing until it passes the
					// threshold.
					if ((x_delta_abs < swipe_x_min_distance)
							&& (y_delta_abs < swipe_y_min_distance)) {
						// too small walk, ignore it
						Log.e(_TAG, "moved distance too small, ignore!");
						return false;
					}
					direction = 5; // center
					speed = 1;
					float movement;
					if (x_delta_abs >= y_delta_abs) {
						// The picture moves along the larger axis by the finger distance divided
						// by the zoom factor, opposite in sign to the drag. A 300-pixel drag to
						// the right at index 2 (2.0) calls native_gl_move(-150, 0).
						movement = x_delta_abs / zoomValue[current_zoom_index];
						if (0 < x_delta) {
							direction = 0x8;
							NativeGSSc.native_gl_move(-movement, 0);
						} else {
							direction = 0x9;
							NativeGSSc.native_gl_move(movement, 0);
						}
					} else {
						movement = y_delta_abs / zoomValue[current_zoom_index];
						if (0 < y_delta) {
							direction = 0x6;
							NativeGSSc.native_gl_move(0, -movement);
						} else {
							direction = 0x7;
							NativeGSSc.native_gl_move(0, movement);
						}
					}

					// The end point becomes the new start, so each pan step is measured from the
					// previous one.
					e1_x = e2_x;
					e1_y = e2_y;
				} else if (Enumerations.GESTURE_ZOOM == mode) {
					if(newDist >= oldDist)
					{
						// In optical mode each move event sends a zoom request: in (1) while the
						// fingers are at least as far apart as at pointer down, out (0) otherwise.
						// oldDist isn't updated in this branch.
						if(1 == optical_pic ){
							OpticalZoom = 1;
							panTiltZoomCamear(OpticalZoom);
							Log.i(_TAG, "zoom in");
						}
						else
						{							
	     					// Digital zoom steps one level per 30 pixels of spread, then resets
	     					// oldDist, so the next step needs another 30. Going from 200 to 235
	     					// pixels raises the level by one and makes oldDist 235. The index
	     					// stays within 0 to zoomMaxLevels.
	     					if ((newDist - oldDist) > 30) 
	     					{ // anti-jitter
	     						current_zoom_index++;
	     						previous_zoom_state_in = true;
	     						skip_zoom_out_once = false;
	     						
	     						if (current_zoom_index > zoomMaxLevels)
	     							current_zoom_index = zoomMaxLevels;
	     						video_digital_scaled = true;
	     						oldDist = newDist;
	     					}
						}
						
					}
					else{
					
						if(1 == optical_pic ){
	    					OpticalZoom = 0;
	    					panTiltZoomCamear(OpticalZoom);
	    					Log.i(_TAG, "zoom out");}
		    			else{
			    				if ((oldDist - newDist) > 30) {
			    					current_zoom_index--;
			    					skip_zoom_out_once = false;
									// The first zoom-out step after zooming in sets
									// skip_zoom_out_once, so no scale is applied for that step.
									// For example, at index 3 (2.5), one step out leaves the
									// picture at 2.5 with index 2, and a second step scales it to
									// 1.5.
									if (previous_zoom_state_in) {
										skip_zoom_out_once = true;
									}
									previous_zoom_state_in = false;
		    				        if (current_zoom_index < 0) {
		    				        	current_zoom_index = 0;
		    				        }
		    				        oldDist = newDist;
			    				}
			    			}
					}
					// Unless the step is skipped, the current level is applied on every zoom-mode
					// move event, in optical mode too.
					if(!skip_zoom_out_once)
						NativeGSSc.native_gl_scale(zoomValue[current_zoom_index]);
				}else {
					e2_x = event.getX();
					e2_y = event.getY();
				}
				Log.e(_TAG,
						String.format(
								"ACTION_MOVE-- e1 = (%f, %f); e2 = (%f, %f), onFling()",
								e1_x, e1_y, e2_x, e2_y));
				break;
				case MotionEvent.ACTION_OUTSIDE:
					Log.e(_TAG, "out side===");
					break;
			
			}

		if (video_digital_scaled) {
			return true; // no further handling
		} else {
			return gestureDetector.onTouchEvent(rawEvent);
		}
	}

	
	/**
	 * With two pointers this is the distance between them: (100, 100) and (400, 500) give 500.
	 * With any other count, it is pointer 0's distance from the view origin.
	 */
	private float spacing(WrapMotionEvent event) {
		float x = 0;
		float y = 0;
		try {
			if (2 == event.getPointerCount())
			{
				x = event.getX(0) - event.getX(1);
				y = event.getY(0) - event.getY(1);
			}
			else {
				x = event.getX(0);
				y = event.getY(0);
			}
		} catch (ClassCastException e) {
			Log.e(_TAG, "motion event error!!!");
		}
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Turns a fling into one pan-tilt request. Its fields are separate from the activity's touch
	 * fields of the same names.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {	
		float e1_x = 0;
		float e1_y = 0;
		float e2_x = 0;
		float e2_y = 0;
		float x_delta = 0;
		float y_delta = 0;
		float x_delta_abs = 0;
		float y_delta_abs = 0;
		int direction = 0;
		int speed = 0;
		float oneThirdOf_renderedWidth = 0;
		float oneThirdOf_renderedHeight = 0;


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Log.i(_TAG, "onFling");
			// Only a known 0 blocks the request; a level or controllable value of -1 (not yet
			// reported) still lets flings through.
			if ((0 == ptz_supported_level) || (0 == ptz_controllable)) {
				Log.e(_TAG, "Camera doesn't support PTZ or not controllable");
			} else {
				try {

					e1_x = e1.getX();
					e1_y = e1.getY();
					Log.e(_TAG, "titleBarHeight = " + titleBarHeight);
					if (e1_y < titleBarHeight) {
						Log.e(_TAG, String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
						return false;
					}
					if (e1_y > titleBarHeight + rendered_height) {
						Log.e(_TAG, String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height));
						return false;
					}

					if (e1_x < x_shift) {
						Log.e(_TAG, String.format("e1_x %f < x_shift %f, ignore", e1_x, x_shift));
						return false;
					}
					if (e1_x > x_shift + rendered_width) {
						Log.e(_TAG, String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
						return false;
					}
					e2_x = e2.getX();
					e2_y = e2.getY();
					Log.e(_TAG,
							String.format(
									"onFling()-- e1 = (%f, %f); e2 = (%f, %f)",
									e1_x, e1_y, e2_x, e2_y));

					x_delta = e2_x - e1_x;
					y_delta = e2_y - e1_y;
					x_delta_abs = Math.abs(x_delta);
					y_delta_abs = Math.abs(y_delta);
					if ((x_delta_abs < swipe_x_min_distance)
							&& (y_delta_abs < swipe_y_min_distance)) {
						// too small walk, ignore it
						Log.e(_TAG, "moved distance too small, ignore!");
						return false;
					}
					direction = 5; // center
					speed = 1;
					// Direction follows the larger axis: a drag right gives 0x8, left 0x9, down
					// 0x6 and up 0x7. Speed is the length in thirds of the video size: with
					// rendered_width 900, under 300 pixels gives 0, 300 to 599 gives 1, and 600 or
					// more gives 2.
					if (x_delta_abs >= y_delta_abs) {
						if (0 < x_delta) {
							direction = 0x8;
						} else {
							direction = 0x9;
						}
						oneThirdOf_renderedWidth = rendered_width/3;
						if (x_delta_abs < oneThirdOf_renderedWidth) {
							speed = 0;
						} else if (x_delta_abs < (2 * oneThirdOf_renderedWidth)) {
							speed = 1;
						} else {
							speed = 2;
						}
					} else {
						if (0 < y_delta) {
							direction = 0x6;
						} else {
							direction = 0x7;
						}
						oneThirdOf_renderedHeight = rendered_height/3;
						if (y_delta_abs < oneThirdOf_renderedHeight) {
							speed = 0;
						} else if (y_delta_abs < (2 * oneThirdOf_renderedHeight)) {
							speed = 1;
						} else {
							speed = 2;
						}
					}
					panTiltCamear(direction, speed);
					
				} catch (Exception e) {
				}
			}
			
			// Any exception from the request is dropped, and every path returns false.
			return false;
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}
	/* -------------------------- Touch part end --------------------------------*/
	
	private Runnable mUpdateConnectionInfoTask = 
	    new Runnable()  { 
	         // Runs on the UI thread every FPS_UPDATE_TIME_MS while end is false, updating the
	         // fps, audio, resolution and pan-tilt texts. It stops simply by not reposting itself.
	         @Override
	         public void run()  { 
	        	 if (!end) {
		        	 play_time_ms++;
		        	 // Frames drawn since the last run are divided by 2 seconds, so counts of 150
		        	 // and then 210 give 30 fps. On the first run, or while prev_rendered_pics is
		        	 // 0, the whole count is used.
		        	 if (prev_rendered_pics > 0) {
			        	 fps = (rendered_pics - prev_rendered_pics) / FPS_UPDATE_TIME;
		        	 } else {
		        		 fps = rendered_pics / FPS_UPDATE_TIME;
		        	 }
		        	 if (fps < 0) fps = 0;
		        	         	 
		        	 // The audio text changes only when the state changes, and state -1 leaves the
		        	 // text set in onCreate.
		        	 if (lastAudioSupportedState != audio_supported_state) {
		        		 lastAudioSupportedState = audio_supported_state;
		        		 if (0 == audio_supported_state) {
		        			 audioStatus.setText(getString(R.string.audio) + " : " +
		                				getString(R.string.off));
		        		 } else if (1 == audio_supported_state) {
		        			 audioStatus.setText(getString(R.string.audio) + " : " +
		                				getString(R.string.on));
		        		 }
		        	 }
		        	 

		        	 // The resolution is read once, after the first interval in which frames were
		        	 // drawn. It also sets the size used by snapshots and the result bundle.
		        	 if (!resolution_updated && (fps > 0)) {
		        		 src_width = NativeGSSc.native_get_width();
		        		 src_height = NativeGSSc.native_get_height();
		        		 TextView tv = (TextView) findViewById(R.id.resolution_liveVideo);
		        		 tv.setText(getString(R.string.resolution) + " : " +
		        				 src_width + " x " + src_height);
		        		 resolution_updated = true;
		        	 }
		        	 
		        	 if (update_ptz_info) {
		        		 // A pending PTZ update is shown once and also stops the repeated check.
		        		 // PTZ_ALL with controllable 1 reveals the optical toggle, showing the
		        		 // digital icon when RS485 is enabled.
		        		 update_ptz_info = false;
		        		 checkPtzStatusAgagin = false;
		        		 TextView tv = (TextView) findViewById(R.id.panTiltSupport_liveVideo);
		        		 if (PT_ONLY == ptz_supported_level) {
		        			 if (1 == ptz_controllable) {
			        			 tv.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.yes));
		        			 } else {
			        			 tv.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.no));
		        			 }
		        		 } else if (PTZ_ALL == ptz_supported_level) {
			        		 if (1 == ptz_controllable) {
			        			 tv.setText(getString(R.string.pan_tilt_zoom) + " : " + getString(R.string.yes));
			        			 opticalToggleView.setVisibility(View.VISIBLE);
			        			 if( 1 == rs485_enabled ){
			        				 opticalToggleView.setImageDrawable(getResources().getDrawable(R.drawable.icon_digital));
			        			 }
			        		 } else {
			        			 tv.setText(getString(R.string.pan_tilt_zoom) + " : " + getString(R.string.no));
			        		 }
		        		 }
		        	 }
		        	 // re-check the PTZ status every 3 seconds
		        	 if (checkPtzStatusAgagin && (0 == (play_time_ms % 3))) {
		        		 // play_time_ms rises by one per run and runs are 2 s apart, so this fires
		        		 // on every third run, about every 6 seconds, until a PTZ update clears
		        		 // the flag.
		        		 Log.i(_TAG, "CheckPtzStatus 3s now!");
		        		 checkPtzStatus();
		        	 }
		             prev_rendered_pics = rendered_pics;
		             video_fps.setText(String.format("%s : %d fps", getString(R.string.video), fps));
		             // Reposting from inside run keeps the 2-second cycle going. removeCallbacks
		             // in onResume, onPostExecute and stopConnection keeps a second cycle from
		             // being queued alongside it.
		             mHandler.postDelayed(mUpdateConnectionInfoTask, FPS_UPDATE_TIME_MS); 

	        	 }
	         } 
	    }; 	
	    /**
	     * audioPlayer and minBufferSize are set by startAudioPlayback and used by its thread;
	     * audioPlayStarted becomes true once playback begins.
	     */
	    AudioTrack audioPlayer = null;
	    boolean audioPlayStarted = false;
	    int minBufferSize = 0;
	    int f_size=0;
	    int lastAudioSupportedState = -1;
}
