/*
 * Builds a PopupWindow around a LinearLayout, and addActionItem appends one TextView per
 * ActionItem to it. Each item's position is the child count when it was added, so items are
 * numbered 0, 1, 2 in the order of addition. The listener is read at click time, so it can be set
 * before or after the items. show drops the popup below the anchor.
 */
package black.remove.logo.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup at its anchor that lists its ActionItems in the given LinearLayout orientation. A tap on an
 * item calls the listener with the item's position and id, then closes the popup.
 */
public class QuickAction {
	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		mTrack.setBackgroundColor(0xFFFFFFFF);
		// Passing true makes the popup focusable, so it takes touches and keys while shown.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Touches outside the popup reach it, so they can dismiss it.
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// Fixed now: an item's position is the number of items added before it.
		final int pos = mTrack.getChildCount();
		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(0xFF212121);
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		item.setCompoundDrawablePadding(16);
		item.setPadding(24, 16, 24, 16);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap only closes the popup.
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
