package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.DictEntry;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.ElementTree;
import com.dravomex.dynamicpdf.merger.MergedStructureElement;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Root of the structure hierarchy of a tagged PDF document. It holds the
 * structure elements, the role map, the class map and the attribute classes
 * and writes them to the output.
 */
public class StructureTreeRoot extends Resource
{
	static
	{
		// decodes the label table in two runs of length-prefixed chunks
		int secondOffset = -1;
		String[] decoded = new String[ 4 ]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		int nextIndex;
		while ( true )
		{
			int start = offset + 1;
			String value = decodeChars( 34, toCharBuffer( "" ) );
			nextIndex = index + 1;
			decoded[ index ] = value;
			offset = chunkLength + start;
			if ( offset >= length )
			{
				break;
			}
			chunkLength = "".charAt( offset );
			index = nextIndex;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0005';
		while ( true )
		{
			secondOffset++ ;
			String value = decodeChars( 123, toCharBuffer( "" ) );
			int followingIndex = nextIndex + 1;
			decoded[ nextIndex ] = value;
			secondOffset += secondChunkLength;
			if ( secondOffset >= secondLength )
			{
				break;
			}
			secondChunkLength = "".charAt( secondOffset );
			nextIndex = followingIndex;
		}
		labels = decoded;

		rootTypeName = new byte[] { 83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116 }; // StructTreeRoot
		roleMapName = new byte[] { 82, 111, 108, 101, 77, 97, 112 }; // RoleMap
		classMapName = new byte[] { 67, 108, 97, 115, 115, 77, 97, 112 }; // ClassMap
		parentTreeNumbersName = new byte[] {};
		parentTreeName = new byte[] { 80, 97, 114, 101, 110, 116, 84, 114, 101, 101 }; // ParentTree
		idTreeName = new byte[] { 73, 68, 84, 114, 101, 101 }; // IDTree
		kidsName = ( byte ) 'K';
		structParentsName = new byte[] { 80, 97, 114, 101, 110, 116, 84, 114, 101, 101, 78, 101, 120, 116, 75, 101, 121 }; // ParentTreeNextKey
		idNumbersName = new byte[] { 78, 97, 109, 101, 115 }; // Names
		pageName = new byte[] {};
		typeName = ( byte ) 'S';
		kindName = new byte[] { 68, 111, 99, 117, 109, 101, 110, 116 }; // Document
		pageRefName = new byte[] {};
		parentName = ( byte ) 'P';
	}

	/**
	 * The <code>StructureTreeRoot</code> class constructor.
	 */
	public StructureTreeRoot()
	{
		super( Resource.newUid() );
	}

	private static String decodeChars( int key, char[] chars )
	{
		int length = chars.length;
		for ( int i = 0; length > i; i++ )
		{
			char c = chars[ i ];
			switch ( i % 7 )
			{
				case 0 :
					c ^= 87;
					break;
				case 1 :
					c ^= 55;
					break;
				case 2 :
					c ^= 17;
					break;
				case 3 :
					c ^= 3;
					break;
				case 4 :
					c ^= 90;
					break;
				case 5 :
					c ^= 73;
					break;
				default :
					c ^= 107;
					break;
			}
			chars[ i ] = ( char ) ( key ^ c );
		}
		return new String( chars ).intern();
	}

	private void collectReferences( int key, PdfObject value, DocumentContext context )
	{
		PdfArray array;
		int continueFlag = Enums.getContinueFlag();
		ObjectIdEntry entry = null;
		int entryIndex = indexOfObject( key );
		if ( entryIndex == -1 )
		{
			entry = new ObjectIdEntry( key );
		}
		else
		{
			entry = ( ObjectIdEntry )pageEntries.get( entryIndex );
		}
		if ( value.getType() == ObjectType.REFERENCEOBJECT )
		{
			int[] references;
			if ( value.resolve( context ) != null )
			{
				if ( value.resolve( context ).getType() == ObjectType.DICTIONARYOBJECT )
				{
					references = new int[ 1 ];
					references[ 0 ] = ( ( PdfReference )value ).getObjectNumber();

					entry.getReferences().add( references );
				}
				else
				{
					if ( value.resolve( context ).getType() == ObjectType.ARRAYOBJECT )
					{
						int index = 0;
						array = ( PdfArray )value.resolve( context );
						references = new int[ array.size() ];
						while ( index < array.size() )
						{
							if ( array.get( index ).getType() != ObjectType.NULLOBJECT )
							{
								references[ index ] = ( ( PdfReference )array.get( index ) ).getObjectNumber();
							}
							index++ ;
							if ( continueFlag == 0 )
								break;
						}

						entry.getReferences().add( references );
					}
				}
			}
		}
		else
		{
			if ( value.getType() == ObjectType.ARRAYOBJECT )
			{
				int index = 0;
				array = ( PdfArray )value;
				int[] references = new int[ array.size() ];
				while ( index < array.size() )
				{
					if ( array.get( index ).getType() != ObjectType.NULLOBJECT )
					{
						references[ index ] = ( ( PdfReference )array.get( index ) ).getObjectNumber();
					}
					index++ ;
					if ( continueFlag == 0 )
						break;
				}

				entry.getReferences().add( references );
			}
		}
		if ( entry != null && entryIndex == -1 )
		{
			pageEntries.add( entry );
		}
	}

	private void registerAttributes( AttributeClassList list )
	{
		int index = 0;
		int continueFlag = Enums.getContinueFlag();
		if ( list != null )
		{
			if ( attributeClasses == null )
			{
				attributeClasses = new Hashtable( list.size() );
			}
			do
			{
				if ( index >= list.size() )
				{
					return;
				}
				String name = list.getAttributeClass( index ).getName();
				Object existing = attributeClasses.get( name );
				if ( existing == null )
				{
					attributeClasses.put( name, list.getAttributeClass( index ) );
					if ( continueFlag != 0 )
					{
						index++ ;
						continue;
					}
				}
				// a different attribute class under a name already in use is rejected
				if ( list.getAttributeClass( index ) != existing )
				{
					throw new GeneratorException( labels[ 0 ] + name + labels[ 3 ] );
				}
				index++ ;
			}
			while ( continueFlag != 0 );
		}
	}

	private void writeRootDictionary( DocumentWriter writer )
	{
		int index = 0;
		writer.writeBeginObject();
		int continueFlag = Enums.getContinueFlag();
		writer.writeDictionaryOpen();
		writer.writeName( typeName );
		writer.writeName( kindName );
		writer.writeName( parentName );
		writer.writeReference( objectNumber );
		writer.writeName( kidsName );
		int reference = kidsRefNumber;
		writer.writeArrayOpen();
		for ( int slot = 0; slot < kidsIndex.size(); slot++ )
		{
			writer.writeReference( ++reference );
			if ( continueFlag == 0 )
				break;
		}
		Object[] keys = elementIndex.keySet().toArray();
		for ( ; index < keys.length; index++ )
		{
			if ( !( keys[ index ] instanceof MergedStructureElement ) )
			{
				StructureElement element = ( StructureElement )keys[ index ];
				if ( element.isRootKid() )
				{
					writer.writeReference( Integer.parseInt( elementIndex.get( keys[ index ] ).toString() ) );
				}
			}

			if ( continueFlag == 0 )
				break;
		}

		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
		writeParentTreeNumbers( writer );
	}

	private void writeIdTree( DocumentWriter writer, ArrayList list )
	{
		int index = 0;

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName( idNumbersName );
		int stopFlag = Enums.getStopFlag();
		writer.writeArrayOpen();
		while ( index < list.size() )
		{
			writer.writeText( list.get( index ).toString() );
			writer.writeReferenceShallow( ( ( Integer )elementIndex.get( list.get( index ) ) ).intValue() );
			index++ ;
			if ( stopFlag != 0 )
				break;
		}

		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	private void collectKidsEntries( PdfArray kids, DocumentContext context )
	{
		int stopFlag = Enums.getStopFlag();
		int index = 0;
		PdfArray kidArray = null;
		while ( index < kids.size() )
		{
			DictEntry entry = ( ( PdfDictionary )kids.get( index ).resolve( context ) ).getFirstEntry();
			PdfArray structureTypes = null;
			for ( ; entry != null; entry = entry.getNext() )
			{
				if ( entry.getKey().getNameCode() == 3890035 )
				{
					structureTypes = ( PdfArray )entry.getValue();
				}
				if ( entry.getKey().getNameCode() == 3053875 && entry.getValue().getType() == ObjectType.ARRAYOBJECT )
				{
					kidArray = ( PdfArray )entry.getValue();
				}
				if ( stopFlag != 0 )
					break;
			}

			if ( kidArray != null )
			{
				collectKidsEntries( kidArray, context );
			}
			if ( structureTypes != null )
			{
				collectStructureTypes( structureTypes, context );
			}
			index++ ;
			if ( stopFlag != 0 )
				return;
		}
	}

	private void registerRoleMap( PdfDictionary dictionary )
	{
		DictEntry entry;
		int continueFlag = Enums.getContinueFlag();
		if ( roleMap == null )
		{
			roleMap = new Hashtable();
		}
		for ( entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext() )
		{
			if ( roleMap.containsKey( entry.getKey().getName() ) )
			{
				String name = entry.getKey().getName();
				StandardTagType tagType = TagType.fromName( ( ( NameObject )entry.getValue() ).getName() );

				if ( roleMap.get( name ) != tagType )
				{
					// the name is taken by another type, so a numbered variant is added
					String uniqueName;
					do
					{
						uniqueName = name + "" + ( ++uniqueCounter );
					}
					while ( roleMap.containsKey( uniqueName ) );
					roleMap.put( uniqueName, tagType );
				}
				if ( continueFlag != 0 )
					continue;
			}

			if ( entry.getValue().getType().equals( ObjectType.NULLOBJECT ) )
			{
				roleMap.put( entry.getKey().getName(), labels[ 1 ] );
				if ( continueFlag != 0 )
					continue;
			}
			roleMap.put( entry.getKey().getName(), TagType.fromName( ( ( NameObject )entry.getValue() ).getName() ) );
			if ( continueFlag == 0 )
				break;
		}
	}

	private void registerPageObject( PdfDictionary dictionary, DocumentContext context )
	{
		int stopFlag = Enums.getStopFlag();
		if ( classMap == null )
		{
			classMap = new Hashtable();
		}
		for ( DictEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext() )
		{
			if ( !classMap.containsKey( entry.getKey().getName() ) )
			{
				classMap.put( entry.getKey().getName(), entry.getValue() );
				if ( entry.getValue().getType() == ObjectType.ARRAYOBJECT )
				{
					pendingCount += ( ( PdfArray )entry.getValue() ).size();
				}
				if ( entry.getValue().getType() == ObjectType.REFERENCEOBJECT )
				{
					pendingCount++ ;
				}
			}
			if ( includeFlag && !suppressed )
			{
				suppressed = containsStructure( entry.getValue(), context );
			}
			if ( stopFlag != 0 )
				break;
		}
	}

	private static boolean isInlineOnly( DictEntry entry )
	{
		boolean checked = false;
		boolean found = false;
		int stopFlag = Enums.getStopFlag();
		while ( !found && entry != null )
		{
			switch ( entry.getKey().getNameCode() )
			{
				case 15 :
					if ( 665046161 == ( ( NameObject )entry.getValue() ).getNameCode() )
					{
						found = true;
					}
					checked = true;
					break;
			}

			if ( checked )
				break;
			entry = entry.getNext();
			if ( stopFlag != 0 )
				break;
		}

		return found;
	}

	/**
	 * Searches a PDF object, following arrays and references, for a
	 * dictionary that {@link #isInlineOnly} accepts.
	 * 
	 * @param object
	 *            The object to search
	 * @param context
	 *            Used for dereferencing
	 */
	public static boolean containsStructure( PdfObject object, DocumentContext context )
	{
		boolean found = false;
		int stopFlag = Enums.getStopFlag();
		if ( object.getType() == ObjectType.DICTIONARYOBJECT )
		{
			found = isInlineOnly( ( ( PdfDictionary )object ).getFirstEntry() );
			if ( stopFlag == 0 )
				return found;
		}
		if ( object.getType() == ObjectType.ARRAYOBJECT )
		{
			int index = 0;

			while ( !( found ) && ( index < ( ( PdfArray )object ).size() ) )
			{
				found = containsStructure( ( ( PdfArray )object ).get( index ), context );
				index++ ;
				if ( stopFlag != 0 )
					break;
			}

			if ( stopFlag == 0 )
				return found;
		}
		if ( object.getType() == ObjectType.REFERENCEOBJECT )
		{
			found = containsStructure( object.resolve( context ), context );
		}
		return found;
	}

	private static char[] toCharBuffer( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length == 1 )
		{
			chars[ 0 ] ^= 107;
		}
		return chars;
	}

	/**
	 * Within each run of entries with the same order, sorts the entries by
	 * index.
	 * 
	 * @param entries
	 * @param size
	 * @return the sorted element array
	 */
	public static ElementEntry[] sortElements( ElementEntry[] entries, int size )
	{
		int continueFlag = Enums.getContinueFlag();
		int i = 0;
		while ( i < size )
		{
			int j = i + 1;
			while ( j < size )
			{
				if ( entries[ i ].getOrder() == entries[ j ].getOrder() )
				{
					if ( entries[ i ].getIndex() > entries[ j ].getIndex() )
					{
						ElementEntry swap = entries[ i ];
						entries[ i ] = entries[ j ];
						entries[ j ] = swap;
						if ( continueFlag == 0 )
							j = size;
					}
				}
				else
				{
					// the run of equal order has ended
					j = size;
				}
				j++ ;
				if ( continueFlag == 0 )
					break;
			}
			i++ ;
			if ( continueFlag == 0 )
				return entries;
		}
		return entries;
	}

	private boolean suppressed = false;

	private ElementTree pageElementTree = null;

	private static byte[] rootTypeName;

	private static byte[] roleMapName;

	private static byte[] classMapName;

	private static byte[] parentTreeNumbersName;

	private static byte[] parentTreeName;

	private static byte[] idTreeName;

	private static byte kidsName;

	private static byte[] structParentsName;

	private static byte[] idNumbersName;

	private static byte[] pageName;

	private static byte typeName;

	private static byte[] kindName;

	private static byte[] pageRefName;

	private static byte parentName;

	private Object owner;

	private PageTable pages = new PageTable( 10 );

	private ElementEntryList elements = new ElementEntryList( 10 );

	/**
	 * The structure elements and their object numbers
	 */
	private Hashtable elementIndex = new Hashtable();

	private boolean hasElements = false;

	private Object data;

	private ArrayList pageEntries = null;

	private Hashtable kidsIndex = new Hashtable();

	private int pendingCount = 0;

	private int parentSlot = 0;

	private int kidsRefNumber = -1;

	/**
	 * The role map of custom element names to standard element names
	 */
	private Hashtable roleMap;

	private Hashtable classMap = null;

	private Hashtable attributeClasses;

	private final String typeLabel = labels[ 2 ];

	private boolean includeFlag = false;

	private int uniqueCounter = 1;

	/**
	 * The object number of the structure tree root
	 */
	private int objectNumber = -1;

	private int lastElementCount = 0;

	private boolean treeComplete = false;

	/**
	 * The elements that have an identifier
	 */
	private ArrayList idElements = null;

	private static final String[] labels;

	private static GeneratorException rethrow( GeneratorException exception )
	{
		return exception;
	}

	private void writeParentTreeNumbers( DocumentWriter writer )
	{
		int continueFlag = Enums.getContinueFlag();
		int next = 0;
		for ( int slot = 0; slot < kidsIndex.size(); slot++ )
		{
			int last = ( Integer )kidsIndex.get( new Integer( slot ) );
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName( typeName );
			writer.writeName( pageRefName );
			writer.writeName( parentName );
			writer.writeReference( kidsRefNumber );
			boolean kidsWritten = false;
			if ( last > next )
			{
				writer.writeName( kidsName );
				writer.writeArrayOpen();
				if ( last > ( elements.size() - 1 ) )
				{
					last = elements.size() - 1;
				}
				while ( next <= last )
				{
					elements.get( next ).write( writer, -1 );
					next++ ;
					if ( continueFlag == 0 )
						break;
				}

				writer.writeArrayClose();
				next = last + 1;
				kidsWritten = continueFlag != 0;
			}
			if ( !kidsWritten )
			{
				if ( elements.get( next ) != null )
				{
					writer.writeName( kidsName );
					elements.get( next ).write( writer, -1 );
					next = last + 1;
				}
			}
			writer.writeDictionaryClose();
			writer.writeEndObject();
			if ( continueFlag == 0 )
				break;
		}

	}

	/**
	 * Collects the kids and structure types of a structure element.
	 * 
	 * @param object
	 *            The structure element
	 * @param context
	 *            Used for dereferencing
	 */
	private void collectAttributesFrom( PdfObject object, DocumentContext context )
	{
		PdfArray kidArray = null;
		PdfArray structureTypes = null;
		int continueFlag = Enums.getContinueFlag();
		DictEntry entry = ( ( PdfDictionary )object.resolve( context ) ).getFirstEntry();
		for ( ; entry != null; entry = entry.getNext() )
		{
			if ( entry.getKey().getNameCode() == 3890035 )
			{
				structureTypes = ( PdfArray )entry.getValue().resolve( context );
			}
			if ( entry.getKey().getNameCode() == 3053875 && entry.getValue().getType() == ObjectType.ARRAYOBJECT )
			{
				kidArray = ( PdfArray )entry.getValue();
			}
			if ( continueFlag == 0 )
				break;
		}

		if ( kidArray != null )
		{
			collectKidsEntries( kidArray, context );
		}
		if ( structureTypes != null )
		{
			collectStructureTypes( structureTypes, context );
		}
	}

	private void collectStructureTypes( PdfArray array, DocumentContext context )
	{
		int continueFlag = Enums.getContinueFlag();
		if ( pageEntries == null )
		{
			pageEntries = new ArrayList();
		}
		int index = 0;
		// the array holds pairs of a number key and its value
		while ( index < array.size() )
		{
			if ( array.get( index ).getType() == ObjectType.NUMBEROBJECT )
			{
				if ( array.get( index + 1 ) != null )
				{
					int key = ( ( NumberObject )array.get( index ) ).getIntValue();
					index++ ;
					collectReferences( key, array.get( index ), context );
					if ( continueFlag == 0 )
						index++ ;
				}
			}
			else
			{
				index++ ;
			}
			index++ ;
			if ( continueFlag == 0 )
				break;
		}

	}

	private void detachOrRemoveRoot( StructureElement element )
	{
		String uniqueName = null;

		int continueFlag = Enums.getContinueFlag();
		if ( element.getTagType() != null )
		{
			if ( element.getTagType().isNamed() )
			{
				if ( roleMap == null )
				{
					roleMap = new Hashtable( 3 );
				}
				NamedTagType tagType = ( NamedTagType )element.getTagType();
				Object existing = roleMap.get( tagType.getName() );

				if ( existing == null )
				{
					roleMap.put( tagType.getName(), tagType.getTagType() );
					if ( continueFlag != 0 )
						return;
				}
				if ( ( TagType )existing != tagType.getTagType() )
				{
					// the name is taken by another type, so the tag is renamed
					do
					{
						uniqueName = tagType.getName() + "" + ( ++uniqueCounter );
					}
					while ( roleMap.containsKey( uniqueName ) );

					tagType.setName( uniqueName );
					element.updateTagType( tagType );
					roleMap.put( uniqueName, tagType.getTagType() );
				}
			}
		}
	}

	private void writeRoleMap( DocumentWriter writer )
	{
		Enumeration keys;
		int continueFlag = Enums.getContinueFlag();
		if ( roleMap != null )
		{
			writer.writeName( roleMapName );
			writer.writeDictionaryOpen();
			keys = roleMap.keys();
			while ( keys.hasMoreElements() )
			{
				Object key = keys.nextElement();
				if ( key != null )
				{
					writer.writeName( key.toString() );
					writer.writeName( roleMap.get( key ).toString() );
					if ( continueFlag != 0 )
						continue;
				}

				writer.writeName( key.toString() + labels[ 1 ] );
				if ( continueFlag == 0 )
					break;
			}

			writer.writeDictionaryClose();
		}
	}

	private void removeElement( StructureElement element )
	{
		int stopFlag = Enums.getStopFlag();
		if ( element.getParent() == null )
		{
			if ( elementIndex.containsKey( element ) )
			{
				if ( element.isMarkedForRemoval() )
				{
					elementIndex.remove( element );
					removeFromParentTree( element );
					if ( stopFlag != 0 )
					{
						detachElement( element );
					}
					return;
				}
			}

			return;
		}
		detachElement( element );
	}

	private void writeAttributeClasses( DocumentWriter writer )
	{
		int stopFlag = Enums.getStopFlag();
		if ( attributeClasses != null )
		{
			Enumeration classes = attributeClasses.elements();
			do
			{
				if ( classes.hasMoreElements() )
				{
					AttributeClass attributeClass = ( AttributeClass )classes.nextElement();
					attributeClass.writeObject( writer );
				}
				else
				{
					return;
				}
			}
			while ( stopFlag == 0 );
		}
	}

	private int indexOfObject( int key )
	{
		ObjectIdEntry entry;
		int result = -1;
		int stopFlag = Enums.getStopFlag();
		if ( pageEntries != null )
		{
			int index = 0;
			do
			{
				if ( index >= pageEntries.size() )
				{
					break;
				}
				entry = ( ObjectIdEntry )pageEntries.get( index );
				if ( entry.getKey() == key )
				{
					result = index;
					break;
				}
				index++ ;
			}
			while ( stopFlag == 0 );
		}
		return result;
	}

	private void removeFromParentTree( StructureElement element )
	{
		int slot = 0;
		int index = 0;
		int continueFlag = Enums.getContinueFlag();
		index = 0;
		while ( index < elements.size() )
		{
			if ( !elements.get( index ).isMarkedContent() && ( ( StructureElementEntry )elements.get( index ) ).getElement() == element )
			{
				elements.remove( elements.get( index ) );
				slot = 0;
				while ( slot < kidsIndex.size() )
				{
					int last = ( Integer )kidsIndex.get( new Integer( slot ) );
					if ( last >= index )
					{
						last-- ;
						kidsIndex.put( new Integer( slot ), new Integer( last ) );
						int following = slot + 1;
						while ( following < kidsIndex.size() )
						{
							last = ( Integer )kidsIndex.get( new Integer( following ) );
							last-- ;
							kidsIndex.put( new Integer( following ), new Integer( last ) );
							following++ ;
							if ( continueFlag == 0 )
								break;
						}

						if ( continueFlag != 0 )
							break;
					}
					slot++ ;
					if ( continueFlag == 0 )
						break;
				}
			}
			index++ ;
			if ( continueFlag == 0 )
				break;
		}
	}

	private void purgeRemovedElements()
	{
		StructureElement element;
		Object[] keys = elementIndex.keySet().toArray();
		int stopFlag = Enums.getStopFlag();
		for ( int i = 0; i < keys.length; i++ )
		{
			element = ( StructureElement )keys[ i ];
			if ( element.isRemovalCandidate() )
			{
				removeElement( element );
			}

			if ( stopFlag != 0 )
				break;
		}
	}

	/**
	 * Finds a <code>StructureElement</code> for a specified page and content
	 * key.
	 * 
	 * @param page
	 *            The page associated with the content
	 * @param contentKey
	 *            The content key
	 */
	public StructureElement findElement( PdfPage page, int contentKey )
	{
		StructureElement element = null;
		Enumeration keys;
		int stopFlag = Enums.getStopFlag();
		if ( pageElementTree != null )
		{
			int index = 0;
			while ( index < pageElementTree.size() )
			{
				if ( pageElementTree.get( index ).matchesContent( page, contentKey ) )
				{
					element = pageElementTree.get( index );
					break;
				}
				index++ ;
			}
		}
		if ( element == null )
		{
			keys = elementIndex.keys();
			StructureElement found = element;
			while ( keys.hasMoreElements() )
			{
				element = ( StructureElement )keys.nextElement();
				if ( element.matchesContent( page, contentKey ) )
				{
					if ( stopFlag == 0 )
						return element;
				}
				else
				{
					element = found;
				}
				if ( stopFlag != 0 )
					return element;
				found = element;
			}
			return found;
		}
		return element;
	}

	public StructureElement findElementAt( PdfPage page, int first, int second )
	{
		StructureElement element = null;
		Enumeration keys;
		int continueFlag = Enums.getContinueFlag();
		if ( pageElementTree != null )
		{
			int index = 0;
			while ( index < pageElementTree.size() )
			{
				if ( pageElementTree.get( index ).matchesContentAt( page, first, second ) )
				{
					element = pageElementTree.get( index );
					break;
				}
				index++ ;
			}
		}
		if ( element == null )
		{
			keys = elementIndex.keys();
			StructureElement found = element;
			while ( keys.hasMoreElements() )
			{
				element = ( StructureElement )keys.nextElement();
				if ( element.matchesContentAt( page, first, second ) )
				{
					if ( continueFlag != 0 )
						return element;
				}
				else
				{
					element = found;
				}
				if ( continueFlag == 0 )
					return element;
				found = element;
			}
			return found;
		}
		return element;
	}

	public void registerPageObject( int pageIndex, int key )
	{
		pages.add( new PageContentTarget( this, key ), pageIndex );
	}

	public void setPageElement( int pageIndex, int key, StructureElement element )
	{
		pages.get( pageIndex ).getElements().set( key, element );
	}

	public void registerPageFlag( int pageIndex, int key, boolean flag )
	{
		pages.add( new PageContentTarget( this, key, flag ), pageIndex );
	}

	public void loadFromDictionary( Document document, PdfDictionary dictionary, DocumentContext context, int first, int second )
	{
		hasElements = true;
		int stopFlag = Enums.getStopFlag();
		DictEntry entry = dictionary.getFirstEntry();
		PdfObject rootKids = null;
		while ( entry != null )
		{
			switch ( entry.getKey().getNameCode() )
			{
				case 11 :
					rootKids = entry.getValue();
					entry.setIncluded( false );
					if ( stopFlag == 0 )
						break;
					// fall through
				case 152128640 :
					entry.setIncluded( false );
					if ( stopFlag == 0 )
						break;
					// fall through
				case 617873419 :
					collectAttributesFrom( entry.getValue(), context );
					entry.setIncluded( false );
					if ( stopFlag == 0 )
						break;
					// fall through
				case 314491197 :
					PdfDictionary roleMapDictionary = ( PdfDictionary )entry.getValue().resolve( context );
					registerRoleMap( roleMapDictionary );
					entry.setIncluded( false );
					if ( stopFlag == 0 )
						break;
					// fall through
				case 62047363 :
					registerPageObject( ( PdfDictionary )entry.getValue().resolve( context ), context );
					entry.setIncluded( false );
					break;
			}

			entry = entry.getNext();

			if ( stopFlag != 0 )
				break;
		}
		if ( rootKids != null )
		{
			elements.size();
			pageElementTree = new ElementTree();
			pageElementTree.setParentTreeOffset( kidsIndex.size() );
			pageElementTree.load( rootKids, context, this, first, second );
			for ( int i = 0; i < pageElementTree.size(); i++ )
			{
				if ( pageElementTree.get( i ) != null )
				{
					addElement( pageElementTree.get( i ) );
				}

				if ( stopFlag != 0 )
					break;
			}

			for ( int i = 0; i < pageElementTree.size(); i++ )
			{
				if ( !( pageElementTree.get( i ) == null ) )
				{
					if ( !pageElementTree.get( i ).isReferenced() )
					{
						removeElement( pageElementTree.get( i ) );
					}
				}

				if ( stopFlag != 0 )
					break;
			}

			int index = 0;
			while ( !suppressed )
			{
				if ( index >= pageElementTree.size() )
					break;
				if ( pageElementTree.get( index ) != null )
				{
					if ( ( ( MergedStructureElement )pageElementTree.get( index ) ).requiresSuppression() )
					{
						suppressed = true;
						if ( stopFlag == 0 )
							break;
					}
				}
				index++ ;
				if ( stopFlag != 0 )
					break;
			}
			if ( elements.size() > 0 )
			{
				if ( elements.size() != lastElementCount )
				{
					kidsIndex.put( new Integer( parentSlot ), new Integer( elements.size() - 1 ) );
					parentSlot = parentSlot + 1;
					lastElementCount = elements.size();
				}
			}
		}
	}

	/**
	 * Adds an element to the structure tree root
	 */
	public void addElement( StructureElement element )
	{
		int continueFlag = Enums.getContinueFlag();
		if ( element.getIdentifier() != null )
		{
			if ( idElements == null )
			{
				idElements = new ArrayList();
			}
		}
		if ( element.getParent() == null )
		{
			if ( !elementIndex.containsKey( element ) )
			{
				elementIndex.put( element, new Integer( 0 ) );
				elements.add( new StructureElementEntry( element.getOrder(), elements.size(), element ) );
				detachOrRemoveRoot( element );
				registerAttributes( element.getAttributeClasses() );
				if ( continueFlag == 0 )
				{
					addChildElement( element );
				}
			}
			return;
		}
		addChildElement( element );
	}

	public void setElements( ElementEntryList entries )
	{
		elements = entries;
	}

	public void setOwner( Object value )
	{
		owner = value;
	}

	public void setElementIndex( Hashtable table )
	{
		this.roleMap = table;
	}

	public void setTreeComplete( boolean value )
	{
		treeComplete = value;
	}

	public StructureElement getPageElement( int pageIndex, int key )
	{
		return pages.get( pageIndex ).getElements().get( key );
	}

	public void addChildElement( StructureElement element )
	{
		StructureElement parent = element.getParent();

		if ( !elementIndex.containsKey( element ) )
		{
			elementIndex.put( element, new Integer( 0 ) );
			detachOrRemoveRoot( element );
			registerAttributes( element.getAttributeClasses() );
			parent.getKidEntries().add( new StructureElementEntry( element.getOrder(), parent.getKidEntries().size(), element ) );
		}
		if ( !elementIndex.containsKey( parent ) )
		{
			addElement( parent );
		}
	}

	public void setData( Object value )
	{
		this.data = value;
	}

	public void setSuppressed( boolean value )
	{
		this.suppressed = value;
	}

	public int getPageKidCount( int pageIndex )
	{
		return pages.get( pageIndex ).getKidCount();
	}

	public void setIncludeFlag( boolean value )
	{
		includeFlag = value;
	}

	public int[] findIndexesOf( int referenceNumber )
	{
		int[] keys = new int[ 2 ];
		int continueFlag = Enums.getContinueFlag();
		if ( pageEntries != null )
		{
			int entryIndex = 0;
			int count = 0;
			while ( entryIndex < pageEntries.size() )
			{
				ObjectIdEntry entry = ( ObjectIdEntry )pageEntries.get( entryIndex );
				int key = entry.getKey();
				ArrayList references = entry.getReferences();
				int listIndex = 0;

				while ( listIndex < references.size() )
				{
					int[] numbers = ( int[] )references.get( listIndex );
					int i = 0;
					while ( i < numbers.length )
					{
						if ( numbers[ i ] == referenceNumber )
						{
							if ( count >= keys.length )
							{
								int[] newIndexes = new int[ keys.length * 2 ];
								System.arraycopy( keys, 0, newIndexes, 0, keys.length );
								keys = newIndexes;
							}
							keys[ count++ ] = key;
						}
						i++ ;
						if ( continueFlag == 0 )
							break;
					}

					listIndex++ ;
					if ( continueFlag == 0 )
						break;
				}

				entryIndex++ ;
				if ( continueFlag == 0 )
					break;
			}

		}
		return keys;
	}

	/**
	 * Writes the structure tree root and its attribute classes.
	 * 
	 * @param writer
	 */
	@Override
	public void draw( DocumentWriter writer )
	{
		drawStructureTreeRoot( writer );
		writeAttributeClasses( writer );
	}

	public void drawStructureTreeRoot( DocumentWriter writer )
	{
		Object[] keys;
		int continueFlag = Enums.getContinueFlag();
		boolean skipSort = false;
		if ( hasElements )
		{
			purgeRemovedElements();
			skipSort = continueFlag != 0;
		}

		if ( !skipSort && elements.size() > 1 )
		{
			ElementEntry[] entries = elements.toArray();
			Arrays.sort( entries, 0, elements.size() );
			entries = sortElements( entries, elements.size() );
			elements.setEntries( entries );
		}
		writer.writeBeginObject();
		objectNumber = writer.getObjectNumber();
		keys = elementIndex.keySet().toArray();
		for ( int i = 0; i < keys.length; i++ )
		{
			StructureElement element = ( StructureElement )keys[ i ];
			if ( element.getIdentifier() != null )
			{
				if ( idElements == null )
				{
					idElements = new ArrayList();
				}
				idElements.add( element );
			}

			if ( continueFlag == 0 )
				break;
		}

		for ( int i = 0; i < keys.length; i++ )
		{
			StructureElement element = ( StructureElement )keys[ i ];
			int number = writer.getResources().add( element );
			elementIndex.put( element, new Integer( number ) );
			if ( continueFlag == 0 )
				break;
		}
		if ( idElements != null )
		{
			Collections.sort( idElements, new ElementComparator() );
		}
		writer.writeDictionaryOpen();

		writer.writeName( text_Type );
		writer.writeName( rootTypeName );
		int nextObject = objectNumber;
		if ( idElements != null )
		{
			writer.writeName( idTreeName );
			writer.writeReference( ++nextObject );
		}
		writer.writeName( parentTreeName );
		ClassMapReference parentTree = new ClassMapReference( this );
		writer.writeReferenceShallow( writer.getResources().add( parentTree ) );
		boolean classMapWritten = false;
		if ( attributeClasses != null )
		{
			writer.writeName( classMapName );
			writer.writeDictionaryOpen();
			Enumeration names = attributeClasses.keys();
			nextObject++ ;
			int offset = 0;
			while ( names.hasMoreElements() )
			{
				writer.writeName( names.nextElement().toString() );
				writer.writeReferenceShallow( nextObject + offset );
				offset++ ;
				if ( continueFlag == 0 )
					break;
			}
			if ( classMap != null )
			{
				names = classMap.keys();
				while ( names.hasMoreElements() )
				{
					Object name = names.nextElement();
					writer.writeName( name.toString() );
					( ( PdfObject )classMap.get( name ) ).draw( writer );
					if ( continueFlag == 0 )
						break;
				}
			}

			writer.writeDictionaryClose();
			classMapWritten = continueFlag != 0;
		}
		if ( !classMapWritten )
		{
			if ( classMap != null )
			{
				writer.writeName( classMapName );
				writer.writeDictionaryOpen();
				Enumeration names = classMap.keys();
				while ( names.hasMoreElements() )
				{
					Object name = names.nextElement();
					writer.writeName( name.toString() );
					( ( PdfObject )classMap.get( name ) ).draw( writer );
					if ( continueFlag == 0 )
						break;
				}

				writer.writeDictionaryClose();
			}
		}
		writer.writeName( structParentsName );
		writer.writeNumber( writer.getDocument().getParentTreeNextKey() );
		boolean kidsWritten = false;
		if ( !hasElements )
		{
			writer.writeName( kidsName );
			if ( elements.size() == 1 )
			{
				elements.get( 0 ).write( writer, -1 );
				kidsWritten = continueFlag != 0;
			}
			if ( !kidsWritten )
			{
				writer.writeArrayOpen();
				for ( int i = 0; i < elements.size(); i++ )
				{
					elements.get( i ).write( writer, -1 );
					if ( continueFlag == 0 )
						break;
				}

				writer.writeArrayClose();
				kidsWritten = continueFlag != 0;
			}
		}
		if ( !kidsWritten )
		{
			writer.writeName( kidsName );
			nextObject++ ;
			kidsRefNumber = nextObject;
			writer.writeReference( kidsRefNumber );
		}
		writeRoleMap( writer );
		writer.writeDictionaryClose();
		writer.writeEndObject();
		if ( idElements != null )
		{
			writeIdTree( writer, idElements );
		}
		if ( hasElements )
		{
			writeRootDictionary( writer );
		}
	}

	void detachElement( StructureElement element )
	{
		int stopFlag = Enums.getStopFlag();
		StructureElement parent = element.getParent();

		if ( elementIndex.containsKey( element ) )
		{
			boolean removed = false;
			if ( element.isMarkedForRemoval() )
			{
				elementIndex.remove( element );
				parent.removeChild( element );
				removed = stopFlag == 0;
			}
			if ( !removed && element.getKidEntries() != null )
			{
				if ( element.getKidEntries().size() <= 0 )
				{
					parent.removeChild( element );
				}
			}
		}
		if ( !elementIndex.containsKey( parent ) )
		{
			return;
		}
		if ( parent.isRetained() )
		{
			return;
		}

		removeElement( parent );
	}

	/** Structure elements of the marked content of the pages, by struct parents key and marked content id. */
	private Hashtable markedContent = new Hashtable();

	/** Records that marked content mcid of the page with the given struct parents key belongs to element. */
	public void addMarkedContent( int key, int mcid, StructureElement element )
	{
		ArrayList list = ( ArrayList )markedContent.get( new Integer( key ) );
		if ( list == null )
		{
			list = new ArrayList();
			markedContent.put( new Integer( key ), list );
		}
		while ( list.size() <= mcid )
		{
			list.add( null );
		}
		list.set( mcid, element );
	}

	/** The struct parents keys of the pages, by page object number. */
	private Hashtable pageKeys = new Hashtable();

	/** Records the object number of the page with the given struct parents key. */
	public void addEntry( int key, int pageObjectNumber )
	{
		pageKeys.put( new Integer( pageObjectNumber ), new Integer( key ) );
		if ( !markedContent.containsKey( new Integer( key ) ) )
		{
			markedContent.put( new Integer( key ), new ArrayList() );
		}
	}

	/** Records the page with the given struct parents key (an imported page). */
	public void addPage( int key, int pageObjectNumber )
	{
		addEntry( key, pageObjectNumber );
	}

	/**
	 * Records in the parent tree an imported element's kid: marked content (an MCID or a marked-content
	 * reference) on the page with the given object number.
	 */
	public void collectReferences( int pageObjectNumber, PdfObject value, StructureElement element )
	{
		PdfObject mcid = value;
		DictEntry entry = value.getType() == ObjectType.DICTIONARYOBJECT ? ( ( PdfDictionary )value ).getFirstEntry() : null;
		for ( ; entry != null; entry = entry.getNext() )
		{
			if ( entry.getKey().getNameCode() == 3420740 ) // MCID
				mcid = entry.getValue();
		}
		int key = ( ( Integer )pageKeys.get( new Integer( pageObjectNumber ) ) ).intValue();
		addMarkedContent( key, ( ( NumberObject )mcid ).getIntValue(), element );
	}

	public void add( StructureElement element )
	{
		addElement( element );
	}

	/** The elements of the tree (with their object numbers once written). */
	public Hashtable getContentMap()
	{
		return elementIndex;
	}

	public void load( Document document, PdfDictionary dictionary, DocumentContext context, int first, int second )
	{
		loadFromDictionary( document, dictionary, context, first, second );
	}

	public void register( int pageIndex, int key )
	{
		registerPageObject( pageIndex, key );
	}

	/** Whether the imported tags may be unreliable (MarkInfo /Suspects): nothing here uses it. */
	public void setSuspects( boolean value )
	{
	}

	/** Called before the document's resources are written: the tree is complete. */
	public void prepareForOutput()
	{
		treeComplete = true;
	}

	public void setPdfA1a( boolean value )
	{
	}

	/** Writes the parent tree: for each struct parents key, the elements of the page's marked content. */
	void writeParentTree( DocumentWriter writer )
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName( new byte[] { 78, 117, 109, 115 } ); // Nums
		writer.writeArrayOpen();
		Object[] keys = markedContent.keySet().toArray();
		Arrays.sort( keys );
		for ( int i = 0; i < keys.length; i++ )
		{
			writer.writeNumber( ( ( Integer )keys[ i ] ).intValue() );
			ArrayList list = ( ArrayList )markedContent.get( keys[ i ] );
			writer.writeArrayOpen();
			for ( int j = 0; j < list.size(); j++ )
			{
				if ( list.get( j ) == null )
				{
					writer.writeNull();
				}
				else
				{
					writer.writeReference( ( StructureElement )list.get( j ) );
				}
			}
			writer.writeArrayClose();
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	@Override
	public int getRequiredPdfObjects()
	{
		int count = attributeClasses != null ? attributeClasses.size() : 0;
		count += idElements != null ? 1 : 0;
		int rootObjects = 1;

		if ( hasElements )
		{
			rootObjects += kidsIndex.size() + 1;
		}
		return count + rootObjects;
	}

	public int getObjectNumber()
	{
		return objectNumber;
	}

	public Object getOwner()
	{
		return owner;
	}

	public Object getData()
	{
		return data;
	}

	public boolean isTreeComplete()
	{
		return treeComplete;
	}

	public Hashtable getElementIndex()
	{
		return roleMap;
	}

	public ElementEntryList getElements()
	{
		return elements;
	}

	public Hashtable getElementMap()
	{
		return elementIndex;
	}

	public PageTable getPageTable()
	{
		return pages;
	}

	public boolean isSuppressed()
	{
		return suppressed;
	}

	public boolean isIncludeFlag()
	{
		return includeFlag;
	}

	public int getKidsRefNumber()
	{
		return kidsRefNumber;
	}

	public void resetDefaultAttributes()
	{
		int continueFlag = Enums.getContinueFlag();
		for ( Enumeration keys = elementIndex.keys(); keys.hasMoreElements(); )
		{
			StructureElement element = ( StructureElement )keys.nextElement();
			if ( !element.isAttributesLocked() )
			{
				element.setIncludeDefaultAttributes( false );
				element.applyAttributes( null, null, this );
			}
			if ( continueFlag == 0 )
				break;
		}

	}
}
