package com.fenvinor.applibs.entity.enumeration;

public enum ScreenRotate
{
	kZero_RT(0), // DO NOT rotate the screen
	k90_RT(1),   // Rotate the screen by 90 °
	k180_RT(2),  // Rotate the screen by 180 °
	k270_RT(3);  // Rotate the screen by 270 °
	
	private int mValue;
	
	
	private ScreenRotate(int value)
	{
		mValue = value;
	}
	
	
	/**
	 * Unmatched values, such as 4 or -1, fall back to kZero_RT, so a bad value silently means no
	 * rotation.
	 */
	public static ScreenRotate mapInt(final int v) 
    {
        ScreenRotate ret = kZero_RT;
        
        for (ScreenRotate r : ScreenRotate.values()) 
        {
            if (r.mValue == v) 
            {
                ret = r;
                break;
            }
        }
        
        return ret;
    }

}
