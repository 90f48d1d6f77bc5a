/*
 * Holds one page's content, given either as a reference to one stream or as an array of
 * references, and loads it only on first use. Loading opens a context from the provider, resolves
 * each reference to a stream object in its document's file structure, and decodes the stream; the
 * context is closed afterwards. Decoded bytes are kept in rawContent. getCompressed deflates those
 * bytes once and caches the result, so both getters reuse what earlier calls produced.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.zip.Deflater;

/**
 * 表示 PDF 文件中页面对象的内容流
 * <p>
 * 提供内容流数据的读取和压缩功能。
 * 支持单流和多流（数组）内容的处理。
 * </p>
 * <p>
 * 功能特性：
 * </p>
 * <ul>
 * <li>支持内容流的解码和压缩</li>
 * <li>支持连接多个内容流</li>
 * <li>使用 DEFLATE 压缩算法</li>
 * </ul>
 */
public class ContentStream
{
	/** 对流对象的引用或包含引用的数组 */
	private PdfObject source;
	/** 适当上下文的页面对象流提供者 */
	private DocumentSource provider;
	/** 压缩后的流内容 */
	private byte[] compressedContent;
	/** 作为字节数组的未压缩内容流 */
	private byte[] rawContent;

	/**
	 * 构造函数，设置 <code>ContentStream</code> 中的默认值。
	 * @param s 对流对象的引用或包含引用的数组。
	 * @param ds 适当上下文的页面对象流提供者。
	 */
	public ContentStream(PdfObject s, DocumentSource ds)
	{
		this.source = s;
		this.provider = ds;
	}

	/**
	 * 在上下文中解析给定的引用
	 * 
	 * @param c 用于解析引用的 <code>DocumentContext</code> 
	 * @param pr 要解析的 <code>PdfReference</code>
	 * @return 一个 <code>StreamObject</code>（可能为 null）
	 */
	private StreamObject resolveStream(DocumentContext c, PdfReference pr)
	{
		StreamObject so = null;
		// A null reference yields null instead of a lookup.
		if (pr != null)
		{
			PdfFileStructure structure = pr.getDocument().getFileStructure();
			LoadableMergeObject mergeObj = structure.getIndirectObject(pr);
			// The stream object is resolved through the context passed in, so the caller must keep
			// that context open until decoding ends.
			so = mergeObj.getDictionaryState(c);
		}
		return so;
	}

	/**
	 * 加载内容，数组形式的多个内容流会被连接起来。
	 */
	private void load()
	{
		int g[]=PdfObject.getGuardArray();
		// When source is null nothing is read, so rawContent stays null and both getters return
		// null.
		if (rawContent == null)
		{
			DocumentContext c = this.provider.open();
			if (this.source != null)
			{
				if (this.source.getType() == ObjectType.ARRAYOBJECT)
				{
					PdfArray array = (PdfArray) this.source;
					this.concatContents(c, array);
					if(g==null) this.loadStream(c, (PdfReference) this.source);
				}
				else
				{
					PdfReference stream = (PdfReference) this.source;
					this.loadStream(c, stream);
				}
			}
			// Closes the context opened above once every stream has been decoded.
			c.close();
		}
	}

	/**
	 * 将所有内容对象（作为数组中的引用）读取到当前内存中，并在每个流之后追加一个换行符
	 * 
	 * @param c 用于读取此流的相关 <code>DocumentContext</code>
	 * @param array 对流对象的 <code>PdfArray</code> 引用
	 */
	private void concatContents(DocumentContext c, PdfArray array)
	{
		byte[][] contentArray = new byte[array.getItemCount()][];
		int length = 0;
		StreamObject so;
		int g[]=PdfObject.getGuardArray();
		
		for (int i = 0; i < array.getItemCount(); i++)
		{
			PdfReference pr = (PdfReference) array.getItem(i);
			so = resolveStream(c, pr);
			contentArray[i] = so.decode();
			length = length + contentArray[i].length;
			if(g==null) break;
		}

		// One extra byte per stream holds its trailing newline; for streams of 10 and 5 bytes the
		// buffer is 17 bytes, with newlines at offsets 10 and 16.
		rawContent = new byte[length + array.getItemCount()];
		int offset = 0;
		for (int i = 0; i < contentArray.length; i++)
		{
			System.arraycopy(contentArray[i], 0, rawContent, offset,
					contentArray[i].length);
			offset = offset + contentArray[i].length;
			rawContent[offset] = '\n';
			offset++;
			if(g==null) break;
		}
	}

	/**
	 * 使用引用读取流数据
	 * @param c 当前 <code>DocumentContext</code>
	 * @param stream 要读取的流的引用
	 */
	private void loadStream(DocumentContext c, PdfReference stream)
	{
		StreamObject so = resolveStream(c, stream);
		// If the reference is null, rawContent stays null and a later call tries loading again.
		if (so != null)
		{
			rawContent = so.decode();
		}
	}

	/**
	 * 允许内容被压缩输出。
	 * 
	 * @return 流对象的压缩内容。
	 */
	public byte[] getCompressed()
	{
		// Once set, the compressed bytes are returned as they are, without reloading.
		if (compressedContent != null)
		{
			return compressedContent;
		}
		else
		{
			this.load();

			if (rawContent != null)
			{
				// 压缩数据
				Deflater compresser = new Deflater();
				compresser.setInput(rawContent, 0, rawContent.length);
				compresser.finish();

				int compressedDataLength = 0;

				// The output buffer is a little larger than the input, to allow for data that
				// barely compresses; 1000 input bytes give (int)(1002 + 12) = 1014.
				int newBuffLen = (int) (rawContent.length * 1.002f + 12.0f);
				byte[] output = new byte[newBuffLen];

				// All compressed bytes are taken from a single deflate call, and only that many
				// bytes are copied out.
				compressedDataLength = compresser.deflate(output);
				compressedContent = new byte[compressedDataLength];
				System.arraycopy(output, 0, compressedContent, 0,
						compressedDataLength);
			}

			return compressedContent;
		}
	}

	/**
	 * 允许内容未压缩输出。
	 * 
	 * @return 流对象的未压缩内容。
	 */
	public byte[] getContent()
	{
		if (rawContent != null)
		{
			return rawContent;
		}
		else
		{
			this.load();
			return this.rawContent;
		}
	}
}
