/*
 * Tests the QR image writer. It scales the code by whole modules into the requested box and
 * centres it there. It falls back to one pixel per module when no size and no margin are given,
 * and it refuses formats other than QR.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import java.util.Collections;

public class QrCodeImageWriterTest {

    @Test
    public void scalesTheCodeByWholeModulesAndCentresItInTheRequestedBox() throws Exception {
        // "hello" is a version 1 code, 21 modules, 29 with the quiet zone: 200x160 gives 5 pixels
        // a module, and the code starts at (47, 27).
        BitMatrix m = new QrCodeImageWriter().encode("hello", BarcodeFormat.QR_CODE, 200, 160);

        assertEquals(200, m.getWidth());
        assertEquals(160, m.getHeight());
        // The finder pattern's top-left module, 5x5 pixels from (47,27) to (51,31), must be dark.
        // The 29 modules fit 160/29 = 5 whole times, which leaves (200-145)/2 = 27 and (160-145)/2
        // = 7 pixels of padding, plus a quiet zone of 4 modules × 5 = 20.
        for (int x = 47; x < 52; x++) {
            for (int y = 27; y < 32; y++) {
                assertTrue(m.get(x, y));
            }
        }
        // Just left of that module, and just above it, lies quiet zone, so both pixels are light.
        assertFalse(m.get(46, 27));
        assertFalse(m.get(47, 26));
    }

    @Test
    public void aZeroMarginAndNoSizeGiveOnePixelAModule() throws Exception {
        BitMatrix m = new QrCodeImageWriter().encode("hello", BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0));

        // 21 modules, no margin and one pixel each give 21.
        assertEquals(21, m.getWidth());
        assertTrue(m.get(0, 0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherFormatsAreRefused() throws Exception {
        new QrCodeImageWriter().encode("hello", BarcodeFormat.PDF_417, 100, 100);
    }
}
