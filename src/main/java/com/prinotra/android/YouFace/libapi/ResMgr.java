/*
 * Serves images and other data packed into one raw resource, and adds helpers that save bitmaps to
 * external storage. loadHeader must run first. It stores the Context and reads the pack's
 * directory into the static fileEntries list, and every later lookup scans that list in order for
 * the first matching folder and file name. Each read reopens the raw resource, skips to the
 * record's offset, and reads or decodes its bytes. With no match the result is null, or -1 for
 * unZipFiles. The folder helpers produce names or "folder/file" paths that the path-based getters
 * accept.
 */
package com.prinotra.android.YouFace.libapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;

import com.prinotra.android.YouFace.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResMgr {
	private static String TAG = "ResMgr";
	
	/**
	 * Both this and resourceId are set by loadHeader. Every read reopens the raw resource through
	 * them, so nothing here works before that call.
	 */
	private static Context context = null;
	private static int resourceId = 0;
	/**
	 * Holds the pack directory in header order. Lookups stop at the first match, so when names
	 * repeat the earlier record wins.
	 */
	private static List<FileEntry> fileEntries = new ArrayList<FileEntry>();
	
	/**
	 * Draws the source onto a new bitmap of the same size and config, then writes that copy as PNG
	 * into saved_images under the external storage root. The name gets a random suffix from 0 to
	 * 9999, such as "eye_4821.png". If that name already exists, the old file is deleted and
	 * replaced. PNG is lossless, so the quality value 90 has no effect.
	 */
	public static void SaveImage(Bitmap finalBitmap,String image_name) {
	    Bitmap bitmapCopy = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(),
	            finalBitmap.getConfig());
	    new Canvas(bitmapCopy).drawBitmap(finalBitmap, 0, 0, null);
	    String root = Environment.getExternalStorageDirectory().toString();
	    File myDir = new File(root + "/saved_images");
	    myDir.mkdirs();
	    Random generator = new Random();
	    int n = 10000;
	    n = generator.nextInt(n);
	    String fname = image_name + "_"+ n +".png";
	    File file = new File (myDir, fname);
	    if (file.exists ()) file.delete (); 
	    try {
	        FileOutputStream out = new FileOutputStream(file);
	        bitmapCopy.compress(Bitmap.CompressFormat.PNG, 90, out);
	        out.flush();
	        out.close();
	        Log.e("Eyeslesh", "" + file);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Like SaveImage, but writes the given bitmap itself, without a copy, as a JPEG at quality 90.
	 * The file is named Image-N.jpg in saved_images_hair.
	 */
	public static void SaveImage1(Bitmap finalBitmap) {
	    String root = Environment.getExternalStorageDirectory().toString();
	    File myDir = new File(root + "/saved_images_hair");
	    myDir.mkdirs();
	    Random generator = new Random();
	    int n = 10000;
	    n = generator.nextInt(n);
	    String fname = "Image-"+ n +".jpg";
	    File file = new File (myDir, fname);
	    if (file.exists ()) file.delete (); 
	    try {
	        FileOutputStream out = new FileOutputStream(file);
	        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	        out.flush();
	        out.close();
	        Log.e("Eyeslesh", "" + file);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Stores the context and fills the entry table from the pack's header: a 4-byte count, then
	 * that many records.
	 */
	public static void loadHeader(Context context) {
		Log.d(TAG, "## loadHeader... ");
		
		ResMgr.context = context;
		// The one pack resource that every getter reopens by this ID.
		resourceId = R.raw.resource;

        // Cleared first, so a second call rebuilds the list instead of appending duplicate
        // records.
        fileEntries.clear();
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            byte[] sb4 = new byte[4];
            inputStream.read(sb4, 0, 4);
            // The count is little-endian. Each readHeader consumes one fixed 72-byte record, so
            // the records must be read in order from this same stream.
            for (int i = bytes2Int(sb4, 0); i > 0; i--) {
                FileEntry entry = new FileEntry();
                entry.readHeader(inputStream);
                fileEntries.add(entry);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns a new list of bare file names whose folder equals the argument exactly, so entries
	 * in deeper folders are not included. The list is empty when nothing matches.
	 */
	public static List<String> listFiles(String folder) {
        List<String> fileNames = new ArrayList<String>();

        FileEntry entry;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);

            if (entry.folder.equals(folder)) {
                fileNames.add(entry.fileName);
            }
        }

        return fileNames;
    }

	/**
	 * Returns the text before the first underscore. "lip_03.png" gives "lip", "_x" gives an empty
	 * string, and a name with no underscore gives null. A null name also gives null, because its
	 * exception is caught.
	 */
	public static String getPrefixName(String fileName) {
	    String prefixName = null;
	    try {
	        int pos = fileName.indexOf('_');
	        if (pos != -1) {
	            prefixName = fileName.substring(0, pos);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
		}
	    return prefixName;
	}

	/**
	 * Appends to prefixes each new prefix found among the folder's file names and keeps whatever
	 * the caller already put in the list. An entry is skipped if its name starts with any prefix
	 * already listed, so eye_1, eye_2 and lip_1 give [eye, lip]. Because the test is startsWith,
	 * eyebrow_1 adds nothing once eye is present.
	 */
	public static void getFilePrefixes(String folder, List<String> prefixes) {
        FileEntry entry;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            if (entry.folder.equals(folder)) {
                Integer added = null;
                for (int j = 0; j < prefixes.size(); j++) {
                    if (entry.fileName.startsWith( prefixes.get(j) )) {
                        added = 1;
                        break;
                    }
                }
                //not added
                if (added == null) {
                    String prefixName = getPrefixName( entry.fileName );
                    if (prefixName != null) {
                        prefixes.add(prefixName);
                    }
                }
            }
        }
    }
	
	/**
	 * Like listFiles, but appends to the caller's list instead of returning a new one.
	 */
	public static void getListFiles(String folder, List<String> fileNames) {
        FileEntry entry;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);

            if (entry.folder.equals(folder)) {
                fileNames.add(entry.fileName);
            }
        }
    }
	
	/**
	 * Counts only entries whose folder equals the argument exactly.
	 */
	public static int getFilesCnt(String folder) {
        FileEntry entry;
        int cnt = 0;
        
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);

            if (entry.folder.equals(folder)) {
               cnt++; 
            }
        }
        
        return cnt;
    }
	
	/**
	 * Appends folder-qualified paths such as "face/eye_1.png", the form that getBitmapPath(String,
	 * int), getDataPath(String) and unZipFiles match on.
	 */
	public static void getFolderFiles(String folder, List<String> fileNames) {
        FileEntry entry;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);

            if (entry.folder.equals(folder)) {
                fileNames.add( folder + "/" + entry.fileName );
            }
        }
    }
	
	/**
	 * Filters on the file name, not the folder. With prefix "eye", face/eye_1.png is added and
	 * face/lip_1.png is not.
	 */
	public static void getFolderFiles(String folder, String folderPrefix, List<String> fileNames) {
        FileEntry entry;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);

            if (entry.folder.equals(folder)) {
            	if(entry.fileName.startsWith( folderPrefix ))
            	{
            		fileNames.add( folder + "/" + entry.fileName );
            	}
            }
        }
    }
	
	/**
	 * Matches on file name alone across all folders and uses the first hit. Returns null with no
	 * match.
	 */
	public static Bitmap getBitmapFile(String fileName) {
		Bitmap bitmap = null;

        FileEntry entry = null;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            if (entry.fileName.equals(fileName)) {
                break;
            }
            // Reset after each mismatch, so that when the loop ends without a break, entry is null
            // rather than the last record.
            entry = null;
        }
        if(entry == null)
            return bitmap;

        // Null options decode the image at full size with default settings.
        bitmap = getBitmap(entry.offset, entry.length , null);
        return bitmap;
    }
	
	/**
	 * Needs an exact match on both folder and file name, and returns null when none is found.
	 */
	public static Bitmap getBitmapPath(String folderName, String fileName) {
		Bitmap bitmap = null;

        FileEntry entry = null;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            if (entry.folder.equals(folderName) && entry.fileName.equals(fileName)) {
                break;
            }
            entry = null;
        }
        if(entry == null)
            return bitmap;

        bitmap = getBitmap(entry.offset, entry.length, null);
        return bitmap;
    }
	 /**
	  * Reads from the APK assets rather than the pack, so it needs neither loadHeader nor
	  * fileEntries. The decoded image is passed through createScaledBitmap at its own width and
	  * height with filtering on.
	  */
	 public static Bitmap getAssetImage(Context context, String filename) {
		 AssetManager assets = context.getResources().getAssets();

		 InputStream buffer = null;
		 try {
			 buffer = new BufferedInputStream((assets.open(filename)));
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 // A 16 KB scratch buffer that the decoder uses while reading the stream.
		 options.inTempStorage = new byte[16*1024];
		 options.inPurgeable = true;  
		 Bitmap final_image = BitmapFactory.decodeStream(buffer, null, options);

		 Bitmap finalImage  =  Bitmap.createScaledBitmap(final_image, final_image.getWidth(), final_image.getHeight(), true);
		 return finalImage;
	 }

    /**
     * 
     * @param path      full path = aaa/bbb/fileName
     */
    public static Bitmap getBitmapPath(String path, int subSamp) {
        Bitmap bitmap = null;

        FileEntry entry = null;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            // Joined with a single slash, so path must be written as folder/file with no leading
            // or trailing slash to match.
            String fullPath = entry.folder + "/" + entry.fileName;
            if (path.equals(fullPath)) {
                break;
            }
            entry = null;
        }
        if(entry == null)
            return bitmap;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A power of two such as 2 decodes at half the width and height, a quarter of the pixels.
        // A value of 1 or less keeps full size.
        options.inSampleSize = subSamp;
        // Mutable, so callers can draw on or edit the returned bitmap.
        options.inMutable = true;
        
        bitmap = getBitmap(entry.offset, entry.length, options);
        return bitmap;
    }
    
    /**
     * 
     * @param path      full path = aaa/bbb/fileName
     */
    public static Bitmap getBitmapPathEx(String path, int subSamp) {
        Bitmap bitmap = null;
        
        // Splits at the last slash. "face/eye/eye_1.png" gives the folder "face/eye" and the file
        // "eye_1.png". With no slash the method returns null.
        int pos = path.lastIndexOf('/');
        if(pos < 0)
            return bitmap;

        FileEntry entry = null;
        
        String folder = path.substring(0, pos);
        String fileName = path.substring(pos+1);
        
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            // The entry's folder only has to start with the given folder. For "face/x.png", an
            // x.png stored in "face/left" also matches, and the first such entry is used.
            if (entry.folder.startsWith(folder) && fileName.equals(entry.fileName)) {
                break;
            }
            entry = null;
        }
        if(entry == null)
            return bitmap;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = subSamp;
        options.inMutable = true;
        
        bitmap = getBitmap(entry.offset, entry.length, options);
        return bitmap;
    }

    /**
     * Reads the record into a byte array and decodes it. Returns null when decoding fails or an
     * OutOfMemoryError or IOException occurs. The stream is reopened and skipped from its start on
     * each call, so offsets count from the beginning of the pack.
     */
    private static Bitmap getBitmap(int offset, int length, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            inputStream.skip(offset);
            byte[] byteArr = new byte[length];
            inputStream.read(byteArr, 0, length);
            inputStream.close();

            if(options == null) {
                bitmap = BitmapFactory.decodeByteArray( byteArr, 0, length );
            } else {
                bitmap = BitmapFactory.decodeByteArray( byteArr, 0, length, options );
            }
            Log.e("decodeByteArray::", ""+bitmap);
            try {
                // Asks the runtime to collect garbage after each decode; the returned bitmap is
                // not affected.
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }catch(Exception ex) {}
            
            
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    
    private static int zipResult = 0;

    /**
     * Overwrites existing files and keeps entry names unchanged.
     */
    public static int unZipFiles(String filePath, String directory) {
        return unZipFiles(filePath, directory, true, false);
    }
    /**
     * 다른 패키지 파일 중에서, 특정한 zip파일의 압축을 해제하여, directory에 저장
     */
    public static int unZipFiles(String filePath, String directory, boolean overwrite, boolean hashFileNames) {
        FileEntry entry = null;
        int numFiles;

        Log.d(TAG, "## unZipFiles " + filePath);
        // Looks for the record whose "folder/file" path equals filePath. With no match the method
        // returns -1 without opening the resource.
        for (int i = 0; i < fileEntries.size(); i++) {
            try {
                entry = fileEntries.get(i);
                String fullPath = entry.folder + "/" + entry.fileName;
                if (filePath.equals(fullPath)) {
                    break;
                }
                entry = null;
            } catch (Exception e) {
                e.printStackTrace();
                zipResult = 0;
            }
        }
            
        if(entry == null) {
            numFiles = -1;
        } else {
            // The zip reader starts at the record's offset and stops at the end of the archive
            // itself, not at entry.length.
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            try {
                inputStream.skip(entry.offset);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            byte[] buffer = new byte[1024];
            int read;

            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            // Counts every entry handled without an exception, including entries left unwritten
            // because the file exists and overwrite is false.
            numFiles = 0;
            ZipEntry zipEntry = null;
            try {
                zipEntry = zipInputStream.getNextEntry();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            while (zipEntry != null) {
                try {
                    // optionally save under the MD5 hash of the entry name
                    String createdName;
                    String entryName = zipEntry.getName();
                    if (hashFileNames) {
                        createdName = AppUtil.getMD5String(entryName);
                    } else {
                        createdName = entryName;
                    }
                    Log.d(TAG, " Zip entry file: " + entryName + ". Save name: " + createdName);

                    // Each file is placed directly under directory, which must already exist,
                    // since nothing here creates folders.
                    File unzipFile = new File(directory + "/" + createdName);
                    if (!unzipFile.exists() || overwrite) {
                        FileOutputStream fileoutputstream = new FileOutputStream(unzipFile);
    
                        // Copies the current entry in 1 KB chunks until the zip stream reports the
                        // end of that entry.
                        while ((read = zipInputStream.read(buffer, 0, 1024)) > -1) {
                            fileoutputstream.write(buffer, 0, read);
                        }
                        fileoutputstream.close();
                    }
                    zipInputStream.closeEntry();
                    numFiles++;
                    
                    zipEntry = zipInputStream.getNextEntry();
    
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an entry fails, moves on to the next one without counting the failed
                    // one. If fetching the next entry also fails, zipEntry becomes null and the
                    // loop ends.
                    try {
                        zipEntry = zipInputStream.getNextEntry();
                    } catch (IOException e1) {
                        zipEntry = null;
                    }
                }
            }

            try {
                zipInputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "## unZipFiles Done! numFiles = " + numFiles);
        }
        
        return numFiles;
    }
    
    /**
     * Copies one pack record to the file at fName by loading the whole record into memory with
     * getBytes and writing it in a single call.
     */
    public static boolean writeToFileOne(String fullPath, String fName) {
        FileEntry entry = null;

        for (int i = 0; i < fileEntries.size(); i++) {
            try {
                // candidate is copied to entry only on a match, so entry stays null when no path
                // matches.
                FileEntry candidate = fileEntries.get(i);
                String entryFullPath = candidate.folder + "/" + candidate.fileName;
                if (fullPath.equals(entryFullPath)) {
                    entry = candidate;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(entry != null) {
            byte[] read = getBytes(entry.offset, entry.length);
            FileOutputStream output = null;

            try {
                output = new FileOutputStream(new File(fName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            try {
                output.write(read, 0, entry.length);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    
    /**
     * Streams a record to fName in 4 KB chunks instead of loading it whole. A 10000-byte record is
     * copied as reads of 4096, 4096 and 1808 bytes.
     */
    public static boolean writeToFile(String fullPath, String fName) {
        FileEntry entry = null;

        for (int i = 0; i < fileEntries.size(); i++) {
            try {
                FileEntry candidate = fileEntries.get(i);
                String entryFullPath = candidate.folder + "/" + candidate.fileName;
                if (fullPath.equals(entryFullPath)) {
                    entry = candidate;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(entry != null) {
            byte[] read = new byte[4096];
            FileOutputStream fileOutputStream  = null;
            try {
            	fileOutputStream = new FileOutputStream(new File(fName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            try {
            	inputStream.skip(entry.offset);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int pos = 0;
            int bufSize = 4096;//4k
            int readSize = 0;
            while (pos < entry.length) 
            {
            	// The final read is capped at what is left, so no bytes past the record are
            	// copied.
            	int remain = entry.length - pos;
            	if(remain > bufSize)
            	{
            		readSize = bufSize;
            	}
            	else
            	{
            		readSize = remain;
            	}
            	try {
            		readSize = inputStream.read(read, 0, readSize );
            		fileOutputStream.write(read, 0, readSize);
            		Log.e(TAG, readSize+"/"+read+"/"+fileOutputStream);
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            	pos += readSize;
            }
            
            try {
            	fileOutputStream.close();
            	inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns a record's raw bytes, matched on folder and file name, or null when nothing matches
     * or the read fails.
     */
    public static byte[] getDataPath(String folderName, String fileName) {
        FileEntry entry = null;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            if (entry.folder.equals(folderName) && entry.fileName.equals(fileName)) {
                break;
            }
            entry = null;
        }

        if(entry == null) {
            return null;
        }
        return getBytes(entry.offset, entry.length);
    }
    
    /**
     * Same as the two-argument form, but matched on one "folder/file" path.
     */
    public static byte[] getDataPath(String fullPath) {
        FileEntry entry = null;
        for (int i = 0; i < fileEntries.size(); i++) {
            entry = fileEntries.get(i);
            String entryFullPath = entry.folder + "/" + entry.fileName;
            if (fullPath.equals(entryFullPath)) {
                break;
            }
            entry = null;
        }

        if(entry == null) {
            return null;
        }
        return getBytes(entry.offset, entry.length);
    }
    
    /**
     * Opens a fresh stream on each call and returns null on IOException.
     */
    private static byte[] getBytes(int offset, int length) {
        byte[] byteArr = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            inputStream.skip(offset);
            byteArr = new byte[length];
            inputStream.read(byteArr, 0, length);

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            byteArr = null;
        }

        return byteArr;
    }
    
	/**
	 * Decodes little-endian order: bytes {0x02, 0x01, 0x00, 0x00} give 2 + (1 << 8) = 258. Each
	 * byte is masked with 0xff, so a byte of 0xFF adds 255 instead of sign-extending to -1. A
	 * fourth byte of 0x80 or higher makes the result negative.
	 */
	public static int bytes2Int(byte[] bytes, int offset) {
        int ret = 0;
        ret += (bytes[offset + 0] & 0x00ff);
        ret += (bytes[offset + 1] & 0x00ff) << 8;
        ret += (bytes[offset + 2] & 0x00ff) << 16;
        ret += (bytes[offset + 3] & 0x00ff) << 24;
        return ret;
    }
    
    
    /**
     * One directory record: folder and file names, the record's byte length, and its offset from
     * the start of the pack.
     */
    static class FileEntry {
        public String folder;
        public String fileName;
        public int length;
        public int offset;

        /**
         * Reads one 72-byte record: two 32-byte UTF-8 names padded with NUL bytes, then the
         * little-endian length and offset. The stream must be positioned at a record boundary.
         */
        public void readHeader(InputStream inputStream) {
            try {
                // 64
                byte[] s = new byte[128];
                inputStream.read(s, 0, 32);// 32 saved folder name
                // Strips the NUL padding; a name that fills all 32 bytes is kept whole.
                this.folder = new String(s, 0, 32, "UTF-8").replace("\0", "");

                inputStream.read(s, 0, 32);// 32 saved file name
                this.fileName = new String(s, 0, 32, "UTF-8").replace("\0", "");

                // 8
                byte[] sb4 = new byte[4];
                inputStream.read(sb4, 0, 4);
                this.length = bytes2Int(sb4, 0);

                inputStream.read(sb4, 0, 4);
                this.offset = bytes2Int(sb4, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
