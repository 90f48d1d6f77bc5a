/*
 * Builds the generator polynomial for the level's codeword count from successive powers of 3, then
 * divides the data by it with a shift register, all modulo 929.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the Reed-Solomon error correction codewords of a PDF417 symbol over GF(929).
 * Level n gives 2^(n+1) codewords.
 */
final class ErrorCorrectionCoder
{
	private static final int MODULUS = 929;

	/**
	 * Coefficients a[0..k-1] of the generator polynomial (x - 3)(x - 3^2)...(x - 3^k), the leading
	 * coefficient 1 left out.
	 */
	private static int[] generator(int k)
	{
		int[] poly = new int[k + 1];
		poly[0] = 1;
		int root = 1;
		for (int i = 1; i <= k; i++)
		{
			root = (root * 3) % MODULUS;
			// multiply poly by (x - root)
			for (int j = i; j >= 0; j--)
			{
				int shifted = j > 0 ? poly[j - 1] : 0;
				// Every value stays below 929, so each product stays far below the int limit, and
				// adding MODULUS keeps the difference from going negative.
				poly[j] = (shifted + MODULUS - (poly[j] * root) % MODULUS) % MODULUS;
			}
		}
		// For k = 1 the loop turns [1, 0] into [926, 1], giving the coefficients [926].
		int[] coefficients = new int[k];
		System.arraycopy(poly, 0, coefficients, 0, k);
		return coefficients;
	}

	/**
	 * Returns the error correction codewords lowest degree first; they are written to the symbol
	 * from the last one back to the first.
	 */
	static int[] encode(int[] data, ErrorCorrection level)
	{
		// Level 0 gives 2 codewords and level 2 gives 8. Empty data leaves every codeword 0.
		int k = 1 << (level.getValue() + 1);
		int[] a = generator(k);
		int[] e = new int[k];
		for (int i = 0; i < data.length; i++)
		{
			int t1 = (data[i] + e[k - 1]) % MODULUS;
			for (int j = k - 1; j >= 1; j--)
			{
				int t2 = (t1 * a[j]) % MODULUS;
				e[j] = (e[j - 1] + MODULUS - t2) % MODULUS;
			}
			int t2 = (t1 * a[0]) % MODULUS;
			e[0] = (MODULUS - t2) % MODULUS;
		}
		for (int j = 0; j < k; j++)
		{
			e[j] = (MODULUS - e[j]) % MODULUS;
		}
		return e;
	}
}
