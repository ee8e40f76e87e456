/*
 * Adapter that shows document library entries in an Android list. Each row shows the item name and
 * an icon chosen by dir type, with 1 showing the folder icon and arrow and 2 the other-file icon
 * with no arrow. When documents are open and the presenter has a current document, the row checks
 * DocDataMng's open list. Open entries get the open icon and a visible delete button, and the
 * entry matching the current document is shown in the main color. The delete button stores its row
 * position as a tag, which the click listener passes to the dialog's onDelDocClick.
 */
package com.ralritia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.view.dialog.SelectDocDirDialog;
import com.rensabex.doc.entity.DocItem;

import java.util.ArrayList;

public class DocLibAdapter extends BaseAdapter{
    private ArrayList<DocItem> docElement;
    /**
     * Held only to be returned by getElementsData; the rows are built from docElement.
     */
    private ArrayList<DocItem> docElementData;
    private LayoutInflater inflater;
    private Context mContext;
    private DataContract.Presenter mPresenter;
    private DocDataMng mDocDataMng;
    private SelectDocDirDialog mDocDirActivity;

    public DocLibAdapter(Context context, ArrayList<DocItem> docE, ArrayList<DocItem> docElementData,  LayoutInflater inflater, SelectDocDirDialog docDirActivity, DataContract.Presenter presenter) {
        this.mDocDirActivity = docDirActivity;
        this.mContext = context;
        this.docElement = docE;
        this.docElementData = docElementData;
        this.inflater = inflater;
        this.mPresenter = presenter;
        mDocDataMng = DocDataMng.getInstance();
    }

    public ArrayList<DocItem> getElements() {
        return docElement;
    }

    public ArrayList<DocItem> getElementsData() {
        return docElementData;
    }

    /**
     * Only swaps the list reference and ignores null; the list redraws after notifyDataSetChanged
     * is called.
     */
    public void reset(ArrayList<DocItem> docE) {
        if (docE != null) {
            docElement = docE;
        }
    }

    @Override
    public int getCount() {
        return docElement.size();
    }

    @Override
    public Object getItem(int position) {
        return docElement.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHoleder viewHoleder;
        // Rows are recycled: a new row inflates the layout and caches its views in a holder, while
        // a reused row takes the holder back from its tag.
        if (convertView == null) {
            viewHoleder = new ViewHoleder();
            convertView = inflater.inflate(R.layout.treeview_item, null);
            viewHoleder.mBtnDel = (Button) convertView.findViewById(R.id.del_btn);
            viewHoleder.mBtnDel.setOnClickListener(delClickListener);
            viewHoleder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHoleder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            viewHoleder.isFile = (ImageView) convertView.findViewById(R.id.isFile);
            convertView.setTag(viewHoleder);
        } else {
            viewHoleder = (ViewHoleder) convertView.getTag();
        }

        if (docElement != null && docElement.size() > 0) {
            DocItem docItem = docElement.get(position);
            if (docItem != null) {
                // The position tag is read back by delClickListener to tell which row's delete
                // button was pressed.
                viewHoleder.mBtnDel.setTag(position);
                viewHoleder.contentText.setText(docItem.getName());
                if ( docItem.getDirType() == 1 ) {
                    viewHoleder.isFile.setImageResource(R.drawable.ic_file);
                    viewHoleder.iv_arrow.setVisibility(View.VISIBLE);
                } else if (docItem.getDirType() == 2 ) {
                    viewHoleder.isFile.setImageResource(R.drawable.file_other);
                    viewHoleder.iv_arrow.setVisibility(View.GONE);
                }

                // Because views are reused, each branch resets the button's visibility and the
                // text color; otherwise a recycled row would keep the state of the row it last
                // showed.
                if ( mDocDataMng.getDocOpen().size() > 0 && ( mPresenter.getCurDocItem() != null) ) {
                    byte [] filed = docItem.getFileID();
					byte [] currentFiled = mPresenter.getCurDocItem().getFileID() ;
                    // isExistInOpenDoc also records that item's view id in DocDataMng as a side
                    // effect.
                    if ( mDocDataMng.isExistInOpenDoc(filed)) {
                        viewHoleder.isFile.setImageResource(R.drawable.fileisopen);
                        viewHoleder.mBtnDel.setVisibility(View.VISIBLE);
                    } else {
                        viewHoleder.mBtnDel.setVisibility(View.INVISIBLE);
                    }
					if ( isCurrentOpen(filed, currentFiled) ) {
                        viewHoleder.contentText.setTextColor(mContext.getResources().getColor(R.color.main_color));
                        viewHoleder.iv_arrow.setImageResource(R.drawable.ic_into_pressed);
                    } else {
                        viewHoleder.contentText.setTextColor(mContext.getResources().getColor(R.color.textColor));
                        viewHoleder.iv_arrow.setImageResource(R.drawable.ic_into_grey);
                    }
                } else {
                    viewHoleder.mBtnDel.setVisibility(View.INVISIBLE);
                    viewHoleder.contentText.setTextColor(mContext.getResources().getColor(R.color.textColor));
                }
            }
        }
        return convertView;
    }

	/**
	 * Compares currentFiled.length bytes; filed must be at least that long. An empty currentFiled
	 * gives true, and ids that differ only past that length also match.
	 */
	private boolean isCurrentOpen(byte [] filed, byte[] currentFiled) {
		boolean flag = true;
		for (int i = 0; i < currentFiled.length; i++) {
			if ( filed[i] != currentFiled[i] ) {//找到当前打开文件
			    flag = false;
			    break;
			}		
		}
		return flag;
	}
	
	static class ViewHoleder {
		Button mBtnDel;
		TextView contentText;
		ImageView iv_arrow;
		ImageView isFile;
	}

    private View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.del_btn:   //关闭文档
                    int position = ((Integer)v.getTag()).intValue();
                    if (position >= 0) {
                        mDocDirActivity.onDelDocClick(position);
                    }
                    break;
            }
        }
    };
}
