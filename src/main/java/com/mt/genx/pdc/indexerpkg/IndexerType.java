/*
 * Describes one kind of indexer: a numeric type, the description shown by toString, and a simple
 * class name resolved by reflection.
 */
package com.mt.genx.pdc.indexerpkg;

public class IndexerType
{
	
	String classname;
	String description;
	int type;
		
	public IndexerType(int type,String desc,String classname)
	{
		this.type=type;
		description=desc;
		this.classname=classname;
		
	}
	
	public Class getIndexerClass() throws ClassNotFoundException
	{
		
		
		// classname is prefixed with this package, e.g. "X" loads com.mt.genx.pdc.indexerpkg.X. An
		// unknown name throws ClassNotFoundException.
		return Class.forName("com.mt.genx.pdc.indexerpkg."+classname);
		
	}
	
	
	public int getType()
	{
		return type;
		
	}

	public String toString()
	{
		return description;
		
	}
	
	
	
	/**
	 * Equality compares only the type number, ignoring description and class name.
	 */
	public boolean equals(Object obj)
	{
		
		if(obj instanceof IndexerType)
		{
			IndexerType type2compare=(IndexerType)(obj);
			if(type2compare.getType()==getType())	
				return true;
		}	
		
		return false;
		
	}
	
	
}
