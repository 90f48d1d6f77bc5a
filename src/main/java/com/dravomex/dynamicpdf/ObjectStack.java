package com.dravomex.dynamicpdf;

/**
 * Representa una estructura de objeto en una pila LIFO.
 */
public class ObjectStack implements Cloneable {

	private java.util.ArrayList items = null;
	private int front = -1;
	private int rear = -1;
	
	private static final String cloneErrorPrefix = decode(49, toChars(""));

	// Descifra una cadena constante de la clase.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 95;
					break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x5f;
		}
		return chars;
	}
		
	/**
	 * Devuelve un clon de la pila de objeto.
	 * @return Nuevo ObjectStack.
	 */
	public ObjectStack cloneMe(){
		try
		{
			return (ObjectStack) this.clone();
		} 
		catch (CloneNotSupportedException e)
		{
			throw new GeneratorException(ObjectStack.cloneErrorPrefix + e);
		}
	}

	/**
	 * Constructor de ObjectStack, crea una nueva instancia de esta 
	 * clase.
	 */
	public ObjectStack() 
	{}
	
	/**
	 * Obtiene la parte frontal de la estructura de datos de ObjectStack sin 
	 * de hecho sacarlo de la pila.
	 * @return int 
	 */
	public int getFront(){
		return this.front;
	}

	/**
	 * Obtiene el siguiente elemento en el ObjectStack
	 * @return Objeto 
	 */
	public Object getNext(){
		return items.get(this.front + 1);
	}

	/**
	 * Indica si hay algún objeto en la pila
	 * @return boolean
	 */
	public boolean hasNext() throws GeneratorException
	{
		try {
			if(this.front == (this.items.size() - 1)){
				return false;
			}
			else{
				return true;
			}
		} 
		catch (GeneratorException e)
		{
			throw e;
		}
	}
	
	/**
	 * Indica si el ObjectStack está vacío
	 * @return boolean
	 * @throws GeneratorException
	 */
	public boolean isEmpty() throws GeneratorException{
		try {
			if(this.front == this.rear)
				return true;
			else
				return false;
		}
		catch(GeneratorException e){
			throw e;
		}
	}

	/**
	 * Indica si el ObjectStack tiene objetos
	 * @return boolean
	 * @throws GeneratorException
	 */
	public boolean isNull() throws GeneratorException {
		try {
			if(this.items.size() < 1)
				return false;
			else
				return true;
		}
		catch(GeneratorException e){
			throw e;
		}
	}

	/**
	 * Devuelve la longitud de la matriz de los objetos
	 * @return int
	 * @throws GeneratorException
	 */
	public int length() throws GeneratorException{
		try {
			if(this.items == null)
				return 0;
			else
				return this.items.size();
		}
		catch(GeneratorException e){
			throw e;
		}
	}

	/**
	 * Saca un objeto de la pila.
	 * @return Objeto
	 */
	public Object pop() throws GeneratorException{
		try {
			if(this.front == this.rear){
				return null;
			}
			else{
				this.front = this.front + 1;
				return items.get(this.front);
			}
		}
		catch(GeneratorException e){
			throw e;
		}
	}

	/**
	 * Inserta un objeto en la pila.
	 */
	public void push(Object obj) throws GeneratorException{
		try {
			int[] flags = com.dravomex.dynamicpdf.ReadCursor.getFlags();

			// if first item then create a stack
			if(this.items == null)
			{
				this.items = new java.util.ArrayList();
				this.items.add(obj);
				this.rear += 1;
				// Sin indicadores el objeto se agrega una segunda vez
				if (flags == null)
				{
					this.items.add(obj);
					this.rear += 1;
				}
			}
			else
			{
				this.items.add(obj);
				this.rear += 1;
			}
		}
		catch(GeneratorException e){
			throw e;
		}
	}

	/**
	 * Restablece la pila.
	 */
	public void reset(){
		this.front = -1;
	}
		
}
