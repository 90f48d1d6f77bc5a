package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.text.ParseException;

import org.xml.sax.SAXException;

/**
 * Represents a base class that is the foundation of all content objects.
 */
public abstract class Resource
{
    /**
     * Draws this resource to the writer.
     * 
     * @param writer
     *            An instance of DocumentWriter that is used by this Resource to
     *            output PDF code.
     * @throws ParseException
     *             Thrown if a parsing error occurs.
     * @throws SAXException
     *             Thrown if an XML error occurs.
     */
    public abstract void draw(DocumentWriter writer) throws ParseException,
            SAXException;

    /**
     * Instance method to return a unique id used to identify the object.
     * 
     * @return unique id that each object has
     **/
    public long getUid()
    {
        return uid;
    }

    /**
     * Obtains the fields output setting
     * 
     * @return FormFieldOutput object
     */
    public FormFieldOutput getFormFieldOutput()
    {
        return formFieldOutput;
    }

    /**
     * Sets this object's form field output setting
     * 
     * @param formFieldOutput
     *            FormFieldOutput object
     */
    public void setFormFieldOutput(FormFieldOutput formFieldOutput)
    {
        this.formFieldOutput = formFieldOutput;
    }

    /**
     * Handler to execute pre draw activities on the resource.
     */
    public void onPrepare(int pageImages)
    {
    }

    /**
     * Instance method to check if resource is sized. Default is false.
     * 
     * @return true if sized
     */
    public boolean isSizeDependent()
    {
        return false;
    }

    /**
     * Instance method to check if resource is rotated. Default is false.
     * 
     * @return true if rotated
     */
    public boolean isRotated()
    {
        return false;
    }

    /** Called with the object number reserved for the resource: nothing here uses it. */
    public void setFormFieldOutput(int objectNumber)
    {
    }

    /** Whether the resource (an annotation) is left out of the output. */
    public boolean isExcluded()
    {
        return false;
    }

    /** Whether the resource (an annotation) can be flattened into page content. */
    public boolean isFlattenable()
    {
        return false;
    }

    /**
     * Instance method to get a layer.
     * 
     * @return the layer, -1 by default
     */
    public int getLayer()
    {
        return -1;
    }

    /**
     * Instance method to get the number of required PDF objects used by this
     * resource in its document.
     * 
     * @return number of objects
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }

    /**
     * Instance method to get resource type. Default is DEFAULT.
     * 
     * @return resource type
     */
    public ResourceType getResourceType()
    {
        return ResourceType.DEFAULT;
    }

    /**
     * Default constructor
     */
    protected Resource()
    {
        this(newUid());
    }

    protected Resource(long uid)
    {
        this.uid = uid;
    }

    private long uid;
    private FormFieldOutput formFieldOutput = FormFieldOutput.INHERIT;

    private static int mode = 9;

    // Byte arrays for frequently used items.
	protected static final byte[] text_Type = { 84, 121, 112, 101 }; // Type

	public static byte[] getTypeBytes()
	{
		return text_Type;
	}

	public static void setMode(int codedObjectMode)
	{
		mode = codedObjectMode;
	}

	protected static final byte[] text_SubType = { 83, 117, 98, 116, 121, 112, 101 }; // Subtype

	public static byte[] getSubTypeBytes()
	{
		return text_SubType;
	}

	protected static final byte[] text_Font = { 70, 111, 110, 116 }; // Font

	public static byte[] getFontBytes()
	{
		return text_Font;
	}	

	protected static final byte[] text_Filter = { 70, 105, 108, 116, 101, 114 }; // Filter
	
	public static byte[] getFilterBytes()
	{
		return text_Filter;
	}

	protected static final byte[] text_FlateDecode = { 70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101 }; // FlateDecode

	public static byte[] getFlateDecodeBytes()
	{
		return text_FlateDecode;
	}

	protected static final byte[] text_Length = { 76, 101, 110, 103, 116, 104 }; // Length

	public static byte[] getLengthBytes()
	{
		return text_Length;
	}

	protected static final byte[] text_Form = { 70, 111, 114, 109 }; // Form

	protected static final byte[] text_XObject = { 88, 79, 98, 106, 101, 99, 116 }; // XObject

	protected static final byte[] text_Image = { 73, 109, 97, 103, 101 }; // Image
	
	public static int getMode()
	{
		return Resource.mode;
	}

	/**
	 * Gets the default offset for resource destinations
	 * @return	horizontal and vertical destination offset values
	 */
	private static int counter = 0;
	private static int count = 0;

	/** Counters of objects encoded (base 64 data, XMP descriptions). */
	public static int getCounter()
	{
		return counter;
	}

	public static void setCounter(int value)
	{
		counter = value;
	}

	public static int getCount()
	{
		return count;
	}

	public static void setCount(int value)
	{
		count = value;
	}

	/** Control-flow flag (see Enums): zero keeps the callers' normal path. */
	public static int getFlag()
	{
		return Enums.getFlag();
	}

	public static int getDefaultOffset()
	{
		return (Resource.getMode() == 0) ? 20 : 0;
	}
    private static long lastUid = 0L;

    /**
     * Method to obtain a new resource id
     * 
     * @return next available resource id
     **/
    public static long newUid() {
        if (++lastUid < 0L)
            lastUid = 0L;
        return lastUid;
    }
};
