/*
 * Lists processor types, each holding a code. Two lookups turn an int into a constant, one by
 * stored code and one by its own 0–6 numbering, and both fall back to CPU_Unkown.
 */
package com.fenvinor.applibs.entity.enumeration;

public enum CPUType
{
	CPU_iMax6(10),
	CPU_AM335x(20),
	CPU_ZX296702(30),
	CPU_RK3188(40),
	CPU_RK3288(50),
	CPU_RKPX30(60),
	CPU_Unkown(1000);

	private int mIntValue;


	private CPUType(int value)
	{
		mIntValue = value;
	}

	public static CPUType mapIntToValue(final int stateInt)
	{
		for (CPUType value : CPUType.values())
		{
			if (stateInt == value.getIntValue())
			{
				return value;
			}
		}
		return CPU_Unkown;
	}

	public int getIntValue()
	{
		return mIntValue;
	}

	public static CPUType parseCpuType(int 	type)
	{
		CPUType cpuType = CPUType.CPU_Unkown;
		// This numbering differs from the stored codes. For example, 4 gives CPU_RK3188, whose
		// stored code is 40, while 3 and anything outside 0–6 stay CPU_Unkown.
		switch (type)
		{
		case 0:
			cpuType = CPUType.CPU_iMax6;
			break;
		case 1:
			cpuType = CPUType.CPU_AM335x;
			break;
		case 2:
			cpuType = CPUType.CPU_ZX296702;
			break;
		case 3:
			cpuType = CPUType.CPU_Unkown;
			break;
		case 4:
			cpuType = CPUType.CPU_RK3188;
			break;
		case 5:
			cpuType = CPU_RK3288;
			break;

		case 6:
			cpuType = CPU_RKPX30;
			break;
		default:
			break;
		}
		return cpuType;
	}



};
