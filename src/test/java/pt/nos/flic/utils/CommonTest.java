/*
 * Checks Common.substringCatalogTitle against widths measured with Common.measureText. The full
 * title comes back when its width minus the last letter fits, and a shorter fit is cut and ends in
 * "...".
 */
package pt.nos.flic.utils;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The rule behind the catalogue headers ("Pesquisa por", "A seguir", "Relacionados de"). */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void aTitleIsCutWithDotsUnlessOnlyItsLastLetterOverflows() {
		String title = "O FAROL ESQUECIDO";
		float size = 24f;
		// Widths of the title without its last letter and without its last two letters, measured
		// at the same size and typeface, serve as the available widths.
		float lessOne = Common.measureText(title.substring(0, title.length() - 1), size, Typeface.DEFAULT);
		float lessTwo = Common.measureText(title.substring(0, title.length() - 2), size, Typeface.DEFAULT);
		assertEquals(title, Common.substringCatalogTitle(title, size, Typeface.DEFAULT, lessOne));
		// At the narrower width the title is cut to "O FAROL ESQUE" and dots are added.
		assertEquals("O FAROL ESQUE...", Common.substringCatalogTitle(title, size, Typeface.DEFAULT, lessTwo));
	}
}
