package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 表示PDF文件的物理对象存储区（Physical Object Store）。
 * <p>
 * 提供对PDF文档中所有对象的访问，包括交叉引用表和对象存储。
 * 字符串常量以编码形式保存，在类加载时解码。
 * </p>
 */
public class PdfFileStructure
{
	// ══════════════════════════════════════════════════════════════════════════
	// 字符串常量解码
	// ══════════════════════════════════════════════════════════════════════════
	/**
	 * 将字符数组解码为字符串。
	 * 
	 * @param k 密钥
	 * @param b 编码的字符数组
	 * @return 解码后的字符串
	 */
	private static String decode(int k, char[] b)
	{
		for (int i = 0, n = b.length; n > i; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 124;
				break;
			case 3:
				mask = 11;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 82;
				break;
			default:
				mask = 57;
				break;
			}
			int c = b[i];
			c = (c ^ mask ^ k);
			b[i] = (char) c;
		}
		return new String(b).intern();
	}

	/**
	 * 将分割的字符串转换为字符数组。
	 * 
	 * @param s 分割的字符串片段
	 * @return 转换后的字符数组
	 */
	private static char[] toChars(String s)
	{
		char[] b = s.toCharArray();
		if (b.length == 1)
		{
			b[0] ^= 0x39;
		}
		return b;
	}

	private static final String[] names;

	static
	{
		int pos = -1;
		String[] decoded = new String[4];
		int count = 0;
		int length = ""
				.length();
		char partLength = '2';
		int start = -1;
		int next;
		// 第一组编码字符串，每段长度由前一个字符给出
		java.util.Arrays.fill(decoded, "");
		try {
		while (true)
		{
			int from = start + 1;
			String s = decode(56,
					toChars(""
					.substring(from, from + partLength)));
			next = count + 1;
			decoded[count] = s;
			start = partLength + from;
			if (start >= length)
			{
				break;
			}
			partLength = ""
					.charAt(start);
			count = next;
		}
		int secondLength = ""
				.length();
		char secondPartLength = '-';
		// 第二组编码字符串
		while (true)
		{
			pos++;
			String s = decode(80,
					toChars(""
					.substring(pos, pos + secondPartLength)));
			int following = next + 1;
			decoded[next] = s;
			pos += secondPartLength;
			if (pos >= secondLength)
			{
				break;
			}
			secondPartLength = ""
					.charAt(pos);
			next = following;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		decoded[1] = "US-ASCII"; // the charset of the startxref offset
		names = decoded;
	}

	/** PDF 交叉引用表。 */
	private ItemList xrefTable = new ItemList();
	/** 根据最后读取的 startxref 位置计算出的偏移量。 */
	private int xrefOffset;
	/** 只设置一次的对象；读取结束时解析为字典。 */
	private PdfObject rootObject = null;
	/** 目录对象的引用。 */
	private PdfReference rootRef = null;
	/** 只设置一次的对象；读取结束时解析为数组，其第一项为字符串。 */
	private PdfObject pagesRef = null;
	/** 处理过的最大 xref 索引。 */
	private int maxXrefIndex = 0;
	/** 遇到的 xref 部分数量。 */
	private int depth = 0;
	/** 处理过的最小 xref 索引。 */
	private int minIndex;
	/** 已读取的 xref 偏移量集合，用于检测循环引用。 */
	private ArrayList offsets = new ArrayList();
	/** PDF 信息字典。 */
	private PdfObject infoDict = null;

	/** 对象存储区。 */
	private LoadableMergeObject[] objects = null;
	/** PDF 文档。 */
	private PdfDocument document;
	

	/** 流中的最后一个字符 */
	private int lastByte;

	/**
	 * 构造函数，设置默认值。
	 * @param doc A <code>PdfDocument</code>
	 */
	public PdfFileStructure(PdfDocument doc)
	{
		lastByte = 0;
		xrefOffset = 0;
		this.minIndex = Integer.MAX_VALUE;
		this.document = doc;
	}

	/**
	 * 将由负字节值持有的无符号字节转换为实际值
	 * 
	 * @param b 要转换的字节。
	 * @return 字节的实际值
	 */
	private int toUnsigned(byte b)
	{
		int val = b;
		if (val < 0)
			return val + 256;
		else
			return val;
	}

	/**
	 * 读取 xref 偏移量的数据
	 * 
	 * @param raf 一个来自 PDF 文件的 <code>RandomAccessReader</code> 传入流
	 * @return startxref 之后给出的偏移量
	 * @exception Exception
	 */
	private int readStartXref(RandomAccessReader raf) throws Exception
	{
		int g[]= PdfObject.getGuardArray();
		int bufferLen = 1024;
		if (bufferLen > raf.length())
		{
			bufferLen = raf.length();
		}

		raf.seek(raf.length() - bufferLen);
		byte[] buffer = new byte[bufferLen];
		raf.read(buffer, 0, buffer.length);
		int i = bufferLen - 1;
		while (true)
		{
			if ((this.toUnsigned(buffer[i - 4])) == '%'
					&& (this.toUnsigned(buffer[i - 3])) == '%'
					&& (this.toUnsigned(buffer[i - 2])) == 'E'
					&& (this.toUnsigned(buffer[i - 1])) == 'O'
					&& (this.toUnsigned(buffer[i])) == 'F')
			{
				break;
			}
			if (i <= 10)
			{
				break;
			}
			--i;
			if(g==null) break;
		}
		if (i == 10)
		{
			throw new MergerException(names[3]);
		}
		i = i - 4;
		while (true)
		{
			if ((this.toUnsigned(buffer[i - 8])) == 's'
					&& (this.toUnsigned(buffer[i - 7])) == 't'
					&& (this.toUnsigned(buffer[i - 6])) == 'a'
					&& (this.toUnsigned(buffer[i - 5])) == 'r'
					&& (this.toUnsigned(buffer[i - 4])) == 't'
					&& (this.toUnsigned(buffer[i - 3])) == 'x'
					&& (this.toUnsigned(buffer[i - 2])) == 'r'
					&& (this.toUnsigned(buffer[i - 1])) == 'e'
					&& (this.toUnsigned(buffer[i])) == 'f')
			{
				break;
			}
			if (i <= 10)
			{
				break;
			}
			--i;
			if(g==null) break;
		}
		if (i == 10)
		{
			throw new MergerException(names[0]);
		}
		++i;
		while ((this.toUnsigned(buffer[i])) <= ' ')
		{
			++i;
			if (g==null) break;
		}
		this.xrefOffset = raf.getFilePointer() + i - 64;
		int j = i;
		while ((this.toUnsigned(buffer[j])) >= '0')
		{
			try
			{
				if ((this.toUnsigned(buffer[j])) > '9')
				{
					break;
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			++j;
			if (g==null) break;
		}
		int offset;
		try
		{
			offset = (Integer.parseInt(new String(buffer, i, j - i, names[1])));
		}
		catch (Exception e)
		{
			
			e.printStackTrace(System.err);
			offset = 0;
		}
		offsets.add(new Integer(offset));
		return offset;
	}

	/**
	 * 读取 xref 流的条目
	 * 
	 * @param raf 传入的 PDF <code>RandomAccessReader</code>
	 * @param c 当前停止读取的 <code>ParseContext</code>
	 * @exception Exception
	 */
	private void readXrefEntries(RandomAccessReader raf, ParseContext c)
			throws Exception
	{
		XrefStreamReader xr = new XrefStreamReader(this);
		int ret = xr.read(raf, c);

		try
		{
			if (xr.getPrevOffset() > 0)
			{
				this.readObjectAt(c, raf, xr.getPrevOffset());
			}
		}
		catch (MergerException e)
		{
			
			throw e;
		}

		try
		{
			if (ret > 0)
			{
				this.readObjectAt(c, raf, ret);
			}
		}
		catch (MergerException e1)
		{
			
			throw e1;
		}
	}

	/**
	 * 读取 xref 表段落
	 * 
	 * @param raf 传入的 PDF <code>RandomAccessReader</code>
	 * @param c 当前停止读取的 <code>ParseContext</code>
	 * @exception Exception
	 */
	void readXrefSection(RandomAccessReader raf, ParseContext c)
			throws Exception
	{
		this.depth = this.depth + 1;
		int g[]= PdfObject.getGuardArray();
		XrefSectionReader xsr = new XrefSectionReader(this);
		int ret = xsr.read(raf, c);
		
		try
		{
			if (xsr.getMaxIndex() > this.maxXrefIndex)
			{
				this.maxXrefIndex = xsr.getMaxIndex();
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}

		try
		{
			if (this.minIndex > xsr.getMinIndex())
			{
				this.minIndex = xsr.getMinIndex();
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}

		try
		{
			if (xsr.getOffset() > 0)
			{
				this.readObjectAt(c, raf, xsr.getOffset());
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}

		if (ret > 0)
		{
			try
			{
				// 每读取五个偏移量检查一次，同一偏移量出现两次以上视为循环
				if (this.offsets.size() % 5 == 0)
				{
					short offsetCount = 0;
					for (int i = 0; i < this.offsets.size(); ++i)
					{
						if (this.offsets.get(i).hashCode() == ret)
							offsetCount = (short) (offsetCount + 1);
						if(g==null) break;
					}
					if (offsetCount > 2)
					{
						throw new MergerException(names[2]);
					}
				}
			}
			catch (MergerException e4)
			{
				
				
				throw e4;

			}
			this.offsets.add(new Integer(ret));
			this.readObjectAt(c, raf, ret);
		}
	}

	/**
	 * 从特定offset处读取对象，取决于语法是否为 xref 流或 xref 表
	 * 
	 * @param c <code>ParseContext</code>
	 * @param raf <code>RandomAccessReader</code>
	 * @param offset 要读取的偏移量
	 * @exception Exception
	 */
	private void readObjectAt(ParseContext c, RandomAccessReader raf, int offset)
			throws Exception
	{
		raf.seek(offset);

		this.lastByte = raf.read();
		int g[]= PdfObject.getGuardArray();
		this.skipWhitespace(raf);
		try
		{
			if (this.lastByte >= '0' && this.lastByte <= '9')
			{
				this.readXrefEntries(raf, c);
				if(g!=null)return;
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}
		try
		{
			this.readXrefSection(raf, c);
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}
	}

	/**
	 * 不报告错误，只是跳过所有空白
	 * 
	 * @param raf <code>RandomAccessReader</code>
	 * @exception Exception
	 */
	private void skipWhitespace(RandomAccessReader raf) throws Exception
	{
		int g[]= PdfObject.getGuardArray();
		while (this.lastByte > 0
				&& this.lastByte <= ' ')
		{
			try
			{
				this.lastByte = raf.read();
			}
			catch (MergerException e)
			{
				
				
				throw e;

			}
			if(g==null) break;
		}
	}

	/**
	 * 返回此结构中的对象数量。
	 * @return 作为整数的对象数量。
	 */
	public int getObjectCount()
	{
		return this.objects.length;
	}

	/**
	 * 确保结构中此索引有空间对象
	 * 
	 * @param i 对象内的索引。
	 * @exception Exception
	 */
	void ensureCapacity(int i) throws Exception
	{
		if (i < 0 || i == Integer.MAX_VALUE)
		{
			throw new MergerException("Invalid object number: " + i);
		}
		int g[]= PdfObject.getGuardArray();
		try
		{
			if (this.objects == null)
			{
				this.objects = new LoadableMergeObject[i + 1];
				this.xrefTable.ensureCapacity(this.objects.length);
				if(g!=null) return;
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}

		int newLength;
		try
		{
			newLength = this.objects.length;
		}
		catch (MergerException e6)
		{
			
			
			throw e6;

		}
		if (i >= newLength)
		{
			LoadableMergeObject[] newObjects = new LoadableMergeObject[i + 1];

			System.arraycopy(objects, 0, newObjects, 0, this.objects.length);
			this.objects = newObjects;
			this.xrefTable.ensureCapacity(newObjects.length);
		}
	}

	/**
	 * 将对象添加到集合中
	 * 
	 * @param index 是新对象存储区中对象的索引
	 * @param mobj <code>LoadableMergeObject</code>
	 */
	public void setObject(int index, LoadableMergeObject mobj)
	{
		this.objects[index] = mobj;
	}

	/**
	 * 从 startxref 开始读取所有交叉引用部分，并在需要时为文档设置安全处理器。
	 * 
	 * @param context 用于读取的 <code>DocumentContext</code>
	 * @exception Exception
	 */
	public void readStructure(DocumentContext context) throws Exception
	{
		RandomAccessReader raf = context.getReader();
		int g[]= PdfObject.getGuardArray();
		int offset = this.readStartXref(raf);
		ParseContext c = new ParseContext(this.document);
		try
		{
			this.readObjectAt(c, raf, offset);
			if (this.offsets.size() > 1)
			{
				Collections.sort(this.offsets);
			}
		}
		catch (MergerException e)
		{
			throw e;
		}
		Object[] sorted = this.offsets.toArray();
		int[] sectionOffsets = new int[this.offsets.size()];
		for (int i = 0; i < this.offsets.size(); ++i)
		{
			sectionOffsets[i] = (Integer) sorted[i];
			if(g==null) break;
		}
		try
		{
			this.xrefTable.updateOffsets(sectionOffsets, this.xrefOffset);
			if (this.rootObject == null)
			{
				return;
			}
			if (this.rootObject.getType() == ObjectType.NULLOBJECT)
			{
				return;
			}
		}
		catch (MergerException e)
		{
			throw e;
		}
		PdfArray pagesArray = (PdfArray) this.pagesRef.resolve(context);
		PdfDictionary rootDict = (PdfDictionary) this.rootObject.resolve(context);
		this.document.setSecurityHandler(SecurityHandler.create(rootDict,
				this.document.getPassword(),
				(PdfString) pagesArray.getItem(0), context));
	}

	/**
	 * 目录对象的引用
	 * @param rootRef 目录的引用
	 */
	void setRootRef(PdfReference rootRef) throws Exception
	{
		try
		{
			if (this.rootRef == null)
			{
				this.rootRef = rootRef;
			}
		}
		catch (MergerException e2)
		{
			
			
			throw e2;

		}
	}

	/**
	 * 如果未定义对象，则将对象添加到集合中
	 * 
	 * @param ref 请求添加到对象集合中的 <code>DirectObject</code>
	 * @param id 定义该对象的对象节点的 pdf id
	 * @exception Exception
	 */
	void setObjectIfAbsent(DirectObject ref, int id) throws Exception
	{
		try
		{
			if (this.objects[id] == null)
			{
				this.objects[id] = ref;
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}
	}

	/**
	 * 如果未定义对象，则将引用添加到 xref 表和对象集合中
	 * 
	 * @param ref 请求添加到对象集合中的 <code>LazyObject</code>
	 * @param id 定义<code>PdfObject</code>的对象节点的 pdf id
	 * @exception Exception
	 */
	void setObjectIfAbsentTracked(LazyObject ref, int id) throws Exception
	{
		try
		{
			if (this.objects[id] == null)
			{
				this.objects[id] = ref;
				this.xrefTable.add(ref);
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}
	}

	/**
	 * Set the root
	 * 
	 * @param s <code>PdfObject</code>
	 * @exception Exception
	 */
	void setRootObject(PdfObject s) throws Exception
	{
		try
		{
			if (this.rootObject == null)
			{
				this.rootObject = s;
			}
		}
		catch (MergerException e)
		{
			
			
			throw e;

		}
	}

	/**
	 * Retrieve the Root Ref
	 * 
	 * @return v 目录的引用
	 */
	public PdfReference getRootRef()
	{
		return this.rootRef;
	}

	/**
	 * Set the max crossref index value read when parsing
	 * 
	 * @param maxXrefIndex 要设置的最大值。
	 */
	void setMaxXrefIndex(int maxXrefIndex)
	{
		this.maxXrefIndex = maxXrefIndex;
	}

	/**
	 * 设置文档信息字典
	 * 
	 * @param infoDict <code>PdfObject</code>
	 */
	void setInfoDict(PdfObject infoDict) throws Exception
	{
		try
		{
			if (this.infoDict == null)
			{
				this.infoDict = infoDict;
			}
		}
		catch (MergerException e2)
		{
			
			
			throw e2;

		}
	}

	/**
	 * 返回文档信息字典
	 * 
	 * @return v <code>PdfObject</code>
	 */
	public PdfObject getInfoDict()
	{
		return this.infoDict;
	}

	/**
	 * 设置 pagesRef 对象（仅在尚未设置时）
	 * @param pagesRef A <code>PdfObject</code>
	 */
	void setPagesRef(PdfObject pagesRef) throws Exception
	{
		try
		{
			if (this.pagesRef == null)
			{
				this.pagesRef = pagesRef;
			}
		}
		catch (MergerException e2)
		{
			
			
			throw e2;

		}
	}

	/**
	 * 返回此结构所属的对象集合的父对象。
	 * 
	 * @return v 这个 <code>PdfDocument</code>。
	 */
	public PdfDocument getDocument()
	{
		return this.document;
	}

	/**
	 * 返回处理过的最大 xref 索引。
	 * 
	 * @return v 处理过的最大索引。
	 */
	public int getMaxXrefIndex()
	{
		return this.maxXrefIndex;
	}

	/**
	 * 返回在此文档中遇到的交叉引用表部分的计数。
	 * @return 已读取的部分数量。
	 */
	public int getDepth()
	{
		return this.depth;
	}

	/**
	 * 返回处理过的最小 xref 索引。
	 * 
	 * @return v 处理过的最小索引。
	 */
	public int getMinIndex()
	{
		return this.minIndex;
	}

	/**
	 * Retrieve an indirect object using the PDF objects number.
	 * @param i The objects number in the PDF file.
	 * @return A <code>LoadableMergeObject</code> at the given object number, null id not found.
	 */
	public LoadableMergeObject getIndirectObject(int i)
	{
		int newLength;
		try
		{
			newLength = this.objects.length;
		}
		catch (MergerException e6)
		{
			
			
			throw e6;

		}
		if (i < 0 || i >= newLength)
		{
			return null;
		}
		else
		{
			return this.objects[i];
		}
	}
	
	/**
	 * Retrieve an indirect object using the PDF objects reference.
	 * @param ref The reference to an object in the PDF file.
	 * @return A <code>LoadableMergeObject</code> at the given object reference.
	 */
	public LoadableMergeObject getIndirectObject(PdfReference ref)
	{
		return this.objects[ref.getObjectNumber()];
	}

	/** The object table of the file: this structure. */
	public PdfFileStructure getObjectTable()
	{
		return this;
	}

	/** Fonts of the document cached by name, shared by its readers. */
	public java.util.HashMap getFontMap()
	{
		return this.document.getCache();
	}

	/** Opens a new context for reading the document. */
	public DocumentContext createContext()
	{
		return this.document.getSource().openContext();
	}

	public DocumentSource getSource()
	{
		return this.document.getSource();
	}

	public DocumentSource getRoot()
	{
		return this.document.getSource();
	}

	/** The source the document is read from, which opens contexts for reading it. */
	public DocumentSource getParser()
	{
		return this.document.getSource();
	}

	/** The encryption of the document, or null when it is not encrypted. */
	public SecurityHandler getEncryption()
	{
		return this.document.getSecurityHandler() == null ? null : new SecurityHandler(this.document.getSecurityHandler());
	}
}
