/*
 * Arithmetic for fitting a source image into a destination size. calculateSampleSize gives a
 * power-of-two decode divisor, and the two scale methods give the multiplier from source to
 * destination. For each, FILL covers the destination and FIT fits inside it.
 */
package imageload;

import coil.size.Scale;

import kotlin.NoWhenBranchMatchedException;

public final class ScaleCalculator {
   public static final ScaleCalculator instance = new ScaleCalculator();
	
	
	public static final int calculateSampleSize(int srcWidth , int srcHeight, int dstWidth, int dstHeight, Scale scale){
		// The integer ratio per side is rounded down to a power of two; for example, 1000/300 = 3
		// gives 2. A zero destination dimension throws ArithmeticException.
		final int widthInt = Integer.highestOneBit(srcWidth/ dstWidth);
		final int  heightInt= Integer.highestOneBit(srcHeight / dstHeight);
		final int radio;
		switch (scale) {
			// FILL takes the smaller divisor so both sides stay at least the destination size; for
			// example, 1200x600 into 300x300 gives ratios 4 and 2 and picks 2.
			case FILL :radio = Math.min(widthInt, heightInt);
				break;
			// FIT takes the larger divisor, which is 4 in the same example.
			case FIT: radio = Math.max(widthInt, heightInt);
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
		
		return kotlin.ranges.d_2.e(radio, 1);
	}
	
	public static final double computeScaleFactor(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Scale scale){
		// For example, 200x100 into 100x100 gives 0.5 and 1.0, so FILL returns 1.0 and FIT returns
		// 0.5.
		final double widthScale = (double )dstWidth / srcWidth;
		final double heightScale = (double )dstHeight / srcHeight;
		
		switch (scale) {
			case FILL:
				return   Math.max(widthScale, heightScale);
			case FIT:
				return Math.min(widthScale, heightScale);
		
			default:
				throw new NoWhenBranchMatchedException();
		}
	}
	
	
	/**
	 * Computes the scale from the source size to the destination size for the given {@link Scale}.
	 */
	public static final double computeScale(
			double srcWidth,
			double srcHeight,
			double dstWidth,
			double dstHeight,
	 Scale scale){
		// Same rules as computeScaleFactor, but on doubles; a zero source side yields Infinity or
		// NaN rather than an exception.
		final  double multipleWidth = dstWidth / srcWidth ;
		final double multipleHeight = dstHeight / srcHeight  ;
		

		switch (scale) {
			case FILL:
				return Math.max(multipleWidth, multipleHeight);
			case FIT:
				return Math.min(multipleWidth, multipleHeight);
			default:
				throw new NoWhenBranchMatchedException();
				
		}
	
		
	}
	
}
