/*
 * The constructor checks that the path names an existing regular file and throws
 * FileNotFoundException if it does not. Every context opened is a new LazyFileObjectSource on that
 * path.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A document source in the local file system; the file is read each time a
 * context is opened.
 */
class FilePathSource extends DocumentSource
{
	private String path;

	FilePathSource(String path) throws FileNotFoundException
	{
		if(!new File(path).isFile())
			throw new FileNotFoundException(path);
		this.path = path;
	}

	@Override
	public DocumentContext openContext()
	{
		return new LazyFileObjectSource(path);
	}
}
