/*
 * Stand-in for the kankan wheel widget library, which no registry serves: the members the app
 * calls. Makes the view of each wheel item from an item layout and a text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds each item view from its layout, or as a plain TextView for -1, and sets only its text and
 * size, without the colour, centring and single line the library's adapter also applies.
 */
public abstract class AbstractWheelTextAdapter {
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) return null;
		View view = convertView;
		if (null == view) {
			view = TEXT_VIEW_ITEM_RESOURCE == itemResourceId ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = view instanceof TextView ? (TextView) view
				: (TextView) view.findViewById(itemTextResourceId);
		if (null != text) {
			text.setText(getItemText(index));
			text.setTextSize(textSize);
		}
		return view;
	}
}
