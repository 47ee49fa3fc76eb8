/*
 * Encodes a string as a Data Matrix barcode through zxing's Writer interface. encode checks the
 * input, takes an optional shape hint, encodes the text into codewords, picks the symbol geometry,
 * appends error-correction codewords and places the bits into the data grid. buildMatrix then
 * draws each data region's border patterns around those bits. scaleToFit enlarges the symbol by a
 * whole-number factor and centers it in the requested size.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import bitmatrix.ByteMatrix;

import codec.DefaultPlacement;
import codec.ErrorCorrection;
import codec.HighLevelEncoder;
import codec.SymbolInfo;

import bitmatrix.BitMatrix;

public final class DataMatrixWriter implements Writer {

    /**
     * Each module becomes a square of scalePixels cells, with scalePixels = min(max(dest, src) /
     * src) over both axes. For a 12x12 symbol in 50x40: scale = min(4, 3) = 3, startX = (50-36)/2
     * = 7, startY = (40-36)/2 = 2. If either requested side is smaller than the symbol, such as 0,
     * the result is the symbol's own size at scale 1 with no offset.
     */
    public static BitMatrix scaleToFit(ByteMatrix matrix, int destWidth, int destHeight) {
        int srcWidth = matrix.getWidth();
        int srcHeight = matrix.getHeight();
        int scaleX = Math.max(destWidth, srcWidth);
        int scaleY = Math.max(destHeight, srcHeight);
        int scalePixels = Math.min(scaleX / srcWidth, scaleY / srcHeight);
        int startX = (scaleX - (srcWidth * scalePixels)) / 2;
        int startY = (scaleY - (srcHeight * scalePixels)) / 2;
        BitMatrix bitMatrixClone;
        if (destHeight < srcHeight || destWidth < srcWidth) {
            startX = 0;
            startY = 0;
            bitMatrixClone = new BitMatrix(srcWidth, srcHeight);
        } else {
            bitMatrixClone = new BitMatrix(destWidth, destHeight);
        }
        // Starts every cell unset, so only dark modules are painted below.
        bitMatrixClone.clear();
        int inputY = 0;
        for (int outputY = startY; inputY < srcHeight; outputY += scalePixels) {
            int inputX = 0;
            for (int outputX = startX; inputX < srcWidth; outputX += scalePixels) {
                if (matrix.get(inputX, inputY) == 1) {
                    bitMatrixClone.setRegion(outputX, outputY, scalePixels, scalePixels);
                }
                inputX++;
            }
            inputY++;
        }
        return bitMatrixClone;
    }

    /**
     * Each data row gains a solid left cell and a right cell that alternates by row per region,
     * and each region gains an alternating top row and a solid bottom row. Example: one 16x16
     * region gives 18 columns per row and 18 rows.
     */
    public static BitMatrix buildMatrix(DefaultPlacement bits, SymbolInfo symbolInfo, int width, int height) {
        int symbolDataWidth = symbolInfo.getSymbolDataWidth();
        int symbolDataHeight = symbolInfo.getSymbolDataHeight();
        int regionWidth = symbolDataWidth / symbolInfo.horizontalDataRegions;
        int regionHeight = symbolDataHeight / symbolInfo.verticalDataRegions;
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixY = 0;
        for (int inputY = 0; inputY < symbolDataHeight; inputY++) {
            // A region's first data row is preceded by a timing row with dark cells at even x.
            if (inputY % regionHeight == 0) {
                int matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.setFlag(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX2 = 0;
            for (int inputX = 0; inputX < symbolDataWidth; inputX++) {
                if (inputX % regionWidth == 0) {
                    matrix.setFlag(matrixX2, matrixY, true);
                    matrixX2++;
                }
                matrix.setFlag(matrixX2, matrixY, bits.getBit(inputX, inputY));
                matrixX2++;
                // After a region's last column, a cell that is dark on even data rows closes the
                // row.
                if (inputX % regionWidth == regionWidth - 1) {
                    matrix.setFlag(matrixX2, matrixY, inputY % 2 == 0);
                    matrixX2++;
                }
            }
            matrixY++;
            // After a region's last data row comes a fully dark row.
            if (inputY % regionHeight == regionHeight - 1) {
                int matrixX3 = 0;
                for (int x2 = 0; x2 < symbolInfo.getSymbolWidth(); x2++) {
                    matrix.setFlag(matrixX3, matrixY, true);
                    matrixX3++;
                }
                matrixY++;
            }
        }
        // The matrix holds the full symbol with borders before it is scaled to the requested size.
        return scaleToFit(matrix, width, height);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
        }
        // With no shape hint, FORCE_NONE is used.
        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        if (hints != null) {
            SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            // Whatever these calls return is discarded; the encoder and lookup below get null for
            // both size bounds.
            androidx.privacysandbox.ads.adservices.topics.a_2.a(hints.get(EncodeHintType.MIN_SIZE));
            androidx.privacysandbox.ads.adservices.topics.a_2.a(hints.get(EncodeHintType.MAX_SIZE));
        }
        String encodedContents = HighLevelEncoder.encodeHighLevel(contents, shape, null, null);
        // Geometry is chosen from the encoded length and shape and drives both placement and the
        // border layout in buildMatrix.
        SymbolInfo symbolInfo = SymbolInfo.lookup(encodedContents.length(), shape, null, null, true);
        String codewords = ErrorCorrection.encodeECC200(encodedContents, symbolInfo);
        DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        // place must run before buildMatrix reads bits from the placement.
        placement.place();
        return buildMatrix(placement, symbolInfo, width, height);
    }
}
