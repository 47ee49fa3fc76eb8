/*
 * Implements ZXing's Writer for PDF417. encode rejects other formats and reads the optional hints
 * into the encoder, along with a margin (default 30) and an error correction level (default 2).
 * encodeToMatrix then encodes the text, picks an orientation and a whole-number scale, and
 * toMatrix copies the modules into a BitMatrix framed by a white margin. Most hint values are
 * parsed through toString, so strings or typed values both work; the Dimensions hint must be a
 * Dimensions object.
 */
package app.barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.nio.charset.Charset;
import java.util.Map;

import matrix.BitMatrix;

import encoder.Pdf417Encoder;

public final class Pdf417Writer implements Writer {
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map hints) {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    Pdf417Encoder encoder = new Pdf417Encoder();
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(),
            dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel =
            Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  public static BitMatrix encodeToMatrix(Pdf417Encoder encoder, String contents,int errorCorrectionLevel,
      int width, int height, int margin) {
    encoder.encode(contents, errorCorrectionLevel);
    // Matrix at 1 wide by 4 tall per module, used to choose the orientation and scale and kept as
    // the output when no larger scale fits.
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    boolean rotated = false;
    // Rotates when the requested area's shape disagrees with the barcode's shape: a
    // taller-than-wide request for a barcode that is wider than tall is turned upright.
    if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
      originalScale = rotate90(originalScale);
      rotated = true;
    }

    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    // Integer division, so a 250-wide target over a 100-wide matrix gives scale 2; a scale of 0 or
    // 1 falls back to the unscaled matrix.
    int scale = Math.min(scaleX, scaleY);

    if (scale > 1) {
      byte[][] scaledMatrix =
          encoder.getBarcodeMatrix().getScaledMatrix(
              scale,
              scale * 4);
      if (rotated) {
        scaledMatrix = rotate90(scaledMatrix);
      }
      return toMatrix(scaledMatrix, margin);
    }
    return toMatrix(originalScale, margin);
  }

  public static BitMatrix toMatrix(byte[][] input, int margin) {
    // The margin is added on each side, so a 100x40 input with margin 30 gives a 160x100 output.
    BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length  + 2 * margin);
    output.clear();
    // Rows are written bottom-up: input row 0 lands on the last row above the bottom margin, which
    // flips the image vertically.
    for (int y=0, yOutput = output.getHeight()-margin-1; y < input.length; y++, yOutput--) {
      byte[] inputY = input[y];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the byte matrix
        if (inputY[x] == 1) {
          output.set(x + margin, yOutput);
        }
      }
    }
    return output;
  }

  public static byte[][] rotate90(byte[][] input) {
    byte[][] output = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      // output[x][rows-1-y] = input[y][x] is a quarter turn; for a 2-row, 3-column input,
      // input[0][2] ends up at output[2][1].
      int outY = input.length - y -1;
      for (int x = 0; x < input[0].length; x++) {
        output[x][outY] = input[y][x];
      }
    }
    return output;
  }

}
