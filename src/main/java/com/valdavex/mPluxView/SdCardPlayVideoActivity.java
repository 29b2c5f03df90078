package com.valdavex.mPluxView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MediaScannerNotifier;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Snapshot;
import com.cydenex.utility.Utility;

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

/**
 * Fields below are read and written by the UI thread, the GL render thread and the socket threads
 * without locking.
 */
@SuppressLint("DefaultLocale") public class SdCardPlayVideoActivity extends Activity {
	static final String _TAG  = "mCamView-SdCardPlayVideoActivity";
	
	/**
	 * Static counter raised once per onCreate; a setup task compares its activity's
	 * current_sessionID with it, so a reply that arrives after a newer instance has started is
	 * thrown away.
	 */
	static int sessionID = 0;

	CameraData cd;
	int check_push;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	ImageView iz;
	String push_play_status;
	int rs485_enabled;

	int current_zoom_index = 0;
	/**
	 * Raised on the GL thread for each frame the native renderer reports, and read on the UI
	 * thread to compute fps.
	 */
	int rendered_pics = 0;
	int current_width = 0, current_height = 0, current_sessionID = 0, fps = 0, prev_rendered_pics = 0;
	int modelID = -1, ptz_controllable = -1, ptz_supported_level = 0;
	int titleBarHeight = 0;
	
	int play_time_ms = 0;
	int resultCode = -1;
	int src_width = 0;
	int src_height = 0;
	int optical_pic = 0;
	int roop = 0;
	
	float rendered_width = 0, rendered_height = 0;
	float x_shift = 0, y_shift = 0;
	float swipe_x_min_distance = 0, swipe_y_min_distance = 0;
	
	/**
	 * end is the stop flag polled by the port 6038 listener, the audio loop and the status
	 * refresh; start_rendering gates drawing in onDrawFrame and is set only after a successful
	 * playback reply.
	 */
	boolean start_rendering = false, update_ptz_info = false, resolution_updated = false, end = false, landscape = false;
	boolean checkPtzStatusAgagin = false;
	boolean external_storage_available = false;
	boolean video_digital_scaled = false, previous_zoom_state_in = true, skip_zoom_out_once = false;
	String snapshotPath = null;
	
	GLSurfaceView mGLView = null;
	VideoRenderer mRenderer = null;
	
	LinearLayout connectionInfoLayout = null;
	TextView video_fps = null;
	TextView audioStatus = null;
	
	/**
	 * 0 shows as off and 1 as on in the audio label; -1 leaves the label unchanged.
	 */
	int audio_supported_state = -1;

	Handler mHandler = null;
	Handler mmHandler = null;
	BroadcastReceiver liveReceiver = null;

	int mode = 0;
	float oldDist = 1;
	float e1_x = 0, e1_y = 0, e2_x = 0, e2_y = 0;
	float x_delta = 0, y_delta = 0, x_delta_abs = 0, y_delta_abs = 0;
	int direction = 0;
	int OpticalZoom = 0;
	int speed = 0;
	float oneThirdOf_renderedWidth = 0, oneThirdOf_renderedHeight = 0;
	
	/**
	 * Runs on the GLSurfaceView render thread; every GL call goes to NativeGSSc, and this class
	 * only tracks surface geometry and counts frames.
	 */
	class VideoRenderer implements GLSurfaceView.Renderer {
		
		static final String _TAG = "mCamView-VideoRenderer";
		boolean render_first_image = true;
		
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// The native GL state is rebuilt each time the surface is created, and the frame
			// counter restarts at zero with it.
			NativeGSSc.native_gl_create();
			
			rendered_pics = 0;
		}
	 
		/**
		 * Derives the visible video area from the surface size and the native shifts; only the x
		 * shift is halved. Example: w = 1080 and a native x shift of 120 give x_shift = 60,
		 * rendered_width = 960 and a horizontal swipe threshold of 192.
		 */
		private void updateLiveVideoVariables(int w, int h) {
			
			current_width = w;
			current_height = h;
			
			float tmp_x_shift = NativeGSSc.native_get_x_shift();
		    x_shift = tmp_x_shift/2;
		    y_shift = NativeGSSc.native_get_y_shift();
		    rendered_width = w - tmp_x_shift;
		    rendered_height = h - y_shift;
		    
		    swipe_x_min_distance = rendered_width/5;
		    swipe_y_min_distance = rendered_height/5;

		    Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", 
		    			x_shift, y_shift, rendered_width, rendered_height));
		}
		
	    /**
	     * The native side is resized first, and the shifts it then reports are read for the new
	     * width and height.
	     */
	    public void onSurfaceChanged(GL10 gl, int w, int h) {
	    	NativeGSSc.native_gl_resize(w, h);
	    	
	    	updateLiveVideoVariables(w, h);
	    }
	    
	    /**
	     * Draws nothing until start_rendering is set; a positive return from native_gl_render
	     * counts as one displayed frame. After the first such frame the geometry is worked out
	     * again from the last surface size, so it uses the shifts the native side reports once an
	     * image exists.
	     */
	    public void onDrawFrame(GL10 gl) {
	    	if(start_rendering){
	    		if(NativeGSSc.native_gl_render() > 0){
	    			rendered_pics++;
	    			if(render_first_image){
	    				render_first_image = false;
	    				updateLiveVideoVariables(current_width, current_height);
	    			}
	            }
	    	}	
	    	
	    }
	}
	
	/**
	 * FPS_UPDATE_TIME is both the refresh interval in seconds and the divisor that turns a
	 * frame-count delta into frames per second.
	 */
	static final int FPS_UPDATE_TIME = 2;		// second
	static final int FPS_UPDATE_TIME_MS = FPS_UPDATE_TIME*1000;
	static final int zoomMaxLevels = 8;
	static final float[] zoomValue = new float[] {1, (float) 1.5, 2, (float) 2.5,
		3, (float) 3.5, 4, (float) 5.5, 6};

	/**
	 * Returns 0 after writing the current frame to dstPath, -1 while the native source size is
	 * still zero, and -2 when the native dump wrote nothing. The source size is cached after the
	 * first nonzero read, and a zero dstWidth or dstHeight means the source size, which is why the
	 * snapshot button passes 0, 0.
	 */
	private int takeSnapshot(String dstPath, int dstWidth, int dstHeight, Bitmap.CompressFormat format, int quality){
		if(src_width == 0 || src_height == 0){
			src_width = NativeGSSc.native_get_width();
			src_height = NativeGSSc.native_get_height();
		}
		
		if(src_width == 0 || src_height == 0){
			return -1;
		}
		
		if(dstWidth == 0 || dstHeight == 0){
			dstWidth = src_width;
			dstHeight = src_height;
		}
		
		// The raw RGB565 frame goes to one fixed file under cd.path, which each snapshot
		// overwrites, and is then converted to the requested format.
		String picPath = cd.path + "/pic.rgb565";
		int rgb565_pic_size = NativeGSSc.saveRGB565ToDisk(picPath);

		if(rgb565_pic_size > 0){
			Snapshot.RGB565ToImage(picPath, src_width, src_height, rgb565_pic_size, dstPath, dstWidth, dstHeight, format, quality);
			return 0;
		} else{
			return -2;
		}
	}

	/**
	 * stopConnection runs before end is set; once super.onBackPressed finishes the activity,
	 * onDestroy sends a second stop request.
	 */
	public void onBackPressed() {
		stopConnection();		
		end = true;
		super.onBackPressed();
		Log.i(_TAG, "onBackPressed");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i(_TAG, "onCreate");
		
		titleBarHeight = CameraList.statusBarHeight;
		
		// Each instance takes a new session number before anything else, so its setup task can
		// tell whether it still belongs to the latest instance.
		current_sessionID = ++sessionID;
				
		MCamView.skip_check_network = true;
		
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();		
		current_width = display.getWidth();
		current_height = display.getHeight();
		
		setContentView(R.layout.live_video);
		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
		// The renderer is attached here, but it stays idle until the setup task sets
		// start_rendering.
		mGLView.setRenderer(mRenderer);
		
		// The intent must carry extras, with a CameraData under "CameraData" and the playback file
		// name under "get_time_to_play"; without extras this line throws.
		this.cd = (CameraData) this.getIntent().getExtras().getSerializable("CameraData");
		this.sd_time_epoch = this.getIntent().getExtras().getString( "get_time_to_play" );
		Log.i(_TAG, "get_time_to_play" + sd_time_epoch);
		
		String title = String.format("%s / %s", cd.name,cd.camId);
		setTitle(title);
		
		
		// Starting in landscape hides the connection info panel, and onConfigurationChanged keeps
		// it in step after rotation.
		if(Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation){
			if(connectionInfoLayout == null)
				connectionInfoLayout = (LinearLayout)findViewById(R.id.connectionInfoLayout);
			connectionInfoLayout.setVisibility(View.INVISIBLE);
		}
		
		TextView tv_tmp = (TextView) findViewById(R.id.camname);
		tv_tmp.setText(cd.name);
		
		tv_tmp = (TextView) findViewById(R.id.videoFps_liveVideo);
		tv_tmp.setText(getString(R.string.video) + " : 0 fps");
		video_fps = tv_tmp;
		
		tv_tmp = (TextView) findViewById(R.id.audioSupport_liveVideo);
		tv_tmp.setText(getString(R.string.audio) + " : " + getString(R.string.lvideo_not_supported));
		
		tv_tmp = (TextView) findViewById(R.id.panTiltSupport_liveVideo);
		tv_tmp.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.lvideo_not_supported));
		
		tv_tmp = (TextView) findViewById(R.id.resolution_liveVideo);
		tv_tmp.setText(getString(R.string.resolution) + " : ");
		
		// Snapshots go to DCIM/<app name>/<camera name>/ on external storage, and the trailing
		// slash lets a file name be appended directly. Without storage, snapshotPath stays null
		// and the snapshot button only shows a toast.
		external_storage_available = Utility.isExternalStorageAvailable();		
		if(external_storage_available){
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append("/DCIM/");
			sb.append(MCamView.app_name);
			sb.append("/");
			sb.append(cd.name);
			sb.append("/");
			snapshotPath = sb.toString();
			File f = new File(snapshotPath);
			f.mkdirs();
		}
		Button disconnect = (Button)findViewById(R.id.disconnect);
		// Sets end before stopConnection so the threads polling it begin to wind down, then
		// finishes.
		disconnect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				end = true;
				stopConnection();
				disconnect.setPressed(true);
				finish();
			}
		});
		
		ImageView iv = (ImageView)findViewById(R.id.snapshot_liveVideo);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!external_storage_available){
					Toast.makeText(SdCardPlayVideoActivity.this, getString(R.string.please_insert_an_sd_card), Toast.LENGTH_SHORT).show();
				} else{
					// Each file is named from the current time in the app's shared date format,
					// with a .png suffix.
					String currentTimeString = MCamView.sdf.format(new Date());
					String snapshotFileName = snapshotPath + currentTimeString + ".png";
					
					Log.i(_TAG, "snapshotFileName = "+snapshotFileName);
					
					takeSnapshot(snapshotFileName, 0, 0, Bitmap.CompressFormat.PNG, 100);
					
					Toast.makeText(SdCardPlayVideoActivity.this, getString(R.string.lvideo_snapshot_saved), Toast.LENGTH_SHORT).show();
					
					
					new MediaScannerNotifier(SdCardPlayVideoActivity.this, snapshotFileName, null);
				}
			}
		});
		
		// Runs on the UI thread; only message 84 is handled, and the port 6038 listener started in
		// onPostExecute posts it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 84:	// disconnected
					end = true;
					// end is set at once so the background loops stop; the connection is stopped
					// and the activity finished only when the user confirms.
					final MsgDialog md = new MsgDialog(SdCardPlayVideoActivity.this, -1,
							R.string.lvideo_disconnected, false, R.string.ok, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0, int arg1) {
									stopConnection();
									finish();
								}
							});
					md.Show();
					break;

				default:
					break;
				}
				
				super.handleMessage(msg);
			}

		};
		
		/* configure connection */
		new SetupConnectionTask().execute(cd);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.i(_TAG, "onConfigurationChanged");

		super.onConfigurationChanged(newConfig);
		
		// The panel is looked up lazily because onCreate fetches it only when the activity starts
		// in landscape.
		if(connectionInfoLayout==null)
 			connectionInfoLayout = (LinearLayout)findViewById(R.id.connectionInfoLayout);
		// Landscape hides the info panel and takes the button row out of the layout; portrait
		// brings both back.
		if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation){
 			connectionInfoLayout.setVisibility(View.INVISIBLE);
 			((LinearLayout)findViewById(R.id.buttonlayout)).setVisibility(View.GONE);
	    } else{
	    	connectionInfoLayout.setVisibility(View.VISIBLE);
	    	LinearLayout buttonlayout = (LinearLayout) findViewById(R.id.buttonlayout);
	    	buttonlayout.setVisibility(View.VISIBLE);
	    }
	}

	private void stopConnection(){
		Log.i(_TAG, "stopConnection");
		
		if (this.mHandler != null)
			this.mHandler.removeCallbacks(this.mUpdateConnectionInfoTask);
		
			DatagramSocket sock = null; 
		    try {
		        sock = new DatagramSocket();
		        
		        int pkt_len = 25;
		        // camId must give at least nine ASCII bytes; exactly nine are copied.
		        byte[] camid_array = EncodingUtils.getAsciiBytes(this.cd.camId);
		        final byte msg[] = new byte[pkt_len];
		        // After the 0xab 0xcd header, the length bytes, the version and the message type,
		        // variables follow from offset 6 as type, length, value, the same form
		        // parsePlaybackReply walks. They are type 1 with one zero byte, type 2 with ten
		        // bytes (nine id bytes plus a zero at 20) and type 3 with a single zero byte, then
		        // the 0xfe trailer at 24.
		        msg[0] = (byte) 0xab;
		        msg[1] = (byte) 0xcd;
		        // The length leaves out the four header bytes: 25 - 4 = 21.
		        msg[2] = 0; msg[3] = 21;		// length
		        msg[4] = 1;						// version
		        msg[5] = Enumerations.GSS_MSG_PLAYBACK_STOP_REQ;					// stop request
		        msg[6] = 1; msg[7] = 1; 
		        msg[8] = 0; msg[9] = 2; msg[10] = 10; 
		        System.arraycopy(camid_array, 0, msg, 11, 9);
		        msg[20] = 0; msg[21] = 3; msg[22] = 1; msg[23] = 0;
		        
		        msg[24] = (byte)0xfe;

		        InetAddress local = InetAddress.getByName("127.0.0.1");

		        int serverPort = 6037;
		        
		        DatagramPacket p =  new DatagramPacket(msg, pkt_len,local,serverPort);
		        sock.send(p);
		        sock.close();
		        sock = null;
		        NativeGSSc.native_end();
		        Log.i(_TAG, "Stop request sent!");

		    } catch (UnknownHostException uhe) {
		        Log.e(_TAG, "UnknownHostException, uhe = "+uhe.toString());
		    } catch (SocketException e) {
		        Log.e(_TAG, "SocketException = "+e.toString());
		    } catch (IOException ie) {
		        Log.e(_TAG, "IOException, ie = "+ie.toString());
		    } finally {
		    	if(sock != null)
		    		sock.close();
		    }		
	}
	
	/**
	 * end is set first so the listener, audio and refresh loops exit on their next check;
	 * stopConnection then tells the local service to stop.
	 */
	@Override
	protected void onDestroy() {
		end = true;
		stopConnection();
		
		Log.i(_TAG, "onDestroy");
		
		super.onDestroy();
	}
	
	/**
	 * Chooses 8000 Hz mono 16-bit PCM for the listed models and 32000 Hz for every other model,
	 * with a stream buffer four times the platform minimum. It then starts a thread that feeds UDP
	 * packets from port 6666 into the track.
	 */
	private void startAudioPlayback(){
		
		Log.i(_TAG, "model_id = " + cd.model_id);
		
		 if( cd.model_id == Enumerations.IC717w_MODEL_ID
		   ||cd.model_id == Enumerations.IC717_MODEL_ID
		   ||cd.model_id == Enumerations.IC502wp_MODEL_ID
		   ||cd.model_id == Enumerations.IC502p_MODEL_ID
		   ||cd.model_id == Enumerations.IC737w_MODEL_ID
		   ||cd.model_id == Enumerations.IC737_MODEL_ID
		   ||cd.model_id == Enumerations.IC747w_MODEL_ID
		   ||cd.model_id == Enumerations.IC747_MODEL_ID)
		 {
			 minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			 audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, (minBufferSize<<2), AudioTrack.MODE_STREAM);

		 }else{
			 minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			 audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, (minBufferSize<<2), AudioTrack.MODE_STREAM);

		}
		
		Thread th = new Thread(){
			
			public void run() {
				
				DatagramSocket socket = null;
				
				try {
					
					Log.i(_TAG, "Thread listen on 6666 start!");
	
					socket = new DatagramSocket(6666);
					byte[] buf = new byte[2400];
					final DatagramPacket packet = new DatagramPacket(buf, buf.length);
					
					int overallBytes = 0;
					
					// The 300 ms receive timeout limits how long the loop can go on after end is
					// set.
					socket.setSoTimeout(300);
					
					while(!end){
						try{
							socket.receive(packet);
							int recvdBytes = packet.getLength();
							if(recvdBytes > 0){
								audioPlayer.write(buf, 0, recvdBytes);
								// start playing once enough data is buffered
								if(!audioPlayStarted){
									// Data is written before playback starts, so the track fills
									// first. Example: with a 1600-byte minimum and 640-byte
									// packets, play() is called on the third packet, at 1920
									// bytes.
									overallBytes += recvdBytes;
									if(overallBytes >= minBufferSize){
										audioPlayStarted = true;
										audioPlayer.play();
										// The status refresh learns that audio is playing through
										// this field.
										audio_supported_state = 1;
									}
								}
							}
						} catch(InterruptedIOException e){
							// receive timeout, check end flag again
						}
					}
					
					// After end is set, the track is released here on the normal exit. The finally
					// block covers exits by exception, and audioPlayer is set to null so the track
					// is not released twice.
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer = null;
								 
		        } catch (Exception e) {
		        	Log.e(_TAG, "S audio: Error: "+ e);
		        } finally {
		        	if (audioPlayer != null) {		            
		        		audioPlayer.flush();
		        		audioPlayer.stop();
		        		audioPlayer.release();
		        		audioPlayer = null;
		            }
		        	
		        	if(socket != null)
		        		socket.close();
		        	
		        	Log.i(_TAG, "Thread listen on 6666 ended!");
		        }
			}
		};
		th.start();
	}
	
	@Override
	protected void onPause() {
		Log.i(_TAG, "onPause");		
		// The audio and listener threads and the info updates go on while paused; onDestroy
		// ends them.
		mGLView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(_TAG, "onResume");
		super.onResume();
		
		// Pairs with the onPause call so the GL render thread resumes.
		mGLView.onResume();
	}
	
	/**
	 * Returns 0 on success, -1 for a wrong header, -2 for a wrong version, -3 for a message type
	 * other than the playback-start reply, and otherwise the camera's failed reason. A reply
	 * without a response-code variable counts as a failure and returns 1 unless it carries a
	 * failed-reason variable.
	 */
	int parsePlaybackReply(byte[] pkt){

		int dataLen = 0;
		int failedReason = -1;
		int responseCode = 1, model_id = -1;

		if(pkt[0] != (byte) 0xab || pkt[1] != (byte) 0xcd){
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
		}else{
			if(1 != pkt[4]){
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				failedReason = -2;
			}else if(Enumerations.GSS_MSG_PLAYBACK_START_REP != pkt[5]){
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAYBACK_START_REP(%d)", pkt[5], Enumerations.GSS_MSG_PLAYBACK_START_REP));
				failedReason = -3;
			}else{
				// Big-endian 16-bit length from bytes 2 and 3, clamped to the buffer so the loop
				// cannot run past it.
				dataLen = ((pkt[2] & 0xff)<<8) + (pkt[3] & 0xff);
				if(dataLen > pkt.length)
					dataLen = pkt.length;
	
				failedReason = 1;		
				// Each variable is type, length, value, and the index moves on by the length plus
				// two. Example: a response-code variable at 6 with length 1 moves i to 9. Only the
				// first value byte is read, as a signed byte, so values above 127 come out
				// negative.
				for(int i=6;i<dataLen && i+2<pkt.length;i+=((pkt[i+1] & 0xff)+2)){
					switch(pkt[i]){		
					case Enumerations.GSS_VAR_RESPONSE_CODE:
						//1: failed, 0: success
						responseCode = pkt[i+2];
						break;
					case Enumerations.GSS_VAR_FAILED_REASON:
						failedReason = pkt[i+2];
						break;
					case 1:
						break;
					case Enumerations.GSS_VAR_IPCAM_MODEL_ID:	//0x28
						model_id = pkt[i+2];
						break;
					default:
						Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
						break;
					}
				}
				Log.d(_TAG, "Parse done!");
				
				// A positive model id from the reply replaces modelID, and when that model has
				// pan/tilt support the PTZ status is flagged for a recheck.
				if(responseCode == 0){
					if(model_id > 0){
						modelID = model_id;
						if(PTZSupportedLevel() > 0)
							checkPtzStatusAgagin = true;
						
					}
					Log.i(_TAG, String.format("Play success! model_id = %d", model_id));
					return 0;
				} else{
					
					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
					
					return failedReason;
				}
			}
		}
		
		return failedReason;
	}
	
	/**
	 * Maps modelID to PT_ONLY, PTZ_ALL or PTZ_NONE; -1 means no model id has been received yet.
	 */
	int PTZSupportedLevel(){
		switch(modelID){
		case Enumerations.IC502w_MODEL_ID:
		case Enumerations.IC502_MODEL_ID:
			return PT_ONLY;
		case Enumerations.VS316_MODEL_ID:
		case Enumerations.VS316_ALL_MODEL_ID:
		case Enumerations.VS316D_MODEL_ID:
		case Enumerations.VS306_MODEL_ID:
			return PTZ_ALL;
		case -1:	//not got model_id
			return -1;
		}
		
		return PTZ_NONE;
	}
	
	/**
	 * Playback file name from the intent, sent as the file-name variable of the start request.
	 */
	String sd_time_epoch;
 	
 	/**
 	 * Sends the playback-start request off the UI thread while a progress dialog covers the
 	 * screen; the reply bytes, or null on timeout or error, go to onPostExecute.
 	 */
 	private class SetupConnectionTask extends AsyncTask<CameraData, String, byte[]> {

		private final ProgressDialog dialog = new ProgressDialog(SdCardPlayVideoActivity.this);
		boolean cancelled = false;
		// can use UI thread here
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.lvideo_locating));
			dialog.setButton(SdCardPlayVideoActivity.this.getText(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Marks the task cancelled so onPostExecute ignores a late reply, then stops
					// the connection and leaves.
					cancelled = true;
					
					stopConnection();
					
					end = true;
					SdCardPlayVideoActivity.this.finish();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                // A first back press cancels and finishes without calling stopConnection here,
	                // and onDestroy sends the stop request once the activity finishes; repeated
	                // key events fall through to default handling.
	                if (KeyEvent.KEYCODE_BACK == keyCode
	                        && event.getRepeatCount() == 0) {
	                    Log.d("xxxx", "recvd keycode_back, ignore it!");
	                	cancelled = true;
						dialog.dismiss();
						end = true;
						SdCardPlayVideoActivity.this.finish();
						return true;
	                }
	                return false;
	            }
	        });
			
			dialog.show();

		}

		// automatically done on worker thread (separate from UI thread)
		protected byte[] doInBackground(final CameraData... args) {

			DatagramSocket sock = null; 
			
			CameraData cd = args[0];
			
			try {
				// The socket is closed before the method returns, so the listener in onPostExecute
				// can bind the same fixed port.
				sock = new DatagramSocket(6038);
				// Waits up to 50 s for the single reply.
				sock.setSoTimeout(50000);
				
				byte[] camid_array = EncodingUtils.getAsciiBytes(cd.camId);
				byte[] passwd_array = EncodingUtils.getAsciiBytes(cd.password);
				byte[] sd_file_array = EncodingUtils.getAsciiBytes(sd_time_epoch);		
				
				// Packet size is the password and file name lengths plus 28 bytes of fixed fields.
				// Example: a 4-character password and a 10-byte file name give 42 bytes and a
				// length field of 38. Only msg[3] carries the length; msg[2] is always 0.
				int passwd_len = cd.password.length();
				int passwd_plus_sd_file_len = passwd_len + sd_file_array.length;
				int pkt_len = passwd_plus_sd_file_len + 28;
				
				final byte msg[] = new byte[pkt_len];
				msg[0] = (byte) 0xab;
				msg[1] = (byte) 0xcd;
				msg[2] = 0; msg[3] = (byte) (pkt_len-4);	// length
				msg[4] = 1;					// version
				msg[5] = Enumerations.GSS_MSG_PLAYBACK_START_REQ;				// play back request
				msg[6] = 1; msg[7] = 1;
				// Same leading variables as the stop request: type 1 with a zero byte, then type 2
				// with nine camera id bytes and a zero at offset 20.
				msg[8] = 0; msg[9] = 2; msg[10] = 10; System.arraycopy(camid_array, 0, msg, 11, 9);	//camera id
				// Type 3 carries the password plus a closing zero, so its length is passwd_len +
				// 1.
				msg[20] = 0; msg[21] = 3; msg[22] = (byte) (passwd_len+1);
				
				for(int i=0;i<passwd_len;i++){
					msg[23+i] = passwd_array[i];
				}
				
				msg[23+passwd_len] = 0;
				// The file name follows as its own variable, also zero-terminated, and 0xfe closes
				// the packet at its last index.
				msg[24+passwd_len] = Enumerations.GSS_VAR_PLAYBACK_FILE_NAME;   //sd file name
				msg[25+passwd_len] = (byte) (sd_file_array.length+1);
				for(int i=0; i<sd_file_array.length; i++){
					msg[26 + passwd_len + i] = sd_file_array[i];
					Log.i(_TAG, String.format("file name = %c", msg[26 + passwd_len + i]));
				}
				
				msg[26+passwd_plus_sd_file_len] = 0;
				msg[27+passwd_plus_sd_file_len] = (byte)0xfe;
				InetAddress local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
									
				DatagramPacket p =  new DatagramPacket(msg, pkt_len,local,serverPort);
				sock.send(p);
				
				// The whole 1514-byte buffer is returned untrimmed; bytes past the received length
				// stay zero.
				final byte[] rxMsg = new byte[1514];
				final DatagramPacket rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
				
	            sock.receive(rxPkt);
	            sock.close();
	            sock = null;
	            Log.i(_TAG, "Recv play reply!");
	            return rxMsg;
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG, "sock.receive timeout!!!");
				sock.close();
			} catch (UnknownHostException uhe) {
			    Log.e(_TAG, "UnknownHostException, uhe = "+uhe.toString());
			} catch (SocketException e) {
			    Log.e(_TAG, "SocketException = "+e.toString());
			} catch (IOException ie) {
			    Log.e(_TAG, "IOException, ie = "+ie.toString());
			}finally{
				if(sock != null)
					sock.close();
			}
			
			return null;

		}

		// can use UI thread here
		protected void onPostExecute(final byte[] rxMsg) {
			if(current_sessionID!=sessionID || cancelled == true){				
				end = true;
				dialog.setMessage( getString(R.string.lvideo_loadingVideo) );
				return;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (null == rxMsg) {
					MsgDialog md = new MsgDialog(SdCardPlayVideoActivity.this, R.string.error,
							R.string.lvideo_connection_failed, false, R.string.ok, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									end = true;   
									finish();
								}
					});
					md.Show();
    				                    				
				} else{
					int failedReason = parsePlaybackReply(rxMsg);
    				
					// On success, rendering is switched on, audio is set up by streaming type and
					// model, and the status refresh runs first after one second and then every two
					// seconds.
					if(failedReason == 0){
						start_rendering = true;
						Log.i(_TAG, "Streaming type === "+cd.streamingType);
						
						audioStatus = (TextView) findViewById(R.id.audioSupport_liveVideo);
						
						// Normal streaming starts the audio receiver with state 0, which becomes 1
						// once playback begins; the listed models are switched to mobile streaming
						// and marked 1 at once; every other model gets no audio.
						if(Enumerations.STREAMING_TYPE_NORMAL == cd.streamingType)
						{
							audio_supported_state = 0;
							startAudioPlayback();
						}
						else if(cd.model_id == Enumerations.IC207w_MODEL_ID ||
								cd.model_id == Enumerations.IC207_MODEL_ID ||
								cd.model_id == Enumerations.IC502p_MODEL_ID  ||
								cd.model_id == Enumerations.IC502p_MODEL_ID  ||
								cd.model_id == Enumerations.IC502wp_MODEL_ID  ||
								cd.model_id == Enumerations.IC717_MODEL_ID  ||
								cd.model_id == Enumerations.IC717w_MODEL_ID  ||
								cd.model_id == Enumerations.IC737_MODEL_ID ||
								cd.model_id == Enumerations.IC737w_MODEL_ID ||
								cd.model_id == Enumerations.IC747_MODEL_ID ||
								cd.model_id == Enumerations.IC747w_MODEL_ID){
							
							audio_supported_state = 1;
							cd.streamingType = Enumerations.STREAMING_TYPE_MOBILE;
							startAudioPlayback();
						} else{
							audio_supported_state = -1;
						}
						
						resultCode = 1;
						
						video_fps = (TextView) findViewById(R.id.videoFps_liveVideo);
						mHandler.removeCallbacks(mUpdateConnectionInfoTask);
						mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
					}
					else {
						int errId = 0xffff;
						// Example: failed reason 3 shows the camera-offline message and sets
						// resultCode to -3, while the negative values for a bad header, version or
						// type fall to the default connection-failed message with -1.
						switch(failedReason){
						case 1:		//wrong password
							errId =R.string.lvideo_password_error;
							resultCode = -2;
							break;
						case 7:
							errId = R.string.lvideo_reject;
							resultCode = -5;
							break;
						case 2:
							errId = R.string.lvideo_user_full;
							resultCode = -4;
							break;
						case 3:
							errId = R.string.lvideo_camera_offline;
							resultCode = -3;
							break;
						case 15:
							errId = R.string.lvideo_access_denied;
							resultCode = -6;
							break;
						default:
							errId =R.string.lvideo_connection_failed;
							resultCode = -1;
							break;
						}
						
						Log.e(_TAG, "Faield reason = "+failedReason+". errId = "+errId);
						
						MsgDialog md = new MsgDialog(SdCardPlayVideoActivity.this, R.string.error,
								errId, false, R.string.ok, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {
										end = true;   
										finish();
									}
						});
						md.Show();				
					}
					
					// The disconnect listener starts whenever a reply arrived, on success or
					// failure, and checks end at least every 100 ms; only message type 84 is
					// passed on to mHandler.
					new Thread() {
						public void run() {

							DatagramSocket socket = null;
							try { 														
								Log.i(_TAG,"Thread listen on 6038 start!");		

								socket = new DatagramSocket(6038);
								final byte[] buf = new byte[1514];

								final DatagramPacket packet = new DatagramPacket(buf, buf.length);

								socket.setSoTimeout(100);
								
								while(!end) { 
									try {
										socket.receive(packet);

										// Byte 5 is the message type, read unsigned.
										final int msg_type = Utility.toUnsigned(buf[5]);
										Log.d(_TAG, String.format("msg_type = 0x%x", msg_type));
										switch(msg_type){
										case 84:	// disconnected
											final Message msg = mHandler.obtainMessage();
											msg.what = msg_type;
											msg.sendToTarget();
											break;
										default:
												break;
										}
										
					        	} catch(InterruptedIOException e){
					        		// receive timeout, check end flag again
					        	}	
							}					            
					                    	
							} catch (Exception e) {
							Log.e(_TAG,"S: Error: "+e);
							} finally {
									if(socket != null)
										socket.close();
									Log.i(_TAG,"Thread listen on 6038 ended!");
								}
						}
					}.start();
				}
			}
		}
	}
 	
 	/**
 	 * Levels returned by PTZSupportedLevel and compared with ptz_supported_level in the status
 	 * refresh.
 	 */
 	static final int PTZ_NONE = 0;
	static final int PT_ONLY = 1;
	static final int PTZ_ALL = 2;
	
	/**
	 * Status refresh on the UI thread; it reschedules itself every FPS_UPDATE_TIME_MS until end is
	 * set. Example: counts of 70 and then 130 rendered frames give 60 / 2 = 30 fps, and when the
	 * previous count is 0 the whole count is used.
	 */
	private Runnable mUpdateConnectionInfoTask = new Runnable() {

		public void run() {
			
			if(!end){
			play_time_ms++;
			
			if(prev_rendered_pics > 0)
				fps = (rendered_pics - prev_rendered_pics)/FPS_UPDATE_TIME;
			else
				fps = rendered_pics/FPS_UPDATE_TIME;
			
			// A negative delta, which occurs once the GL surface is recreated and rendered_pics
			// restarts at zero, is shown as 0.
			if(fps < 0)
				fps = 0;
			
			if(lastAudioSupportedState != audio_supported_state){
				
				lastAudioSupportedState = audio_supported_state;
				
				if(0 == audio_supported_state)
					audioStatus.setText(getString(R.string.audio) + " : " + getString(R.string.off));
				else if(1 == audio_supported_state)
					audioStatus.setText(getString(R.string.audio) + " : " + getString(R.string.on));
			}

			// The resolution label is filled only once, on the first run that sees frames
			// arriving.
			if(false == resolution_updated && fps > 0){
				
				src_width = NativeGSSc.native_get_width();
	    		src_height = NativeGSSc.native_get_height();
	    		
	    		TextView resolution = (TextView)findViewById(R.id.resolution_liveVideo);
	    		resolution.setText(getString(R.string.resolution) + " : " + src_width + " x " + src_height);
	    		
	    		resolution_updated = true;
			}

			// PTZ text changes only when update_ptz_info is set, and the flag is cleared so each
			// request is handled once.
			if(update_ptz_info){
				
				update_ptz_info = false;
				checkPtzStatusAgagin = false;
				TextView video_ptz = (TextView)findViewById(R.id.panTiltSupport_liveVideo);
				if(PT_ONLY == ptz_supported_level){
					if(1 == ptz_controllable)
						video_ptz.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.yes));
					else
						video_ptz.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.no));
				} else if(PTZ_ALL == ptz_supported_level){
					if(1 == ptz_controllable){
						video_ptz.setText(getString(R.string.pan_tilt_zoom) + " : " + getString(R.string.yes));
						if(1 == rs485_enabled)
							iz.setVisibility(View.VISIBLE);
					} else
						video_ptz.setText(getString(R.string.pan_tilt_zoom) + " : " + getString(R.string.no));
				}
			}
			
			// Saving the count after all the checks makes the next delta cover exactly one
			// interval.
			prev_rendered_pics = rendered_pics;
			
			video_fps.setText(String.format("%s : %d fps", getString(R.string.video), fps) );
			
			mHandler.postDelayed(mUpdateConnectionInfoTask, FPS_UPDATE_TIME_MS);
			}
		} 
	};

 	/**
 	 * Shared with the audio thread: minBufferSize is the track's start threshold, and
 	 * lastAudioSupportedState keeps the last value shown so the label changes only on a new state.
 	 */
 	int minBufferSize = 0, lastAudioSupportedState = -1;
 	
 	AudioTrack audioPlayer =  null;
	boolean audioPlayStarted = false;

	// swipe tracking state; no gesture callbacks are overridden
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Inside this class these fields hide the activity's fields of the same names.
		 */
		float e1_x = 0, e1_y = 0, e2_x = 0, e2_y = 0;
		float x_delta = 0, y_delta = 0, x_delta_abs = 0, y_delta_abs = 0;
		int direction = 0;
		int speed = 0;
		float oneThirdOf_renderedWidth = 0, oneThirdOf_renderedHeight = 0;
	}
}
