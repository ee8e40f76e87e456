/*
 * Static file and text helpers: external storage root and mount check, file existence and size,
 * directory creation, deletion of a directory's files, and display widths of strings. None of the
 * methods keeps state.
 */
package com.welrobex.meeting.common;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 返回SD卡根路径
	 */
	public static String getSDRoot(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 文件大小
	 * @param size
	 * @return
	 */
	public static String getFileSize(long size) {

		String ret = "";
		if (size <= 0) {
			return "0";
		}
		// "##.##" keeps up to two decimals and drops trailing zeros: 1536 bytes gives 1.5, so
		// "1.5K"; 3145728 bytes gives 3072, which is at least 1024, so "3M".
		DecimalFormat df = new DecimalFormat("##.##");
		float temp = (float) size / 1024;
		if (temp >= 1024) {
			ret = df.format(temp / 1024) + "M";
		} else {
			ret = df.format(temp) + "K";
		}
		return ret;
	}

	/**
	 * 取文件大小,文件不存在或者获取失败都返回0
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath){
		// A null path makes the File constructor throw NullPointerException; a missing file yields
		// 0.
		File file=new File(filePath);


		long length=0;
		if (file!=null&&file.exists()) {
			length=file.length();
		}
		return length;
	}

	/**
	 * 判断SD卡是否存在
	 *
	 * @return
	 */
	public static boolean IsSDExists() {
		String sDCardStatus = Environment.getExternalStorageState();
		LogUtil.debug("sDCardStatus" + sDCardStatus);
		if (sDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 创建文件夹路径
	 * @param filePath
	 */
	public static void mkDirs(String filePath){
		if (filePath != null && !filePath.isEmpty()) {
			File fp=new File(filePath);
			if (!fp.exists()) {
				fp.mkdirs();
			}
		}

	}


	public static void delFileInDir(String DirPath){
		File fileList = new File(DirPath);

		if(fileList != null && fileList.isDirectory()){
		    // Only plain files directly inside DirPath are deleted; subdirectories stay, and a
		    // path that is not a directory does nothing.
		    String[] fileName = fileList.list();

		    //遍历文件夹下的所有文件
		    for(int i=0;i<fileName.length;i++){
		    	File fileTmp = new File(fileList, fileName[i]);
			    //删除文件
			   if(fileTmp.isFile()&&fileTmp.exists())fileTmp.delete();
		    }
		}
	}

	/**
	 * 取字符串长度, 0~255的字符计1, 其余字符计2
	 * @param s
	 * @return
	 */
	public static int getWordCount(String s)
	{
		int length = 0;
		for(int i = 0; i < s.length(); i++)
		{
			int ascii = s.codePointAt(i);
			// Each char index counts 1 if in 0..255, else 2: "ab中" gives 1+1+2 = 4.
			if(ascii >= 0 && ascii <=255)
				length++;
			else
				length += 2;

		}
		return length;
	}

	public static int getWordCountRegex(String s) {
		// Each char outside \x00-\xff becomes two asterisks, so "ab中" turns into "ab**" and counts
		// 4.
		s = s.replaceAll("[^\\x00-\\xff]", "**");
		int length = s.length();
		return length;
	}

	public static int getWordCountCode(String str, String code) throws UnsupportedEncodingException{
		// Counts encoded bytes, so the result depends on code; an unknown charset name throws
		// UnsupportedEncodingException.
		byte[] b = str.getBytes(code);
		int length = b.length;
		return length;
	}

	/**
	 * 是否存在
	 * @param path
	 * @return
	 */
	public static boolean isExist(String path){
		boolean ret=false;
		if (path!=null&&!path.isEmpty()) {
			File fp=new File(path);
			ret=fp.exists();
		}
		return ret;
	}
}
