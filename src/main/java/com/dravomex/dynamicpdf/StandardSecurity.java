/*
 * Implements the PDF standard security handler at revision 2 with 40-bit RC4 keys, as the draw
 * output shows. getEncrypter runs the steps in a fixed order: permission bits, the owner entry
 * (MD5 of the padded owner password, whose first 5 bytes key RC4 over the padded user password),
 * the 5-byte file key (MD5 over the padded user password, owner entry, permission bytes and 16
 * file-ID bytes), and then the user entry (the filler RC4-encrypted with that key). One static
 * RC4Cipher is shared by all instances, and one MessageDigest object is reused across the steps.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.RC4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StandardSecurity extends Security {
	
	private static final String[] stringTable;
	
	static {
		// Unpacks the length-prefixed string table
		String tempArray[] = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char partLength = ' ';
		while (true)
		{
			int start = end + 1;
			String part = decodeString(56, toXorChars(""));
			int next = index + 1;
			tempArray[index] = part;
			end = partLength + start;
			if (end >= length)
			{
				break;
			}
			partLength = "".charAt(end);
			index = next;
		}
		
		stringTable = tempArray;
	}
	
	/**
	 * Static, so every instance encrypts through the same cipher object.
	 */
	private static RC4Cipher rc4 = new RC4Cipher();
	
	public StandardSecurity() {
	}
	
	public StandardSecurity(String userPassword){
		super(userPassword);
	}
	
	public StandardSecurity(String userPassword, String ownerPassword){
		super(userPassword, ownerPassword);
	}

	private byte[] encryptUserPasswordForOwner(MessageDigest messageDigest) {
		byte[] buffer = new byte[5];
		// Only the first 5 bytes of the MD5 hash key RC4, which gives a 40-bit key.
		messageDigest.update(binPassword(super.getOwnerPassword()));
		byte[] hash = messageDigest.digest(); 
		System.arraycopy(hash, 0, buffer, 0, 5);
		byte[] result =binPassword(super.getUserPassword());
		rc4.crypt(result, buffer);
		return result;
	}
	
	/**
	 * Needs binPassword to yield at least 32 bytes, encryptUser 32 bytes and fileId at least 16
	 * bytes, or arraycopy throws. The previous digest() reset the MessageDigest, so this hash
	 * starts fresh.
	 */
	private byte[] computeEncryptionKey(MessageDigest messageDigest, byte[] fileId, byte[] encryptUser, int permFlags) {
		int flag = Enums.getContinueFlag();
		byte[] encryptioKey = new byte[5];
		byte[] fixedFileId = new byte[32 + 32 + 4 + 16];
		System.arraycopy(binPassword(getUserPassword()), 0, fixedFileId, 0, 32);
		System.arraycopy(encryptUser, 0, fixedFileId, 32, 32);
		byte[] permissionFlagsArray = new byte[4];
		
		int shift = 24;
		int index = 3;
		// Stores the flags low byte first: index 3 takes bits 24-31 and index 0 takes bits 0-7, so
		// -4 becomes FC FF FF FF. When Enums.getContinueFlag() returns 0, the loop stops after
		// writing index 3.
		for(; index >= 0; index--, shift -= 8){
			permissionFlagsArray[index] = (byte)((permFlags >> shift) & 255);
			if (flag == 0) {
				break;
			}
		}
		
		System.arraycopy(permissionFlagsArray, 0, fixedFileId, 64, 4);
		System.arraycopy(fileId, 0, fixedFileId, 68, 16);
		messageDigest.update(fixedFileId);
		byte[] digest = messageDigest.digest();
		System.arraycopy(digest, 0, encryptioKey, 0, 5);
		return encryptioKey;
	}
	
	private byte[] encryptFiller(byte[] encryptioKey) {
		byte[] encryptFiller = new byte[32];
		byte[] filler = getFiller();
		// Copies the filler into a 32-byte buffer; a filler longer than 32 bytes would throw.
		System.arraycopy(filler, 0, encryptFiller, 0, filler.length);
		rc4.crypt(encryptFiller, encryptioKey);
		return encryptFiller;
	}
	
	private static char[] toXorChars(String s)
	{
		char stringChars[] = s.toCharArray();
		// Only one-char strings are pre-XORed, with 100, the default-slot key of decodeString.
		if(stringChars.length == 1)
		{
			stringChars[0] ^= 100;
		}
		return stringChars;
	}
	
	private static GeneratorException unwrap(com.dravomex.dynamicpdf.GeneratorException e) {
		return e;
	}
	
	/**
	 * XORs each char in place with symbol and a key cycled by index mod 7, then interns the
	 * result.
	 */
	private static String decodeString(int symbol,
	 char xorChars[])
	{
		int length = xorChars.length;
		for(int i = 0; i < length; i++)
		{
			char current = xorChars[i];
			byte key;
			switch(i % 7)
			{
			case 0: // '\0'
				key = 17;
				break;

			case 1: // '\001'
				key = 8;
				break;

			case 2: // '\002'
				key = 76;
				break;

			case 3: // '\003'
				key = 46;
				break;

			case 4: // '\004'
				key = 58;
				break;

			case 5: // '\005'
				key = 109;
				break;

			default:
				key = 100;
				break;
			}
			xorChars[i] = (char)(key ^ symbol ^ current);
		}
		return (new String(xorChars)).intern();
	}

	
	/**
	 * Starts from -4, which has every bit set except the two lowest. Each denied right clears one
	 * bit: print clears the 4 bit, edit 8, copy 16 and annotations 32. Denying print and copy
	 * gives -8 - 16 = -24. Subtraction clears exactly one bit because that bit is still set at
	 * each step.
	 */
	private int computePermissionFlags(){
		int perms = -4;
		
		try {
			if(!getAllowPrint())
			perms = -8;
		} catch(GeneratorException ge) {
			throw unwrap(ge);
		}
		
		try {
			if(!getAllowEdit())
				perms -= 8;
		} catch(GeneratorException ge) {
			throw unwrap(ge);
		}
		
		try {
			if(!getAllowCopy())
				perms -= 16;
		} catch(GeneratorException ge) {
			throw unwrap(ge);
		}
		
		try {
			if(!getAllowUpdateAnnotsAndFields())
				perms -= 32;
		} catch(GeneratorException ge) {
			throw unwrap(ge);
		}
		
		return perms;
	}

	/**
	 * Writes Filter, R 2, V 1 and a 40-bit Length, and leaves the remaining entries to the
	 * encrypter before the dictionary is closed.
	 */
	public void draw(DocumentWriter writer, Encrypter encrypter) {
		writer.writeDictionaryOpen();
		writer.writeName(text_Filter);
		writer.writeName(text_Standard);
		//R -->
		writer.writeName((byte)82);
		writer.writeNumber(2);

		//V -->
		writer.writeName((byte)86);
		writer.writeNumber1();
		
		//Length -->
		writer.writeName(text_Length);
		writer.writeNumber(40);
		
		encrypter.draw(writer);
		writer.writeDictionaryClose();
	}	
	
	public Encrypter getEncrypter(byte[] id) {
		int permFlags = computePermissionFlags();
		
		MessageDigest messageDigest;
		try {
			messageDigest	= MessageDigest.getInstance("MD5");
		} catch(NoSuchAlgorithmException e){
			throw new GeneratorException(stringTable[0] + e);
		}			
		
		byte encryptUser[] = encryptUserPasswordForOwner(messageDigest);
		
		// Must follow encryptUserPasswordForOwner, because the key hashes that owner entry
		// together with the permission flags.
		byte encryptioKey[] = computeEncryptionKey(messageDigest, id, encryptUser, permFlags);

		// The user entry depends on the finished key, so it is computed last.
		byte encryptFiller[] = encryptFiller(encryptioKey);
		
		return new Encrypter(encryptUser, encryptFiller, encryptioKey, permFlags);
	}

	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_4;
	}
	
	@Override
	public EncryptionMethod getEncryptionMode() {
		return EncryptionMethod.RC4;
	}
	
}
