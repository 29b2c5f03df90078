package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.LocalData;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Tab 2 of MCamView: asks GSSc to search the local network (GSS_MSG_AUTO_SEARCH_REQ) and lists
 * the cameras in its replies; picking one opens LocalIdPasswordSettings, which stores it.
 */
public class LocalSearch extends ListActivity {
	static final String _TAG = "mCamView-LocalSearch";
	/** How long the replies of one search are collected. */
	static final int SEARCH_TIME_MS = 2000;

	/**
	 * The rows the adapter shows, in list order. It is changed only in onPostExecute on the UI
	 * thread, so the adapter never sees a half-built list.
	 */
	final ArrayList<LocalData.local_v> found = new ArrayList<LocalData.local_v>();
	FoundAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_search_view);
		adapter = new FoundAdapter();
		setListAdapter(adapter);

		Button search_bt = (Button) findViewById(R.id.local_search_search);
		search_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap runs a new search, and its result replaces the whole list when it ends.
				new AutoSearchTask().execute();
			}
		});
	}

	/**
	 * The cast assumes this activity is hosted inside MCamView; the parent's resources are freed
	 * before the normal back handling.
	 */
	@Override
	public void onBackPressed() {
		((MCamView) getParent()).FreeResource();
		super.onBackPressed();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes found in the same order the adapter shows, so the tapped row's
		// camera id is passed.
		Intent intent = new Intent(this, LocalIdPasswordSettings.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("local_id", found.get(position).camID);
		intent.putExtras(bundle);
		startActivityForResult(intent, Enumerations.LOCAL_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from this request shows the toast; a cancelled settings screen shows
		// nothing.
		if (Enumerations.LOCAL_SEARCH == requestCode && RESULT_OK == resultCode)
			Toast.makeText(this, R.string.addcam_add_camera_success, Toast.LENGTH_SHORT).show();
	}

	private class AutoSearchTask extends AsyncTask<Void, Void, ArrayList<LocalData.local_v>> {
		@Override
		protected void onPreExecute() {
			TextView tv = (TextView) findViewById(R.id.TextView01);
			tv.setText(R.string.localsearch_search);
		}

		@Override
		protected ArrayList<LocalData.local_v> doInBackground(Void... params) {
			ArrayList<LocalData.local_v> result = new ArrayList<LocalData.local_v>();
			DatagramSocket sock = null;
			try {
				sock = new DatagramSocket();
				// The header is magic id, length 6 (the bytes after the first four: 10 - 4),
				// version 1 and the message type, then one field of type 1, length 1, value 0, and
				// 0xFE to end.
				byte[] sData = {(byte) 0xAB, (byte) 0xCD, 0x00, 0x06, 0x01, Enumerations.GSS_MSG_AUTO_SEARCH_REQ, 0x01, 0x01, 0x00, (byte) 0xFE};
				sock.send(new DatagramPacket(sData, sData.length, InetAddress.getByName("127.0.0.1"), 6037));
				// The timeout is set after sending, so it only bounds receive. A 200 ms wait lets
				// the loop check the deadline often, so the search ends within about 2.2 s even
				// when no reply comes.
				sock.setSoTimeout(200);
				long end = System.currentTimeMillis() + SEARCH_TIME_MS;
				while (System.currentTimeMillis() < end) {
					// A fresh buffer for every datagram.
					byte[] buf = new byte[1514];
					try {
						sock.receive(new DatagramPacket(buf, buf.length));
					} catch (InterruptedIOException e) {
						// A timeout is not an error; the loop goes back to the deadline check.
						continue;
					}
					LocalData ld = new LocalData();
					// A reply that Parse rejects (non-zero) is skipped, and the search goes on.
					if (0 != ld.Parse(buf))
						continue;
					// The forty slots are put in an array so they can be indexed by position.
					LocalData.local_v[] lo = {ld.lo1, ld.lo2, ld.lo3, ld.lo4, ld.lo5, ld.lo6, ld.lo7, ld.lo8, ld.lo9, ld.lo10,
							ld.lo11, ld.lo12, ld.lo13, ld.lo14, ld.lo15, ld.lo16, ld.lo17, ld.lo18, ld.lo19, ld.lo20,
							ld.lo21, ld.lo22, ld.lo23, ld.lo24, ld.lo25, ld.lo26, ld.lo27, ld.lo28, ld.lo29, ld.lo30,
							ld.lo31, ld.lo32, ld.lo33, ld.lo34, ld.lo35, ld.lo36, ld.lo37, ld.lo38, ld.lo39, ld.lo40};
					// Only the first count slots hold cameras; the lo.length bound stops a count
					// above 40 from going past the array.
					for (int i = 0; i < ld.count && i < lo.length; i++) {
						// Duplicates are checked against every camera kept so far in this search.
						// For example, if two replies both list one id, only the entry from the
						// first reply is kept.
						boolean known = false;
						for (LocalData.local_v v : result)
							known |= v.camID.equals(lo[i].camID);
						if (!known)
							result.add(lo[i]);
					}
				}
			} catch (Exception e) {
				// Any other failure ends the search, but the cameras already collected are still
				// returned and shown.
				Log.e(_TAG, "auto search failed, " + e.toString());
			} finally {
				if (null != sock)
					sock.close();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<LocalData.local_v> result) {
			found.clear();
			found.addAll(result);
			adapter.notifyDataSetChanged();
			TextView tv = (TextView) findViewById(R.id.TextView01);
			// The label goes back from the searching text once the list is filled.
			tv.setText(R.string.localsearch_addcam);
		}
	}

	/**
	 * Each row shows the camera id and IP of found at its position; the item id is just the
	 * position.
	 */
	class FoundAdapter extends BaseAdapter {
		public int getCount() {
			return found.size();
		}

		public Object getItem(int position) {
			return found.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its two texts are set again.
			View row = (null != convertView) ? convertView
					: LayoutInflater.from(LocalSearch.this).inflate(R.layout.local_search_item, parent, false);
			((TextView) row.findViewById(R.id.local_id)).setText(found.get(position).camID);
			((TextView) row.findViewById(R.id.local_ip)).setText(found.get(position).ip);
			return row;
		}
	}
}
