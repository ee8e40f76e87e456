/*
 * Keeps one shared instance holding two lists of DocItem: the document library and the documents
 * currently open. The library list is rebuilt in bulk from parallel name and page-count arrays.
 * The open list is edited one item at a time and searched by name, by view id or by file id.
 * Per-view matrix data is stored on the open item whose view id matches. File ids are compared
 * byte by byte over the length of the stored id.
 */
package com.ralritia;

import com.rensabex.doc.entity.DocItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文档数据管理：文档库列表与已打开文档列表
 * 
 */
public class DocDataMng {

	private static DocDataMng mInstance = null; // 文档管理
	/**
	 * 被打开的文档列表
	 */
	private List<DocItem> mDocOpenList = new ArrayList<DocItem>(); 
	/**
	 * 文档库列表
	 */
	private List<DocItem> mDocLibList = new ArrayList<DocItem>();
    /**
     * Set as a side effect by isExistInOpenDoc to the view id of the last open item it examined,
     * so after a true result it holds the matching item's view id.
     */
    private int viewID;
	/**
	 * Lazily creates the single instance; the method is synchronized so that two threads calling
	 * it first cannot each create one.
	 */
	public static synchronized DocDataMng getInstance() {
		if (mInstance == null) {
			mInstance = new DocDataMng();
		}
		return mInstance;
	}

	private DocDataMng() {
	}

	/**
	 * 增加文档库
	 * 
	 * @param name
	 *            目录名
	 * @param pages
	 *            页数
	 */
	public void addDocLib(String[] name, int[] pages) {
		DocItem item = null;
		// pages must have at least as many entries as name; each item gets 0 and its array index i
		// as its other constructor arguments.
		for (int i = 0; i < name.length; i++) {
			item = new DocItem(name[i], 0, pages[i], i);
			mDocLibList.add(item);
		}
	}

	/**
	 * 清除文档库列表
	 */
	public void clearDocLib() {
		mDocLibList.clear();
	}

	/**
	 * 清除打开文档列表
	 */
	public void clearOpenDocLib() {
		mDocOpenList.clear();
	}

	/**
	 * Returns the list object itself, so changes a caller makes to it alter the manager's library.
	 */
	public List<DocItem> getDocLib() {
		return mDocLibList;
	}
	/**
	 * 查询一个文档在列表中
	 * @param filedName
	 * @return
	 */
	public DocItem findItemInDocLib(String filedName) {
		for (DocItem item : mDocLibList) {
			if (item.getName().compareTo(filedName) == 0) {
				return item;
			}
		}
		return null;
	}
	
	//增加打开文档列表文档id
	public synchronized boolean addDocOpen(DocItem item) {
		if (item == null) {
			return false;
		}
		byte[] fileId = item.getFileID();
		int viewId = item.getViewId();
		String mName = item.getName();
		// Drops any open entry with the same file id and view id first, so reopening a document in
		// the same view does not create a duplicate.
		removeItemInOpenDoc(fileId, viewId, mName);
		item.setType(DocItem.DOC_TYPE_OPEN);//0-文档库，1文档
		mDocOpenList.add(item);
		return true;
	}
	/* 
	 * 去除相同文档
	 */
	public void removeItemInOpenDoc(byte[] fileId, int viewId, String mName) {
		for (DocItem item : mDocOpenList) {
			byte[] srcId = item.getFileID(); // 已打开的id
			int getViewid = item.getViewId(); // 已打开的viewId
			boolean equare = true;
			// Only srcId.length bytes are compared, so fileId must be at least as long as every
			// stored id.
			for (int i = 0; i < srcId.length; i++) {
				if (srcId[i] != fileId[i]) {
					equare = false;
					break;
				}
			}
			if (equare && getViewid == viewId) {// id与viewId都相同时移除
				// Returning right after removing ends the for-each loop before it can advance over
				// the changed list.
				mDocOpenList.remove(item);
				return;
			}
		}
	}
	/**
	 * Unlike addDocOpen, this does not remove earlier entries, and it overwrites the item's view
	 * id with the given one.
	 */
	public synchronized boolean addPhoneDocOpen(DocItem item, int viewID) {
		if (item == null) {
			return false;
		}
		item.setViewId(viewID);
		item.setType(DocItem.DOC_TYPE_OPEN);//0-文档库，1文档
		mDocOpenList.add(item);
		return true;
	}

	/**
	 * 通过文档id在已打开的列表中查询是否存在
	 */
	public boolean isExistInOpenDoc(byte []fileId) {
		if (fileId == null) {
			return false;
		}
		for (DocItem item : mDocOpenList) {
			byte[] srcId = item.getFileID();
			viewID = item.getViewId();
			if (srcId.length != fileId.length) {
				return false;
			}
			boolean equare = true;
			for (int i = 0; i < srcId.length; i++) {
				if (srcId[i] != fileId[i]) {
					equare = false;
					break;
				}
			}
			if (equare) {
				return true;
			}
		}
		return false;
	}

	public int getViewId() {
		return viewID;
	}

	/**
	 * 删除已打开文档列表中的文档
	 * @param filedName
	 */
	public synchronized void removeDocOpen(String filedName) {
		for (DocItem item : mDocOpenList) {
			if (item.getName().compareTo(filedName) == 0) {
				// Breaking right after the removal stops the for-each iterator before it advances
				// over the modified list; only the first name match is removed.
				mDocOpenList.remove(item);
				break;
			}
		}
	}

	/**
	 * 删除已打开文档列表中的文档
	 * @param viewId
	 */
	public synchronized void removeDocOpenByViewId(int viewId) {
		for (DocItem item : mDocOpenList) {
			if (viewId == item.getViewId()) {
				mDocOpenList.remove(item);
				break;
			}
		}
	}
	
	
	/**
	 * 已打开文档中根据文档名称查询item
	 * 
	 * @param filedName
	 * @return
	 */
	public DocItem findItemInDocOpen(String filedName) {
		for (DocItem item : mDocOpenList) {
			if (item.getName().compareTo(filedName) == 0) {
				return item;
			}
		}
		return null;
	}	
	
	/**
	 * 已打开文档中根据ViewId查询item
	 * 
	 * @param viewId
	 * @return
	 */
	public DocItem findItemInDocOpenByViewId(int viewId) {
		for (DocItem item : mDocOpenList) {
			if (viewId == item.getViewId()) {
				return item;
			}
		}
		return null;
	}	
	
	/**
	 * 已打开文档
	 * 
	 * @return
	 */
	public List<DocItem> getDocOpen() {
		return mDocOpenList;
	}
	/**
	 * 获取打开文件的个数
	 * @return
	 */
	public int getDocOpenCount(){
		// Returns 0 when the list is null; otherwise the count of open items.
		return (null == mDocOpenList) ? 0 : mDocOpenList.size() ;
	}
	
	/**
	 * 设置文档总页数
	 * 
	 * @param fieldid
	 *            文档ID
	 * @param cnt
	 *            总页数
	 */
	public void updateFileCnt(byte[] fieldid, int cnt) {
		// Sets the page count only on the first open item whose id matches; fieldid must be at
		// least as long as each stored id.
		for (DocItem item : mDocOpenList) {
			boolean equare = true;
			byte[] srcId = item.getFileID();
			for (int i = 0; i < srcId.length; i++) {
				if (srcId[i] != fieldid[i]) {
					equare = false;
					break;
				}
			}
			if (equare) {
				item.setPages(cnt);
				return;
			}
		}
	}
	/**
	 * 获取文件索引
	 * @param fieldName
	 * @return
	 */
	public int getFileIdx(String fieldName) {
		// Returns the position in the open list, or -1 if absent; for an open list [A, B], looking
		// up "B" returns 1.
		int idx = 0;
		for (DocItem item : mDocOpenList) {
			if (item.getName().compareTo(fieldName) == 0) {
				return idx;
			}
			idx++;
		}
		return -1;
	}
	

	/**
	 * The matrix methods look up the open item by view id; an unknown id makes set and clean do
	 * nothing and get return null.
	 */
	public void setMatrix(int id, float[] matrixAllPic) {
		DocItem item = findItemInDocOpenByViewId(id);
		if ( item != null)
		{
			item.setMatrix(matrixAllPic);
		}
	}
	public float[] getMatrix(int id) {
		DocItem item = findItemInDocOpenByViewId(id);
		if ( item != null)
		{
			return item.getMatrix();
		}
		return null;
	}
	
	public void cleanMatrix(int id)
	{
		DocItem item = findItemInDocOpenByViewId(id);
		if ( item != null)
		{
			item.cleanMatrix();
	
		}	
	}
}
