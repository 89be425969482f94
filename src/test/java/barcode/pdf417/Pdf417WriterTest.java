/*
 * Encodes a short string with Pdf417Writer and checks the shape of the resulting BitMatrix, not
 * its contents. The tests cover orientation taken from the requested box, the column count taken
 * from the PDF417_DIMENSIONS hint, and refusal of any other format.
 */
package barcode.pdf417;

import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

public class Pdf417WriterTest {

    @Test
    public void aTallBoxTurnsTheSymbol() throws Exception {
        // The same text is encoded in a 300x100 box and a 100x300 box, and the symbol's longer
        // side follows the box's longer side.
        BitMatrix wide = new Pdf417Writer().encode("consent", BarcodeFormat.PDF_417, 300, 100);
        BitMatrix tall = new Pdf417Writer().encode("consent", BarcodeFormat.PDF_417, 100, 300);

        assertTrue(wide.getWidth() > wide.getHeight());
        assertTrue(tall.getHeight() > tall.getWidth());
    }

    @Test
    public void theDimensionsHintSetsTheColumns() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix free = new Pdf417Writer().encode("consent", BarcodeFormat.PDF_417, 1, 1, hints);
        // Dimensions takes the minimum and maximum columns, then the minimum and maximum rows, so
        // this fixes one column. With margin 0 and a 1x1 box, the two widths compare the symbols
        // alone.
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(1, 1, 3, 90));
        BitMatrix oneColumn = new Pdf417Writer().encode("consent", BarcodeFormat.PDF_417, 1, 1, hints);

        assertTrue(oneColumn.getWidth() < free.getWidth());
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherFormatsAreRefused() throws Exception {
        new Pdf417Writer().encode("consent", BarcodeFormat.QR_CODE, 100, 100);
    }
}
