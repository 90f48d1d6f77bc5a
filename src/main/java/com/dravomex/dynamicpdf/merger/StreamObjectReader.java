/*
 * For a FileInputStream, the reader works through the file channel at a tracked position and keeps
 * an 8 KB window for single-byte reads. Any other stream is read fully into the parent's data and
 * then closed. Whether channel is null decides which path every method takes.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * An <code>ObjectReader</code> over an input stream. A file is read where
 * asked through its channel; any other stream is read at once and closed.
 */
class StreamObjectReader extends ObjectReader
{
	private FileInputStream file;
	private FileChannel channel;
	private int size;
	private int position;
	private byte[] window = new byte[8192];
	private int windowStart;
	private int windowLength;

	StreamObjectReader(InputStream stream) throws IOException
	{
		if(stream instanceof FileInputStream)
		{
			file = (FileInputStream)stream;
			channel = file.getChannel();
			// Files longer than Integer.MAX_VALUE are capped so that every position fits in an
			// int.
			size = (int)Math.min(Integer.MAX_VALUE, channel.size());
			return;
		}
		try
		{
			setData(readAll(stream));
		}
		finally
		{
			// The stream is closed even if reading fails; a file stream, by contrast, stays open
			// until close.
			stream.close();
		}
	}

	static byte[] readAll(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		// The loop stops on the end of the stream (-1) or on a read that returns zero bytes.
		while((count = stream.read(buffer)) > 0)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	// Reads bytes of the file at a position; returns the count read.
	private int readAt(byte[] buffer, int offset, int length, int at)
	{
		try
		{
			ByteBuffer target = ByteBuffer.wrap(buffer, offset, length);
			int total = 0;
			while(target.hasRemaining())
			{
				// Positional channel reads leave the channel's own position unchanged. The loop
				// repeats until the buffer is full or a read returns no bytes, so a short count
				// means the end of the file.
				int count = channel.read(target, (long)at + total);
				if(count <= 0)
					break;
				total += count;
			}
			return total;
		}
		catch(IOException e)
		{
			throw new MergerException(String.valueOf(e));
		}
	}

	@Override
	public int read()
	{
		if(channel == null)
			return super.read();
		if(position >= size)
			return -1;
		// When the position lies outside the window, the window is refilled from the current
		// position. For example, with a window holding bytes 0 to 8191, reading at 9000 reloads it
		// from 9000.
		if(position < windowStart || position >= windowStart + windowLength)
		{
			windowStart = position;
			windowLength = readAt(window, 0, Math.min(window.length, size - position), position);
			if(windowLength <= 0)
				return -1;
		}
		return window[position++ - windowStart] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
	{
		if(channel == null)
			return super.read(buffer, offset, length);
		if(position >= size)
			return -1;
		// Bulk reads bypass the window and go straight to the channel.
		int count = readAt(buffer, offset, Math.min(length, size - position), position);
		position += count;
		return count;
	}

	@Override
	public void seek(int position)
	{
		if(channel == null)
			super.seek(position);
		else
			this.position = Math.max(0, Math.min(position, size));
	}

	@Override
	public int getFilePointer()
	{
		return channel == null ? super.getFilePointer() : position;
	}

	@Override
	public int length()
	{
		return channel == null ? super.length() : size;
	}

	@Override
	public void close()
	{
		if(file != null)
		{
			try
			{
				file.close();
			}
			catch(IOException e)
			{
				throw new MergerException(String.valueOf(e));
			}
			// Clearing file makes a second call to close do nothing.
			file = null;
		}
	}
}
