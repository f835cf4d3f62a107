/*
 * Tests ResMgr against the test pack: folder face with three PNG images, folder data with
 * files.zip and big.bin, and the app asset asset.png. Each test starts from a freshly loaded
 * header. The tests list entries, decode images, read raw bytes, copy entries to files, unzip a
 * packed zip and save bitmaps to external storage, checking each result against known content.
 */
package com.prinotra.android.YouFace.libapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResMgrTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ResMgr.loadHeader(context);
	}

	/** The pack's data/big.bin: byte i is i * 7 % 251. */
	private static byte[] bigBin() {
		// Builds the expected content of big.bin. i * 7 % 251 stays between 0 and 250, so each
		// value fits in one unsigned byte; for i = 40, 280 % 251 gives 29.
		byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7 % 251);
		}
		return bytes;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void loadHeaderFillsTheTable() {
		// A second load after setUp must give the same counts, so a reload must not add the
		// entries twice.
		ResMgr.loadHeader(context);
		assertEquals(3, ResMgr.getFilesCnt("face"));
		assertEquals(2, ResMgr.getFilesCnt("data"));
		assertEquals(0, ResMgr.getFilesCnt("none"));
	}

	@Test
	public void browseThePack() {
		assertEquals(Arrays.asList("eye_01.png", "eye_02.png", "lip_01.png"), ResMgr.listFiles("face"));
		List<String> names = new ArrayList<String>();
		ResMgr.getListFiles("data", names);
		// Names come back in pack order, not sorted, so files.zip comes before big.bin.
		assertEquals(Arrays.asList("files.zip", "big.bin"), names);
		// getListFiles and getFolderFiles append to the list they are given, so the list is
		// cleared between calls.
		names.clear();
		ResMgr.getFolderFiles("face", names);
		assertEquals(Arrays.asList("face/eye_01.png", "face/eye_02.png", "face/lip_01.png"), names);
		names.clear();
		ResMgr.getFolderFiles("face", "lip", names);
		assertEquals(Arrays.asList("face/lip_01.png"), names);
		names.clear();
		ResMgr.getFilePrefixes("face", names);
		// Each prefix is listed once: eye_01 and eye_02 give a single "eye".
		assertEquals(Arrays.asList("eye", "lip"), names);
		assertNull(ResMgr.getPrefixName("big.bin"));
	}

	@Test
	public void decodePackedImages() {
		Bitmap red = ResMgr.getBitmapFile("eye_01.png");
		assertEquals(16, red.getWidth());
		assertEquals(Color.RED, red.getPixel(8, 8));
		assertEquals(Color.BLUE, ResMgr.getBitmapPath("face", "eye_02.png").getPixel(8, 8));
		// With 2 as the second argument, the image comes back 8 pixels high.
		Bitmap half = ResMgr.getBitmapPath("face/lip_01.png", 2);
		assertEquals(8, half.getHeight());
		assertEquals(Color.rgb(0, 160, 0), half.getPixel(4, 4));
		// A folder part that is only the start of "face" still finds the entry, while a name with
		// no folder part finds nothing.
		assertEquals(Color.BLUE, ResMgr.getBitmapPathEx("fa/eye_02.png", 1).getPixel(8, 8));
		assertNull(ResMgr.getBitmapPathEx("eye_02.png", 1));
		assertNull(ResMgr.getBitmapFile("nose_01.png"));
		assertNull(ResMgr.getBitmapPath("face", "nose_01.png"));
		assertNull(ResMgr.getBitmapPath("face/nose_01.png", 1));
		assertNull(ResMgr.getBitmapPathEx("face/nose_01.png", 1));
	}

	@Test
	public void readEntryBytes() {
		assertArrayEquals(bigBin(), ResMgr.getDataPath("data/big.bin"));
		byte[] png = ResMgr.getDataPath("face", "eye_02.png");
		// Bytes 4 to 7 of a PNG signature are 0D 0A 1A 0A, so the expected 0x0a1a0a0d means
		// bytes2Int puts the first byte lowest.
		assertEquals(0x0a1a0a0d, ResMgr.bytes2Int(png, 4));
		assertEquals(0x89, ResMgr.bytes2Int(new byte[] { (byte) 0x89, 0, 0, 0 }, 0));
		assertNull(ResMgr.getDataPath("face", "nose_01.png"));
		assertNull(ResMgr.getDataPath("face/nose_01.png"));
	}

	@Test
	public void copyEntriesToFiles() throws Exception {
		File chunked = new File(context.getFilesDir(), "big.bin");
		File whole = new File(context.getFilesDir(), "whole.bin");
		ResMgr.writeToFile("data/big.bin", chunked.getPath());
		ResMgr.writeToFileOne("data/big.bin", whole.getPath());
		assertArrayEquals(bigBin(), Files.readAllBytes(chunked.toPath()));
		assertArrayEquals(bigBin(), Files.readAllBytes(whole.toPath()));
		String missing = new File(context.getFilesDir(), "missing/big.bin").getPath();
		// Both copy methods return false when the target folder does not exist.
		assertFalse(ResMgr.writeToFile("data/big.bin", missing));
		assertFalse(ResMgr.writeToFileOne("data/big.bin", missing));
	}

	@Test
	public void unZipFilesWritesEntries() throws Exception {
		File dir = context.getFilesDir();
		assertEquals(2, ResMgr.unZipFiles("data/files.zip", dir.getPath()));
		assertEquals("alpha\n", read(new File(dir, "a.txt")));
		assertEquals("beta\n", read(new File(dir, "b.txt")));
		Files.write(new File(dir, "a.txt").toPath(), "old".getBytes());
		// With both flags false, the existing a.txt is left untouched, yet both entries still
		// count.
		assertEquals(2, ResMgr.unZipFiles("data/files.zip", dir.getPath(), false, false));
		assertEquals("old", read(new File(dir, "a.txt")));
		// With both flags true, the entries are written under the 32-hex-digit names checked below
		// instead of a.txt and b.txt.
		assertEquals(2, ResMgr.unZipFiles("data/files.zip", dir.getPath(), true, true));
		assertEquals("alpha\n", read(new File(dir, "a5e54d1fd7bb69a228ef0dcd2431367e")));
		assertEquals("beta\n", read(new File(dir, "ce506ace22f28ac2bc4f933d4cf989fd")));
		assertEquals(-1, ResMgr.unZipFiles("data/none.zip", dir.getPath()));
		// Into a missing folder no entry can be written; the call still returns.
		int[] count = { -2 };
		// The call runs on a daemon thread with a ten-second wait, so a call that never returns
		// cannot stall the run. The count starts at -2, so such a hang fails the check.
		Thread unzip = new Thread(() -> count[0] = ResMgr.unZipFiles("data/files.zip", dir.getPath() + "/missing"));
		unzip.setDaemon(true);
		unzip.start();
		unzip.join(10000);
		assertEquals(0, count[0]);
	}

	@Test
	public void saveImagesKeepThePicture() {
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ResMgr.SaveImage(picture, "picture");
		ResMgr.SaveImage1(picture);
		File root = Environment.getExternalStorageDirectory();
		// The saved file's name starts with the given name followed by an underscore.
		File png = new File(root, "saved_images").listFiles()[0];
		assertTrue(png.getName().startsWith("picture_"));
		assertEquals(Color.RED, BitmapFactory.decodeFile(png.getPath()).getPixel(4, 4));
		File jpeg = new File(root, "saved_images_hair").listFiles()[0];
		int pixel = BitmapFactory.decodeFile(jpeg.getPath()).getPixel(4, 4);
		// The second save is checked within a margin rather than exactly, so small colour shifts
		// still pass.
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
	}

	@Test
	public void getAssetImageDecodesAnAsset() {
		Bitmap image = ResMgr.getAssetImage(context, "asset.png");
		assertEquals(12, image.getWidth());
		assertEquals(Color.rgb(255, 200, 0), image.getPixel(6, 6));
	}
}
