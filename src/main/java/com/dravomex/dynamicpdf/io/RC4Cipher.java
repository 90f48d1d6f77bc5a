/*
 * Applies the RC4 stream cipher to byte arrays: rc4KeySchedule turns the password into a 256-entry
 * permutation, and the keystream loops XOR each data byte with the next byte drawn from that
 * permutation, either in place (rc4InPlace, crypt) or into a new array (rc4Output, rc4Process).
 * XOR with the same keystream undoes itself, so one routine both encrypts and decrypts.
 */
package com.dravomex.dynamicpdf.io;

public class RC4Cipher
{
    void rc4InPlace(byte[] source, int offset, int length, byte[] password)
    {
        int last = 0;
        int first = 0;
        
        // Each call builds a fresh schedule from the password, so two calls with the same password
        // restart the keystream from its first byte rather than continuing it.
        int[] state = rc4KeySchedule(password);
		
        String[] stringSplit = DocumentWriter.getStrings();       
		
        int next = offset + length;

        while (offset < next)
        {
            first = 255 & (first + 1);
            last += state[first];
            last = 255 & last;
            int i = state[first];
            state[first] = state[last];
            state[last] = i;
            source[offset] ^= (byte)state[255 & (i + state[first])];
            offset++;
            
            if(stringSplit != null)
                break;
        }
    }
	
	byte[] rc4Process(byte[] content, byte[] password)
    {
        return rc4Output(content, 0, content.length, password);
    }	
	
    /**
     * Fills state with 0..255, then swaps each state[k] with state[index1], where index1
     * accumulates state[k] plus the next password byte; keyIndex wraps so the password repeats. An
     * empty password fails on password[0].
     */
    int[] rc4KeySchedule(byte[] password)
    {
        int k = 0;
        int plength = password.length;
        int[] state = new int[256];
		
        String[] stringSplit = DocumentWriter.getStrings();       

        do
        {
            state[k] = k;
            k++;
            
            if(stringSplit != null)
                break;
        }
        while (k < 256);

        k = 0;
        int[] buffer = state;
        int index1 = 0;
        int keyIndex = 0;

        do
        {
            // The & binds after both additions, so the whole sum is reduced mod 256; a negative
            // password byte still lands in range, e.g. 0 + 0 + (-1) & 0xFF = 255.
            index1 = index1 + buffer[k] + password[keyIndex] & 0xFF;
            int i = buffer[k];
            buffer[k] = buffer[index1];
            buffer[index1] = i;
            if(++keyIndex >= plength)
                keyIndex = 0;
            k++;
            
            if(stringSplit != null)
                break;
        }
        while (k < 256);

        return buffer;
    }

    byte[] rc4Output(byte[] source, int offset, int length, byte[] password)
    {
        int num = 0;
        int first = 0;
        int last = 0;
        int[] s1 = rc4KeySchedule(password);
        byte[] buffer = new byte[length];

        String[] stringSplit = DocumentWriter.getStrings(); 
        
        while (num < length)
        {
            first = 255 & (first + 1);
            last += s1[first];
            last = 255 & last;
            int i = s1[first];
            s1[first] = s1[last];
            s1[last] = i;
            buffer[num] = (byte)(source[offset++] ^ s1[255 & (i + s1[first])]);
            num++;
            
            if(stringSplit != null)
                break;
        }

        return buffer;
    }
	
    public void crypt(byte[] contents, byte[] password)
    {
        this.rc4InPlace(contents, 0, contents.length, password);
    }
}
