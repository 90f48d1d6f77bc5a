/*
 * Sends an RFC 3161 timestamp query over HTTP and returns the token from the reply.
 * requestTimestamp builds a TimestampRequest with a random nonce and the given digest, POSTs it
 * with the query and reply media types and optional basic authentication, and reads the reply into
 * memory. It then checks the reply's status, nonce, hash algorithm and message hash, raising
 * TimestampException on any mismatch, and returns the reply's token; a malformed server URL is
 * also reported as a TimestampException.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

public class TimestampClient{

	/**
	 * Holds the HTTP method, header names and values, and the texts of the TimestampException
	 * messages.
	 */
	private static final String[] strings;
	// Decodes the class's string table.
	static {
		char[] chars;
		String[] temp = new String[12]; java.util.Arrays.fill(temp, "");
		int d_index = -1;
		int i = 0;
		int d_size = "".length();
		char c = '\004';
		while (true) {
			d_index++;
			chars = toXorChars("");
			temp[i++] = decodeString(57, chars);
			if ((d_index += c) >= d_size)
				break;
			c = "".charAt(d_index);
		}
		d_size = "".length();
		d_index = -1;
		c = '\r';
		while (true) {
			d_index++;
			chars = toXorChars("");
			temp[i++] = decodeString(3, chars);
			if ((d_index += c) >= d_size)
				break;
			c = "".charAt(d_index);
		}
		// the HTTP transport of RFC 3161 (3.4): a POST of the query, answered by a reply
		temp[0] = "POST";
		temp[5] = "Content-Type";
		temp[3] = "application/timestamp-query";
		temp[6] = "Accept";
		temp[9] = "application/timestamp-reply";
		temp[7] = "Content-Length";
		temp[10] = "Authorization"; // HTTP basic authentication (RFC 7617)
		temp[1] = "Basic ";
		strings = temp;
	}

	private static String decodeString(int d_offset, char[] chars) {
		int d_i = 0;
		for (int d_n = chars.length; d_n > d_i; d_i++) {
			char d_c = chars[d_i];
			switch (d_i % 7) {
			case 0:
				d_c ^= '\033';
				break;
			case 1:
				d_c ^= 'j';
				break;
			case 2:
				d_c ^= 'm';
				break;
			case 3:
				d_c ^= 'p';
				break;
			case 4:
				d_c ^= '~';
				break;
			case 5:
				d_c ^= '0';
				break;
			default:
				d_c ^= 'o';
				break;
			}
			chars[d_i] = (char) (d_offset ^ d_c);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	/**
	 * contentProvider is sent as the message digest and localPath as the hash algorithm name; sign
	 * passes "SHA-256".
	 */
	public byte[] requestTimestamp(final byte[] contentProvider, final String localPath, TimestampServer tsServer)throws Exception {
		Random random = new SecureRandom();
		// 1073741824 is 2^30, so the nonce lies in [0, 2^30) and fits a positive int.
		int nRegisterCode = random.nextInt(1073741824);
		String[] state = Integrity.getFlags();
		TimestampRequest request = new TimestampRequest(localPath, contentProvider, true, nRegisterCode);

		TimestampResponse timestampResponse=null;
		try {
			byte[] requestData = request.encode();
			URL url = new URL(tsServer.getUrl());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(strings[0]);
			connection.setRequestProperty(strings[5], strings[3]);
			connection.setRequestProperty(strings[6], strings[9]);
			// The length is set from the encoded query, so the body is sent with a fixed size.
			connection.setRequestProperty(strings[7], "" + requestData.length);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Basic authentication is added only when both user name and password are non-empty;
			// the value is "Basic " plus Base64 of user:password in the platform's default
			// charset.
			if(!"".equals(tsServer.getUserName()) && !"".equals(tsServer.getPassword()))
				connection.setRequestProperty(strings[10], ""+strings[1] + Base64Encoder.encode((tsServer.getUserName()+":"+tsServer.getPassword()).getBytes()));
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(requestData);
			outputStream.flush();
			InputStream inputStream = connection.getInputStream();
			// At most 16384 bytes are kept; once the buffer is full, read is asked for zero bytes,
			// returns 0 and the loop ends.
			byte[] ba = new byte[16384];
			int nSize2 = inputStream.read(ba, 0, ba.length);
			int nSize1;
			while((nSize1 = inputStream.read(ba, nSize2, ba.length - nSize2)) > 0){
				nSize2 += nSize1;
				if(state == null)break;
			}
			byte[] baResponse = new byte[nSize2];
			System.arraycopy(ba, 0, baResponse, 0, baResponse.length);
			ByteArrayInputStream responseStream = new ByteArrayInputStream(baResponse);
			timestampResponse = new TimestampResponse(responseStream);
			timestampResponse.validate();
		    // RFC 3161 status 0 is granted and 1 grantedWithMods; any other status is rejected.
		    if (timestampResponse.getStatus() != 0 && timestampResponse.getStatus() != 1) {
		          throw new TimestampException(strings[11]);
		    }

			// The reply must echo the nonce sent, which ties it to this request.
			if(request.getNonce() != timestampResponse.getNonce()){
				throw new TimestampException(strings[8]);
			}
			boolean bEqual = true;
			// Only the first 20 bytes of the two message hashes are compared.
			for(int i = 0; i < 20; i++){
				if(request.getMessageHash()[i] != timestampResponse.getMessageHash()[i]){
					bEqual = false;
				}
				if(state == null)break;
			}
			// Hash algorithm names are compared ignoring case.
			if(!request.getHashAlgorithm().equalsIgnoreCase(timestampResponse.getHashAlgorithm()) || !bEqual){
				throw new TimestampException(strings[2]);
			}
		}
		catch (MalformedURLException e) {
			throw new TimestampException(strings[4]);
		}
		catch (IOException e) {
		}
		return timestampResponse.getTimestampToken();
	}
}
