/*
 * Stand-in for the native document engine: the natives of com.rensabex.doc.DocShareManager that the app calls,
 * answered by the in-process document server DocServer through the app's own DocEventMng helpers.
 */
package stubs.doc;

import android.os.Handler;
import android.os.Looper;

import com.rensabex.doc.DocShareManager;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocUploadFilesEntity;
import com.rensabex.doc.entity.DocUploadMsgEntity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = DocShareManager.class, isInAndroidSdk = false)
public class ShadowDocShareManager {
	@RealObject
	private DocShareManager real;

	@Implementation
	protected int Create() {
		return DocServer.create(real);
	}

	@Implementation
	protected void Destory(int instance) {
		DocServer.destroy(instance);
	}

	@Implementation
	protected int Login(int nHandle, int fileId) {
		DocServer.login(real);
		return 0;
	}

	@Implementation
	protected boolean GetDocInfo(int nHandle, DocItem outItem, long cmd) {
		return DocServer.info(outItem, (int) cmd);
	}

	@Implementation
	protected void UpdateDocList(int nHandle) {
		// answered later on the main thread, as a reply over the network would be
		new Handler(Looper.getMainLooper()).post(() -> DocServer.list(real));
	}

	@Implementation
	protected int DownloadFile(int nHandle, byte[] cmd, int index, String selFile) {
		return DocServer.download(cmd, index, selFile);
	}

	@Implementation
	protected void StopDownloadFile(int nMyNum) {
	}

	@Implementation
	protected boolean UploadPhoneFilesMessage(int nMyNum, DocUploadMsgEntity uploadMsg) {
		DocServer.uploadStart(real, uploadMsg);
		return true;
	}

	@Implementation
	protected void ShowDoc(int nHandle, int index, int actionFile) {
		DocServer.show(index, actionFile);
	}

	@Implementation
	protected void ActiveDoc(int nHandle, int index) {
		DocServer.active(index);
	}

	// Called as (handle, viewId, docName, nameLength, fileCount, pages, filePwd, fileId, server, w, h).
	@Implementation
	protected boolean OpenDoc(int nHandle, int index, String myIP, int nMyPort, int filePwd, int fileType, int pageNum,
			byte[] nUid, String nServer, int width, int height) {
		return DocServer.open(index, myIP, fileType, pageNum, nUid);
	}

	@Implementation
	protected boolean UploadPhoneFiles(int nHandle, DocUploadFilesEntity docUploadFiles) {
		return DocServer.upload(real, docUploadFiles);
	}

	@Implementation
	protected void CloseDoc(int nHandle, int index) {
		DocServer.close(index);
	}

	@Implementation
	protected void CancelUpload(int nHandle, byte[] mCancelFileId, int mCancelUpload) {
		DocServer.cancel(real, mCancelFileId);
	}
}
