/*
 * Renders chat messages from a caller-held list into rows, each using the layout that the message
 * picks through getLayoutID, with view lookups cached per layout on the row view. getView fills in
 * the sender, an optional recipient label and the timestamp. The recipient text comes from the
 * numeric getTo value, and for messages where isFrom is true the local user's ID from
 * ConferenceMng is also recognised. Rows are display-only: no item is enabled.
 */
package com.welrobex.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.chat.ChatMsgEntity;
import com.welrobex.meeting.mng.conference.ConferenceMng;

import java.util.ArrayList;

public class ChatMsgViewAdapter extends BaseAdapter {
	
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();


	/**
	 * Held by reference, not copied, so entries the caller adds appear after notifyDataSetChanged.
	 */
	public ArrayList<ChatMsgEntity> coll;

	private Context ctx;

	public ChatMsgViewAdapter(Context context, ArrayList<ChatMsgEntity> coll) {
		ctx = context;
		this.coll = coll;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes rows non-clickable, which matches
		// areAllItemsEnabled.
		return false;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ChatMsgEntity entity = coll.get(position);

		// The holder is stored with the layout ID as its tag key, so a recycled row inflated from
		// a different message layout has no holder under this key and a fresh row is inflated
		// instead of reusing mismatched views.
		if (convertView == null
				|| convertView.getTag(entity.getLayoutID()) == null) {
		    holder = new ViewHolder();
		    
			int itemLayout = entity.getLayoutID();
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemLayout, null);

			holder.timeTv = (TextView) convertView
					.findViewById(R.id.messagedetail_row_date);
			holder.fromTv = (TextView) convertView.findViewById(R.id.fromTv);
			holder.sayTv = (TextView) convertView.findViewById(R.id.sayTv);
			holder.toTv = (TextView) convertView.findViewById(R.id.toTv);
			holder.msgTv = (TextView) convertView
					.findViewById(R.id.messagedetail_row_text);

			convertView.setTag(entity.getLayoutID(), holder);
		} else {
			holder = (ViewHolder) convertView.getTag(entity.getLayoutID());
		}
		
		// Labels are made visible first because a recycled row may have had them hidden by an
		// earlier message whose getTo was 0.
		holder.fromTv.setVisibility(View.VISIBLE);
		holder.sayTv.setVisibility(View.VISIBLE);
		holder.toTv.setVisibility(View.VISIBLE);

		holder.fromTv.setText(entity.getFromStr());
		// The substring probe throws for a null or empty sender name, and only then is the label
		// replaced with NoName.
		try {
			String charAt = entity.getFromStr().substring(0, 1);
		} catch (Exception exception) {
			holder.fromTv.setText("NoName");
		}
		
		if (!entity.isFrom()) {
			// Recipient 0 hides the say and to labels, 1 and 2 both show the chairman_person
			// string, and any other value shows getToStr with the same NoName fallback.
			if (entity.getTo() == 0) {
				holder.sayTv.setVisibility(View.GONE);
				holder.toTv.setVisibility(View.GONE);
			}else if (entity.getTo() == 1) {
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(parent.getContext().getResources().getString(R.string.chairman_person));
			}else if (entity.getTo() == 2) {
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(parent.getContext().getResources().getString(R.string.chairman_person));
			}else{
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(entity.getToStr());
				try {
					String charAt = entity.getToStr().substring(0, 1);
				} catch (Exception exception) {
					holder.toTv.setText("NoName");
				}
			}
		}else{
			if (entity.getTo() == 0) {
				holder.sayTv.setVisibility(View.GONE);
				holder.toTv.setVisibility(View.GONE);
			}else if (entity.getTo() == 1) {
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(parent.getContext().getResources().getString(R.string.chairman_person));
			}else if (entity.getTo() == 2) {
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(parent.getContext().getResources().getString(R.string.chairman_person));
			}else if (entity.getTo() == 3) {
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(UserMng.getInstance().getUserName(entity.getTo()));
			}else if (entity.getTo() == ConferenceMng.getInstance().getUserId()) {
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(parent.getContext().getResources().getString(R.string.chat_dialog_me));
			}else{
				holder.sayTv.setVisibility(View.VISIBLE);
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toTv.setText(entity.getToStr());
				try {
					String charAt = entity.getToStr().substring(0, 1);
				} catch (Exception exception) {
					holder.toTv.setText("NoName");
				}
			}
		}
		
		// When StringUtil.isEmpty reports no date, the time label is hidden; otherwise it is made
		// visible again, because the row may be a recycled one that was hidden.
		if (StringUtil.isEmpty(entity.getDate())) {
			holder.timeTv.setVisibility(View.GONE);
		}else{
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.timeTv.setText(entity.getDate());
		}
		holder.msgTv.setText(entity.getText());
		return convertView;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even with no messages, so an AdapterView's empty view would not
		// replace the list.
		return false;
	}

	/**
	 * Caches the five text views found in one inflated message row, keyed on the row by its layout
	 * ID.
	 */
	class ViewHolder {
		public TextView timeTv;
		public TextView fromTv;
		public TextView sayTv;
		public TextView toTv;
		public TextView msgTv;
	}

}
