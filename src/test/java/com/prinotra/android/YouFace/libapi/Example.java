/*
 * Runs the libapi calls an app screen would make, in order, and prints each result. It first
 * stores settings, a launch counter and an Instagram session in PrefSave, then loads the ResMgr
 * pack header and reads from the pack.
 */
package com.prinotra.android.YouFace.libapi;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app's screen does with libapi, printed step by step: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		// PrefSave is set up with the app context before any setting is read or written.
		PrefSave.init(context);
		PrefSave.setStr("language", "ko");
		System.out.println("setting language = " + PrefSave.getStr("language"));
		System.out.println("launch count = " + PrefSave.getUpdateInt("launch"));
		PrefSave.saveInstaSession("token", "42", "youface_user", "You Face");
		System.out.println("Instagram name = " + PrefSave.getInstaName());

		// The header is loaded before the listing, decoding, unzipping and copying steps, which
		// all look entries up by folder and name.
		ResMgr.loadHeader(context);
		for (String folder : new String[] { "face", "data" }) {
			System.out.println("folder " + folder + ": " + ResMgr.listFiles(folder));
		}
		Bitmap eye = ResMgr.getBitmapPath("face", "eye_01.png");
		System.out.println("face/eye_01.png is " + eye.getWidth() + "x" + eye.getHeight());
		File dir = context.getFilesDir();
		// The count is the number of entries written, or -1 when the zip is not in the pack, as
		// ResMgrTest checks.
		int count = ResMgr.unZipFiles("data/files.zip", dir.getPath());
		System.out.println("unzipped " + count + " files: " + Arrays.toString(dir.list()));
		File copy = new File(dir, "big.bin");
		ResMgr.writeToFile("data/big.bin", copy.getPath());
		System.out.println("copied data/big.bin: " + copy.length() + " bytes");
	}
}
