/*
 * Any Exception from LicenseManager is caught and turned into false, so a failing check reads as
 * unlicensed.
 */
package com.dravomex.dynamicpdf;

/** Whether a product level is licensed (see LicenseManager). */
public class ProductLicense {

	public static boolean isProductLicensed(int level) {
		try {
			return LicenseManager.isProductLicensed(level);
		} catch (Exception e) {
			return false;
		}
	}
}
