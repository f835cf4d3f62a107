/*
 * Checks PrefSave's plain settings and its separate session stores for Instagram, Facebook and
 * Google Plus. Each session test saves a session and reads it back, then adds an unrelated key. It
 * then shows that the session reset clears only that session's keys, while the full reset empties
 * the whole store.
 */
package com.prinotra.android.YouFace.libapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefSaveTest {

	@Before
	public void setUp() {
		// Runs before every test, so PrefSave is set up before any call.
		PrefSave.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void settingsRoundTripOrGiveDefaults() {
		PrefSave.setStr("name", "value");
		PrefSave.setInt("count", 7);
		PrefSave.setLong("time", 1234567890123L);
		assertEquals("value", PrefSave.getInstance().getStr("name"));
		assertEquals(7, PrefSave.getInt("count", -1));
		assertEquals(1234567890123L, PrefSave.getLong("time", -1));
		// Absent keys give null for strings and give the passed default for numbers.
		assertNull(PrefSave.getStr("missing"));
		assertEquals(5, PrefSave.getInt("missing", 5));
		assertEquals(9L, PrefSave.getLong("missing", 9));
	}

	@Test
	public void updateIntCountsUpFromMissing() {
		// The key starts absent, so the first call yields 1; each later call returns one more than
		// the last.
		assertEquals(1, PrefSave.getUpdateInt("launch"));
		assertEquals(2, PrefSave.getUpdateInt("launch"));
	}

	@Test
	public void instagramSession() {
		// With an empty display name, getInstaName returns the user name given before it, here
		// "user".
		PrefSave.saveInstaSession("t1", "42", "user", "");
		assertEquals("user", PrefSave.getInstaName());
		// Replacing only the token keeps the stored user ID and name.
		PrefSave.saveInstaAccessToken("t2");
		assertEquals("t2", PrefSave.getInstaAccessToken());
		assertEquals("42", PrefSave.getInstaShared().getString("Insta_UserID", null));
		assertEquals("user", PrefSave.getInstaName());
		// commit writes the extra key at once, so it exists before the reset runs.
		PrefSave.getInstaShared().edit().putString("other", "x").commit();
		PrefSave.resetInstaSession();
		assertNull(PrefSave.getInstaAccessToken());
		assertNull(PrefSave.getInstaName());
		assertEquals("x", PrefSave.getInstaShared().getString("other", null));
		PrefSave.resetInsta();
		assertTrue(PrefSave.getInstaShared().getAll().isEmpty());
	}

	@Test
	public void facebookSession() {
		// Unlike the name, a missing Facebook user ID reads as an empty string, not null.
		assertEquals("", PrefSave.getFacebookUserID());
		PrefSave.saveFacebookSession("7", "fbuser", "FB Name");
		assertEquals("7", PrefSave.getFacebookUserID());
		assertEquals("FB Name", PrefSave.getFacebookName());
		PrefSave.getFacebookShared().edit().putString("other", "x").commit();
		PrefSave.resetFacebookSession();
		assertEquals("", PrefSave.getFacebookUserID());
		assertNull(PrefSave.getFacebookName());
		assertEquals("x", PrefSave.getFacebookShared().getString("other", null));
		PrefSave.resetFacebook();
		assertTrue(PrefSave.getFacebookShared().getAll().isEmpty());
	}

	@Test
	public void gPlusSession() {
		PrefSave.saveGPlusSession("8", "gpuser", "");
		assertEquals("gpuser", PrefSave.getGPlusName());
		PrefSave.getGPlusShared().edit().putString("other", "x").commit();
		PrefSave.resetGPlusSession();
		assertNull(PrefSave.getGPlusName());
		assertEquals("x", PrefSave.getGPlusShared().getString("other", null));
		PrefSave.resetGPlus();
		assertTrue(PrefSave.getGPlusShared().getAll().isEmpty());
	}
}
