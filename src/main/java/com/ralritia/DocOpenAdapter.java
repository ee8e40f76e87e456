/*
 * Adapter that shows the open documents in an Android list. Each row shows the document name and a
 * delete button that is hidden for library-type items. The row whose item is the presenter's
 * current document, compared by reference, is colored with the main color. Pressing delete passes
 * the row position, stored as the button's tag, to the dialog's onDelButtonClick.
 */
package com.ralritia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.view.dialog.ShareDialog;
import com.rensabex.doc.entity.DocItem;

import java.util.List;

/**
 * 已打开文档列表适配器
 *
 */
public class DocOpenAdapter extends BaseAdapter{
	private Context mContext;
	private List<DocItem> mDocList;
	private LayoutInflater mInflater;
	/**
	 * Holds only the holder of the row being built; getView sets it again on every call.
	 */
	private ListItemView mListItemView;
	static class ListItemView {
		public TextView mName;
		public ImageButton mBtnDel;
	}
	private ShareDialog mDocDirActivity;
	private DataContract.Presenter mPresenter;
	public DocOpenAdapter(Context context, List<DocItem> docList, ShareDialog docDirActivity, DataContract.Presenter presenter) {
		mDocDirActivity = docDirActivity;
		mContext = context;
		mDocList = docList;
		mPresenter = presenter;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Ignores null and only replaces the reference; the list redraws after notifyDataSetChanged.
	 */
	public void reset(List<DocItem> docList) {
		if (docList != null) {
			mDocList = docList;
		}
	}
	
	@Override
	public int getCount() {
		return mDocList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDocList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		
		if (convertView == null) {
			mListItemView = new ListItemView();
			// 获取doc_item布局文件的视图
			convertView = mInflater.inflate(R.layout.doc_item, null);
			// 获取控件对象
			mListItemView.mName = (TextView) convertView.findViewById(R.id.doc_name);
			mListItemView.mBtnDel = (ImageButton) convertView.findViewById(R.id.del_btn);
			mListItemView.mBtnDel.setOnClickListener(delClickListener);
			// 设置控件集到convertView
			convertView.setTag(mListItemView);
		} else {
			mListItemView = (ListItemView) convertView.getTag();
		}
		if (mDocList != null) {
			DocItem item = mDocList.get(position);
			if ( item != null ) {
				// Visibility is set in both branches because a recycled row could otherwise keep a
				// button state from another item.
				if ( item.getType() == DocItem.DOC_TYPE_LIB) {
					mListItemView.mBtnDel.setVisibility(View.INVISIBLE);
				} else {
					mListItemView.mBtnDel.setVisibility(View.VISIBLE);
				}
				mListItemView.mBtnDel.setTag(position);
				
				String name = item.getName();
				if (!StringUtil.isEmpty(name) ) {
					mListItemView.mName.setText(name);
				} else {
					mListItemView.mName.setText("");
				}
				// Uses reference equality, so only the same DocItem object counts as current, not
				// an equal copy.
				if ( mPresenter.getCurDocItem() == item) {
					mListItemView.mName.setTextColor(mContext.getResources().getColor(R.color.main_color));
				} else {
					mListItemView.mName.setTextColor(mContext.getResources().getColor(R.color.textColor_4));
				}
			}
		}
		
		return convertView;
	}
	
    private View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.del_btn:   //关闭文档
    				int position = ((Integer)v.getTag()).intValue();
    			    if (position >= 0) {
    			       mDocDirActivity.onDelButtonClick(position);
    			    }
                    break;
            }
        }
    };
}
