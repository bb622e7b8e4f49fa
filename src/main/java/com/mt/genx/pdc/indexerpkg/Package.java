/*
 * Tracks one package's progress as one-way flags. Every setter only turns a flag on and nothing
 * turns one off, so each package needs a fresh instance. toString packs all twelve flags into one
 * compact line.
 */
package com.mt.genx.pdc.indexerpkg;

 public class Package
 {
 	

	private boolean atScale=false;
	private boolean leftScale=false;
	private boolean atLabeler=false;
	/**
	 * Second set of labeler flags; toString prints these last, with a 2 suffix.
	 */
	private boolean atLabeler2=false;
	private boolean leftLabeler=false;
	private boolean leftLabeler2=false;
	private boolean invalidWeight=false;
	private boolean validWeight=false;
	private boolean labelPrinted=false;
	private boolean labelPrinted2=false;
	private boolean labelSensorCleared=false;
	private boolean labelSensorCleared2=false;
 	
 	
 	public void setAtScale()
 	{
 	atScale=true;	
 		
 	}

	public void setLeftScale()
 	{
 	leftScale=true;	
 		
 	}


	public void setAtLabeler()
 	{
 	atLabeler=true;	
 		
 	}

	public void setAtLabeler2()
 	{
 	atLabeler2=true;	
 		
 	}



	public void setLeftLabeler()
 	{
 	leftLabeler=true;	
 		
 	}

	public void setLeftLabeler2()
 	{
 	leftLabeler2=true;	
 		
 	}

 	
	/**
	 * invalidWeight and validWeight are independent, and neither setter clears the other, so both
	 * can be true.
	 */
	public void setInvalidWeight()
 	{
 	invalidWeight=true;	
 		
 	}
	
	
 	public void setValidWeight()
 	{
 	validWeight=true;	
 		
 	}
	
	
	public void setLabelPrinted()
 	{
 	labelPrinted=true;	
 		
 	}
	
	
	public void setLabelPrinted2()
 	{
 	labelPrinted2=true;	
 		
 	}
	
	
	public void setLabelSensorCleared()
 	{
 	labelSensorCleared=true;	
 		
 	}

	public void setLabelSensorCleared2()
 	{
 	labelSensorCleared2=true;	
 		
 	}


	
	
	public boolean getAtScale()
	{
	return atScale;		
		
	}
	public boolean getLeftScale()
	{
	return leftScale;		
		
	}
	
	public boolean getAtLabeler()
	{
	return atLabeler;		
		
	}
	

	public boolean getAtLabeler2()
	{
	return atLabeler2;		
		
	}


	public boolean getLeftLabeler()
	{
	return leftLabeler;		
		
	}
	
	
	public boolean getLeftLabeler2()
	{
	return leftLabeler2;		
		
	}
	
	
	public boolean getInvalidWeight()		
	{
	return invalidWeight ;		
	}
	
	public boolean getValidWeight()		
	{
	return validWeight;		
	}
	
	public boolean getLabelPrinted()
	{
	return labelPrinted	;	
	}

	public boolean getLabelPrinted2()
	{
	return labelPrinted2;	
	}
	

	public boolean getLabelSensorCleared ()
	{
	return labelSensorCleared ;	
	}


	public boolean getLabelSensorCleared2 ()
	{
	return labelSensorCleared2 ;	
	}


	/**
	 * Maps true to 'T' and false to 'F' for toString.
	 */
	public char TorF(boolean flag)
	{
		if(flag)
		return 'T';

		return 'F';		
	}
	
	public String toString()
	{
		// Example: a new package after setAtScale and setValidWeight gives "AS:T LS:F AL:F LL:F
		// IW:F VW:T LP:F LC:F AL2:F LL2:F LP2:F LSC2:F".
		return new String("AS:"+TorF(atScale)+" LS:"+TorF(leftScale)+" AL:"+TorF(atLabeler)+" LL:"+TorF(leftLabeler)+" IW:"+TorF(invalidWeight)+" VW:"+TorF(validWeight)+" LP:"+TorF(labelPrinted)+" LC:"+TorF(labelSensorCleared)+" AL2:"+TorF(atLabeler2)+" LL2:"+TorF(leftLabeler2)+" LP2:"+TorF(labelPrinted2)+" LSC2:"+TorF(labelSensorCleared2)); 		
	}
 }
