/*
 * Assigns PDF object numbers to resources and reuses numbers for repeats. add first looks up the
 * resource's uid in the inherited object-number map. For a new image it also compares the data's
 * digest, its length and two integers with earlier images held in imageCache; the image is either
 * a stream inside a FormDictionary or an ImageData. On a match add returns the earlier object
 * number. Otherwise the resource is appended and mapped to the current number, and the counter
 * advances by getRequiredPdfObjects.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.CachedImageEntry;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.merger.FormDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.StreamObject;

import java.security.MessageDigest;
import java.util.ArrayList;

public class OptimizedResourceList extends ResourceTable
{
    /**
     * Resolved once when the class loads; this is the MessageDigest algorithm that computeDigest
     * uses.
     */
    private static final String digestAlgorithm = decodeString( 0x17, prepareChars(""));
    /**
     * Holds the entries of earlier images; it is null after clearImageCache until add creates a
     * new list.
     */
    private ArrayList imageCache = new ArrayList();
    
    
    public OptimizedResourceList( int initialResourceCapacity )
    {
        super( initialResourceCapacity );
    }
    
    public OptimizedResourceList( int initialObjectNumber, int initialResourceCapacity )
    {
        super( initialObjectNumber, initialResourceCapacity );
    }
    
    /**
     * Returns the object number of the first entry whose getWidth, getHeight and getLength equal
     * the two integers and the length and whose digest matches. It returns -1 when nothing matches
     * or the cache is null.
     */
    private int findExistingImage( int length, byte digest[], int bitsPerComponent, int colorSpace )
    {
        String strings[ ] = DocumentWriter.getStrings(); 
        if( imageCache != null )
            for( int i=0; i<imageCache.size(); i++ ) 
            {
                final CachedImageEntry cie = (CachedImageEntry)imageCache.get( i );
                
                if( cie.getWidth() == bitsPerComponent && cie.getHeight() == colorSpace && cie.getLength() == length )
                    if( bytesEqual( digest, cie.getDigest() ) )
                    {
                        final Long uid = new Long( cie.getUid() );
                        // Maps the match back through its uid, so the returned number is the one
                        // add recorded for that resource.
                        return Integer.parseInt("" + getObjectNumbers().get( uid ));
                    }
                
                 if( strings != null )
                     break;
            }
        return -1;
    }
    
    
    private boolean bytesEqual( byte digest[], byte bytes[] )
    {
        
        String strings[ ] = DocumentWriter.getStrings(); 
        // Arrays of different lengths never match; otherwise the bytes are compared in order.
        if( digest.length == bytes.length )
            for( int i=0; i<digest.length; i++ )
            {
                if( digest[i] != bytes[i] )
                    return false;
                
                if( strings != null )
                    break;
            }
        else
            return false;

        return true;
    }
    
    /**
     * Returns null if the digest can't be computed, because every exception is caught.
     */
    private byte[] computeDigest( byte bytes[] )
    {
        byte ab[ ] = null;
        
        try
        {
            final MessageDigest md = MessageDigest.getInstance( digestAlgorithm );
            ab = md.digest( bytes );
        }
        catch( Exception ex ){ }
        
        return ab;
    }
    
    /**
     * XORs each char with c and with one of seven values picked by its position modulo 7, then
     * interns the result.
     */
    private static String decodeString( final int c, final char[] chars ) {
        final int len = chars.length;
        char newline = ' ';
        for  (int abc = 0; len > abc; abc++) {
                switch  (abc % 7) {
                        case 0:newline = 121;break;
                        case 1:newline = 41;break;
                        case 2:newline = 69;break;
                        case 3:newline = 118;break;
                        case 4:newline = 127;break;
                        case 5:newline = 7;break;
        
                        default:newline = 78;break;
                }
                chars[abc] = (char) (c ^ newline ^ chars[abc]);
        }
        return new String(chars).intern();
    }


    /**
     * Alters only a one-char string, by XOR with a constant; longer or empty input passes through
     * unchanged.
     */
    private static char[] prepareChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4E);
        }
        return chars;
    }
    
    @Override
    public int add( Resource resource )
    {
        Long uid = new Long( resource.getUid() );
        
        // A resource already seen by uid keeps its first object number and allocates nothing.
        if( super.getObjectNumbers().containsKey( uid ) )
        {
            return Integer.parseInt("" + super.getObjectNumbers().get( uid ));
        }
        else
        { 
            if( resource instanceof FormDictionary )
            {
                FormDictionary formDictionary = (FormDictionary)resource;
                long formDictUid = formDictionary.getUid();
                PdfObject pdfObject = formDictionary.getPdfObject();
                
                if( pdfObject instanceof StreamObject && ((StreamObject)pdfObject).isImage() ) 
                {
                    StreamObject streamObject = (StreamObject)pdfObject;
                    byte[] data = streamObject.getStreamData();
                    byte[] digest = computeDigest(data);
                    int colorSpace = streamObject.getColorSpace();
                    int refCode = streamObject.getRefCode();
                    
                    // Only a positive result counts as a hit; -1 means no earlier image matched.
                    int existing = findExistingImage( data.length, digest, colorSpace, refCode );
                    if( existing > 0 ) return existing;
                    // Stores colorSpace and refCode in the width and height slots, in the same
                    // order findExistingImage was given them above.
                    CachedImageEntry cie = new CachedImageEntry( colorSpace, refCode, digest, data.length, formDictUid );
                    
                    if( imageCache == null ) imageCache = new ArrayList();
                    imageCache.add(cie);
                }
            }
            else if( resource instanceof ImageData )
                {
                    ImageData imageData = (ImageData)resource;
                    byte[] data = imageData.getData();
                    byte[] digest = computeDigest(data);
                    int width = imageData.getWidth();
                    int height = imageData.getHeight();
                    long imageUid = resource.getUid();
                    
                    int existing = findExistingImage( data.length, digest, width, height );
                    if( existing > 0 ) return existing;
                    
                    CachedImageEntry cie = new CachedImageEntry( width, height, digest, data.length, imageUid );
                    
                    if( imageCache == null ) imageCache = new ArrayList();
                    imageCache.add(cie);
                }
            
            // Example: with the counter at 12 and a resource needing 3 objects, this resource gets
            // 12 and the next one starts at 15.
            int currentObject = super.getCurrentObjectNumber();
            super.getResources().add( resource );
            super.getObjectNumbers().put( new Long( resource.getUid() ), new Integer( currentObject ) );

            super.setCurrentObjectNumber( super.getCurrentObjectNumber()+ 
                                    resource.getRequiredPdfObjects() );
            
            return currentObject;
        }
    }
    
    @Override
    void clearImageCache()
    {
        // Later images are not matched against earlier ones, and the first new image recreates the
        // list.
        imageCache = null;
    }
}
