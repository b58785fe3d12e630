/*
 * Checks that a content URI naming an absent asset fails with FileNotFoundException and not with
 * some other error.
 */
package com.dalbeno.animalwallpapers2;

import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	@Test(expected = FileNotFoundException.class)
	public void aUriThatNamesNoAssetIsNotFound() throws Exception {
		// The resolver routes this authority's URI to FileAssetProvider's openAssetFile.
		RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
				Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider/Gallery109024/missing.jpg"));
	}
}
