package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.Signer;
import com.dravomex.dynamicpdf.UtcDates;

public class SignatureDictionary extends Resource
{

    private Signer signer;
	
	private String reason;
	
	private String location;
	
	private int objectIndex;
	
    private static final String[] decodedNames;
	
    private static byte[] paddingBytes = null;
    private static byte[] hexDigits = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};

    private static byte[] contentsKey = {67, 111, 110, 116, 101, 110, 116, 115}; // Contents
    private static byte[] byteRangeKey = {66, 121, 116, 101, 82, 97, 110, 103, 101}; // ByteRange
    private static byte[] filterKey = {83, 105, 103}; // Sig
    private static byte[] subFilterKey = {83, 117, 98, 70, 105, 108, 116, 101, 114}; // SubFilter
    private static byte[] nameOneKey = {97, 100, 98, 101, 46, 112, 107, 99, 115, 55, 46, 100, 101, 116, 97, 99, 104, 101, 100}; // adbe.pkcs7.detached
    private static byte[] refKey = {65, 100, 111, 98, 101, 46, 80, 80, 75, 76, 105, 116, 101}; // Adobe.PPKLite
    private static byte[] dataArrayKey = {82, 101, 102, 101, 114, 101, 110, 99, 101}; // Reference
    private static byte[] refTypeKey = {84, 114, 97, 110, 115, 102, 111, 114, 109, 80, 97, 114, 97, 109, 115}; // TransformParams
    private static byte permissionsKey = 'P';
    private static byte versionKey = 'V';
    private static byte[] refTypeKeyTwo = {49, 46, 50}; // 1.2
    private static byte[] dataKey = {84, 114, 97, 110, 115, 102, 111, 114, 109, 77, 101, 116, 104, 111, 100}; // TransformMethod
    private static byte[] sigTypeKey = {68, 111, 99, 77, 68, 80}; // DocMDP
    private static byte[] transformKey = {83, 105, 103, 82, 101, 102}; // SigRef
    private static byte[] nameKey = {78, 97, 109, 101}; // Name
    private static byte[] reasonKey = {82, 101, 97, 115, 111, 110}; // Reason
    private static byte[] locationKey = {76, 111, 99, 97, 116, 105, 111, 110}; // Location
    private static byte signingTimeKey = 'M';

    static
    {
        //Each encoded entry is preceded by its length
        String[] names = new String[2]; java.util.Arrays.fill(names, "");
        int count = 0;
        int length = "".length();
        int end = -1;
        char partLength = '\u0002';
        while (true)
        {
            int start = end + 1;
            String name = xorTransform(87, toXorChars(""));
            int nextCount = count + 1;
            names[count] = name;
            end = partLength + start;
            if (end >= length)
                break;
            partLength = "".charAt(end);
            count = nextCount;
        }
        names[0] = "D:"; // a PDF date (ISO 32000-1, 7.9.4) in UTC
        names[1] = "yyyyMMddHHmmss'Z'";
        decodedNames = names;
    }

    private static int toUnsigned(byte value)
    {
        return (value < 0) ? (value + 256) : value;
    }

    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 0x2E);
        }
        return chars;
    }
	
    private static String xorTransform(int offset, char[] chars)
    {
        int lngChars = chars.length;
        for (int i = 0; lngChars > i; i++)
        {
            int mod;
            switch(i % 7)
            {
                case 0:
                    mod = 24; break;
				case 1:
					mod = 24; break;
				case 2:
					mod = 9; break;
				case 3:
					mod = 73; break;
				case 4:
					mod = 121; break;
				case 5:
					mod = 14; break;
				default:
					mod = 46;
            }
            chars[i] = (char)(chars[i] ^ mod ^ offset);
        }
        return new String(chars).intern();
    }	
	
    public static byte[] toHexBytes(byte[] bool)
        {
            int i = 0;
            byte[] xml = new byte[bool.length * 2];
    		boolean resetCode = ContentWriter.isStandardMode();

            for(int index = 0; index < bool.length; index++)
            {
                xml[i++] = hexDigits[toUnsigned(bool[index]) >> 4];
                xml[i++] = hexDigits[toUnsigned(bool[index]) & 0xF];
                if(!resetCode)
                    break;
            }

            return xml;
        }
	
    public SignatureDictionary(Signer signer, String reason, String location, int objectIndex)
    {
        this.signer = signer;
        this.objectIndex = objectIndex;
        this.reason = reason;
        this.location = location;
    }
	
    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeBeginObject();
        boolean compressed = ContentWriter.isAcrobatMode();
        writer.writeDictionaryOpen();
        Certificate certificate = this.signer.getCertificate();

        //Update the resource array
        writer.getResourceArray()[this.objectIndex].setObjectNumber(writer.getObjectNumber());
        writer.getResourceArray()[this.objectIndex].setCertificate(this.signer.getCertificate().getCertificate());
        writer.getResourceArray()[this.objectIndex].setSignatureInfo(this.signer.getSignatureInfo());       
        writer.getResourceArray()[this.objectIndex].setSignSilently(certificate.getSignSilently());

        //Write the padded contents
        int position = 0;

        writer.writeName(contentsKey);
        writer.getResourceArray()[this.objectIndex].setContentsOffset(writer.getTrailerOffset());        
        
        position = writer.getResourceArray()[this.objectIndex].getContentsLength();

        writer.write(new byte[position]);


        //Write the byte range
        writer.writeName(byteRangeKey);
        writer.getResourceArray()[this.objectIndex].setByteRangeOffset(writer.getTrailerOffset());
        
        if(paddingBytes == null)
            paddingBytes = new byte[] {0x20, 0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20, 0x20, 0x20};

        writer.write(paddingBytes);


        if(writer.getDocument().getSignaturePermissions() != null && writer.getDocument().getSignaturePermissions().getValue() != 0)
        {
            writer.writeName(dataArrayKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(refTypeKey);
            writer.writeDictionaryOpen();
            writer.writeName(permissionsKey);
            writer.writeNumber(writer.getDocument().getSignaturePermissions().getValue());
            writer.writeName(versionKey);
            writer.writeName(refTypeKeyTwo);
            writer.writeName(text_Type);
            writer.writeName(refTypeKey);
            writer.writeDictionaryClose();
            writer.writeName(dataKey);
            writer.writeName(sigTypeKey);
            writer.writeName(text_Type);
            writer.writeName(transformKey);
            writer.writeDictionaryClose();
            writer.writeArrayClose();
        }
        
        writer.writeName(text_Type);
        writer.writeName(filterKey);
        writer.writeName(subFilterKey);
        writer.writeName(nameOneKey);
        writer.writeName(text_Filter);
        writer.writeName(refKey);
        writer.writeName(signingTimeKey);        
        
        writer.writeText(new StringBuffer().append(decodedNames[0]).append(UtcDates.utcDate(
			decodedNames[1])).toString());
        writer.writeName(nameKey);
        writer.writeText(this.signer.getCertificate().subjectName());

        if(this.reason != null && this.reason.length() > 0)
        {
            writer.writeName(reasonKey);
            writer.writeText(this.reason);
        }

        if(this.location != null && this.location.length() > 0)
        {
            writer.writeName(locationKey);
            writer.writeText(this.location);
        }

        writer.writeDictionaryClose();
        writer.writeEndObject();
        if(compressed)
            Resource.setMode(Resource.getMode() + 1);
    }

	@Override
	public int getRequiredPdfObjects()
	{
		return 1;
	}
	
	@Override
    public ResourceType getResourceType()
    {
        return ResourceType.DEFAULT;
    }
		
}
