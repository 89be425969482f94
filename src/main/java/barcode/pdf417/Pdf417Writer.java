/*
 * Encodes a string as a PDF417 barcode bitmap. encode checks the format, then reads optional hints
 * into the encoder and into margin and error-correction values. encodeMatrix then generates the
 * symbol, turns it to match the requested orientation and picks the largest whole scale that fits.
 * toBitMatrix finally copies the modules into a bit matrix with a margin.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

    /**
     * The output is the symbol size plus the margin on every side. Input row 0 lands on the bottom
     * row inside the margin, so rows are written bottom to top, and only cells equal to 1 are set.
     */
    private static BitMatrix toBitMatrix(final byte[][] input, final int margin) {
        final BitMatrix output = new BitMatrix(
            input[0].length + margin * 2,
            input.length    + margin * 2
        );

        output.clear();
        for (int y = (output.getHeight() - margin) - 1, r = 0; r < input.length; y--, r++) {
            final byte[] inputRow = input[r];
            for (int x = 0; x < input[0].length; x++) {
                if (inputRow[x] == 1) {
                    output.set(x + margin, y);
                }
            }
        }

        return output;
    }

    private static BitMatrix encodeMatrix(
            final PDF417 highLevelEncoder,
            final String msg,
            final int errorCorrectionLevel,
            final int width,
            final int height,
            final int margin) throws WriterException {

        highLevelEncoder.generateBarcodeLogic(msg, errorCorrectionLevel);

        // The base matrix has modules one unit wide and four units tall.
        byte[][] matrix     = highLevelEncoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean wordsRotate = false;

        // Rotates when a portrait target meets a landscape symbol, or the reverse.
        if ((height > width) != (matrix[0].length < matrix.length)) {
            matrix       = rotate(matrix);
            wordsRotate  = true;
        }

        // Takes the smaller ratio so the scaled symbol fits both ways. For a 100 by 40 matrix in a
        // 400 by 200 area, scaleX is 4 and scaleY is 5, so scale is 4 and the matrix is
        // regenerated at 4 by 16.
        final int scaleX = width  / matrix[0].length;
        final int scaleY = height / matrix.length;
        final int scale  = scaleX < scaleY
                ? scaleX
                : scaleY;

        // At scale 1 or below, the unscaled matrix is kept, even when it is larger than the
        // requested area.
        if (scale > 1) {
            matrix = highLevelEncoder.getBarcodeMatrix()
                                     .getScaledMatrix(scale,   scale << 2);
            if (wordsRotate) {
                matrix = rotate(matrix);
            }
        }

        return toBitMatrix(matrix, margin);
    }

    // Rotates the matrix by 90 degrees.
    private static byte[][] rotate(final byte[][] input) {
        // Input row i becomes output column length - 1 - i, which turns the matrix clockwise.
        final byte[][] output = new byte[input[0].length][input.length];
        for (int i = 0; i < input.length; i++) {
            final int ii = input.length - i - 1;
            for (int j = 0; j < input[0].length; j++) {
                output[j][ii] = input[i][j];
            }
        }
        return output;
    }


    @Override
    public BitMatrix encode(final String msg, final BarcodeFormat format, final int width, final int height)
            throws WriterException {
        // Delegates with no hints, so the default margin and error correction apply.
        return encode(msg, format, width, height, null);
    }

    @Override
    public BitMatrix encode(
            final String msg,
            final BarcodeFormat format,
            final int width,
            final int height,
            final Map hints) throws WriterException {

        // Any other format is rejected before any encoding work.
        if (format != BarcodeFormat.PDF_417)
            throw new IllegalArgumentException(
                "Can only encode PDF_417, but got " + format
            );

        final PDF417 highLevelEncoder = new PDF417();
        // The margin defaults to 30 and the error-correction level to 2 unless a hint overrides
        // them.
        int m = 30;
        int nzs = 2;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                highLevelEncoder.setCompact(
                    Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString())
                );
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                // The compaction hint must match a Compaction constant's name, or valueOf throws.
                highLevelEncoder.setCompaction(
                    Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString())
                );
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                final Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                highLevelEncoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(),
                    dimensions.getMaxRows(), dimensions.getMinRows());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // Margin and error-correction hints are parsed from their string form, so a
                // non-numeric value throws NumberFormatException.
                m = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                nzs = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                highLevelEncoder.setEncoding(
                    Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString())
                );
            }
        }

        return encodeMatrix(
            highLevelEncoder,
            msg,
            nzs,
            width,
            height,
            m
        );
    }
}
