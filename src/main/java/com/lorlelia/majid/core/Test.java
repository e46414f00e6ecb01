/*
 * Packs 12-bit channel values, channels 0-17, into a static command buffer, two channels per three
 * bytes from offset 8, then prints it. main updates channels 0-3 with 2048 and dumps each byte in
 * signed decimal.
 */
package com.lorlelia.majid.core;

public class Test {

	private static String info;

	// 63-byte command buffer; the first four bytes are a fixed header
	private static byte[] rockerCommand = new byte[63];

	static {
		rockerCommand[0] = 'p';
		rockerCommand[1] = 'g';
		rockerCommand[2] = 0x01;
		rockerCommand[3] = 0x18;
	}

	static public void update(short id, short value)
	{
		if(id <= 17 && id >= 0 && value >= 0 && value <= 2048)
		{
			if(id % 2 == 0 && id >= 0) // 偶数通道
			{
				short num = (short) ((short)(id >> 1)* 3);
				System.out.print("id=" + id + "num =" + num + " 偶数\n");
				byte low = (byte) ((byte)value & 0x0f);	
				System.out.print("low = " + Integer.toHexString(low));
				// Even channel: bits 4-11 fill byte num+8, and bits 0-3 go in the high half of
				// byte num+9, keeping the odd neighbour's nibble. For 2048 this gives 0x80 and 0.
				rockerCommand[num + 8] = (byte) (value >> 4);
				rockerCommand[(num + 1) + 8] = (byte) ((rockerCommand[(num + 1) + 8] &  0x0f) | (low << 4));
			}				
			else						// 奇数通道
			{
				// Odd channel: e.g. id 1 gives num 2, so bits 8-11 fill byte 9's low nibble and
				// bits 0-7 fill byte 10.
				short num = (short)(((id - 1) >> 1)* 3 + 2);
				System.out.print("id=" + id + "num =" + num + " 奇数\n");
				byte  high = (byte) ((value >> 8)  & 0x0f);
				rockerCommand[(num - 1) + 8] = (byte) ((rockerCommand[(num - 1) + 8] &  0xf0) | high);
				rockerCommand[num + 8] =(byte)( value & 0x00ff);
			}
		}	
	}

	
	public static void main(String[] args) {
		short channel = 0; // 0-17
		short value = 2048;// 0-2048
		
		info = new String();
		System.out.print("*****************************************\n");
		update(channel,value);
		System.out.print("*****************************************\n");
		channel = 1;	
		update(channel,value);
		
		System.out.print("*****************************************\n");
		channel += 1;	
		update(channel,value);
		System.out.print("*****************************************\n");
		channel += 1;	
		update(channel,value);
		System.out.print("*****************************************\n");
		for(int index = 0; index < rockerCommand.length; index++)
		{	
			// Bytes are signed, so 0x80 prints as -128.
			info += rockerCommand[index];
			info += " ";
		}
		System.out.print(info);
	}
}
