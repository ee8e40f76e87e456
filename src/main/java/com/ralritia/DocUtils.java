/*
 * Builds temp image files for document upload: each source image is written to DOWN_PATH_DATATEMP
 * under a name made from the document id bytes and a page index. saveFile22SdcardNullbg chooses
 * the path by estimated size. Small images go through saveFile and saveFile2Sdcard and are
 * re-encoded as PNG at full size. Large ones go through compressImageByPixel, which downsamples,
 * and compressImageByQuality, which shrinks output past 6 MiB. Read and write errors are printed
 * and swallowed, so callers get no signal that a file was not written.
 */
package com.ralritia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DocUtils {
    public  static final String PATH = "welrobex";


    /** 文件下载到的默认路径 */
    private static  String DOWN_PATH =  Environment
            .getExternalStorageDirectory().getAbsolutePath();

    public static  final String DOWN_PATH_DATATEMP = DOWN_PATH+"/"+PATH+"/datatemp/";
    public static  final String DOWN_PATH_DEFAULT = DOWN_PATH+"/"+PATH+"/default";
    public static  final String DOWN_PATH_CRASH = DOWN_PATH+"/"+PATH+"/crash/";


    /**
     * Appends each byte's signed decimal value, so {1, -2, 30} gives "1-230"; a null array throws
     * NullPointerException.
     */
    public static String getFileName(byte[] fileId) {
        String fieldIdName = "";
        for (int i = 0; i < fileId.length; i++) {
            fieldIdName += fileId[i];
        }
        return fieldIdName;
    }

    /**
     * True for null, an empty array or all zero bytes; false at the first non-zero byte.
     */
    public  static boolean isBlank(byte[] mFileId){
        if (mFileId != null) {
            for (int i=0;i<mFileId.length;i++){
                if (mFileId[i]!=0){
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Strips the folder and the last extension: "/a/b/photo.v2.jpg" gives "photo.v2". A name with
     * no dot makes substring throw.
     */
    public static String getFileName(String imagePath){
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        return fileName.substring(0,fileName.lastIndexOf("."));
    }

    /**
     * Does nothing unless external storage is mounted and the source exists; the opened stream is
     * handed to saveFile2Sdcard, which closes it.
     */
    public static void saveFile(String FilePath,byte FiledId[],int m_index){
        if(isSdCardExist()){
            String InputFileName = getFileName(FiledId);
            File videoBg = new File(FilePath);
            if (videoBg.exists()) {
                try {

                    FileInputStream in = new FileInputStream(
                            new File(FilePath));
                    saveFile2Sdcard(InputFileName, in, m_index,FilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 保存文件到SD卡
     * @param InputFileName
     * @param in
     */
    public static  void saveFile2Sdcard(String InputFileName, InputStream in,int m_index,String FilePath) {
        try {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is the path pattern the uploader rebuilds, so InputFileName and m_index must match
        // what the caller uses.
        String writeFile = DOWN_PATH_DATATEMP + InputFileName +"_"+m_index;

        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // The image is decoded again from FilePath and written as PNG at quality 100, so the
            // output is re-encoded rather than copied byte for byte. If decoding fails, decodeFile
            // returns null, and the resulting exception is caught with no file written.
            Bitmap  bitmap = BitmapFactory.decodeFile(FilePath, newOpts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);

            try (BufferedOutputStream output = new BufferedOutputStream(
                    new FileOutputStream(writeFile))) {
                output.write(baos.toByteArray());
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /** 判断SD卡是否挂载 */
    public static boolean isSdCardExist() {
        return  Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Estimates decoded size as width × height × 3 bytes against 4 MiB (4,194,304). 1000×1000
     * gives 3,000,000 and is saved at full size, while 2000×1500 gives 9,000,000 and is
     * downsampled first.
     */
    public static void saveFile22SdcardNullbg(String FilePath,byte FiledId[],int m_index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FilePath, options);
        if (options.outWidth*options.outHeight*3<1024*1024*4){
            saveFile(FilePath,FiledId,m_index);
        } else {
            String InputFileName = getFileName(FiledId);
            File videoBg = new File(FilePath);
            if (videoBg.exists()) {
                compressImageByPixel(FilePath,InputFileName,m_index);
            }
        }
    }

    /**
     *  根据提供的文件路径把文件转换成符合条件的Bitmap，达到减图片到合适大小
     * @param imgPath
     */
    public static void compressImageByPixel(String imgPath,String InputFileName,int m_index) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath,newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1000f;
        float ww = 1000f;
        int be = 1;
        // The sample size is the long side divided by 1000, truncated, plus one: 3000×2000 gives 3
        // + 1 = 4, and a square image skips both branches and gets 2.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        be = be+1;
        newOpts.inSampleSize = be ;

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath,newOpts);
        compressImageByQuality(bitmap,imgPath,InputFileName,m_index);
    }


    /**
     * 对图片进行压缩
     * @param bitmap
     */
    private static void compressImageByQuality(Bitmap bitmap,String imgPath,String InputFileName,int m_index) {
        String writeFile = DOWN_PATH_DATATEMP + InputFileName +"_"+m_index;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
            // Lowers quality by 10 while the output exceeds 6 MiB, as JPEG since PNG ignores
            // quality. It stops at quality 0, which allows at most ten retries.
            while ( baos.toByteArray().length > 6 * 1024 * 1024) {
                baos.reset();
                options -= 10;
                if (options<0){
                    options = 0;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                if (options == 0){
                    break;
                }
            }
            try (BufferedOutputStream output = new BufferedOutputStream(
                    new FileOutputStream(writeFile))) {
                output.write(baos.toByteArray());

                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for odd values, negatives included, since -3 % 2 is -1 and not 0.
     */
    public static boolean judgeOdd_even(int num){
        if (num % 2 ==0){
            return false;
        } else {
            return true;
        }
    }
}
