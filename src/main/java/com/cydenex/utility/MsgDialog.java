package com.cydenex.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valdavex.mPluxView.R;

/**
 * A message box with an optional title and one button. A title id of -1 means no title; the
 * listener, which may be null, runs when the button is pressed.
 */
public class MsgDialog {
	private final Context ctx;
	private final int titleResId;
	private final int msgResId;
	private final boolean cancelable;
	private final int buttonResId;
	private final DialogInterface.OnClickListener listener;

	public MsgDialog(Context ctx, int msgResId) {
		this(ctx, -1, msgResId, false, R.string.ok, null);
	}

	public MsgDialog(Context ctx, int titleResId, int msgResId, boolean cancelable, int buttonResId,
			DialogInterface.OnClickListener listener) {
		this.ctx = ctx;
		this.titleResId = titleResId;
		this.msgResId = msgResId;
		this.cancelable = cancelable;
		this.buttonResId = buttonResId;
		this.listener = listener;
	}

	public void Show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (-1 != titleResId) {
			builder.setTitle(titleResId);
			builder.setIcon(R.drawable.alert_dialog_icon);
		}
		builder.setMessage(msgResId);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(buttonResId, listener);
		builder.show();
	}
}
