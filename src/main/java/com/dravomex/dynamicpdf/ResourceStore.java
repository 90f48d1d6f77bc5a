/*
 * Keeps one static array for the whole program; getResources returns null until setResources runs.
 */
package com.dravomex.dynamicpdf;

/** Resources registered for the licence watermark (none until registered). */
class ResourceStore {

	private static Resource[] resources;

	static Resource[] getResources() {
		return resources;
	}

	static void setResources(Resource[] value) {
		resources = value;
	}
}
