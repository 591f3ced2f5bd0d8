/*
 * Decodes a fixed 228-byte header record from a ByteCursor into 57 numbered fields. The
 * constructor is all the logic. It takes the data and a start address and reads one four-byte
 * value per field in declaration order. Each value is stored as a float or an int according to the
 * field's type. No bounds are checked here, so the data must hold at least 0xE4 bytes from address
 * on.
 */
package com.valvirio.android.finalfantasy.model.header;

import msf.core.ByteCursor;

public final class ModelHeader 
{
    public int value0;
    public float value1;
    public float value2;
    public float value3;
    public float value4;
    public int value5;
    public float value6;
    public float value7;
    public float value8;
    public float value9;
    public float value10;
    public float value11;
    public float value12;
    public float value13;
    public float value14;
    public float value15;
    public float value16;
    public float value17;
    private float value18;
    public float value19;
    public float value20;
    public float value21;
    public float value22;
    private int value23;
    public float value24;
    public float value25;
    public float value26;
    public float value27;
    public float value28;
    public float value29;
    public float value30;
    public float value31;
    public float value32;
    public float value33;
    public float value34;
    public float value35;
    public float value36;
    public float value37;
    public float value38;
    public float value39;
    public float value40;
    public int value41;
    public float value42;
    public int value43;
    public int value44;
    public int value45;
    public float value46;
    public int value47;
    public int value48;
    public float value49;
    public float value50;
    public int value51;
    private int value52;  
    private int value53;
    public int value54;
    public int value55;
    public int value56;
    
    /**
     * view is the source data and address the header's start within it; the object keeps no
     * reference to either once construction ends.
     */
    public ModelHeader(ByteCursor view, int address)
    {
        
        // Read the Model header!
        ByteCursor c = new ByteCursor(view);
        // Field n is read at offset 4*n from here, so value14 comes from 0x38 (56) and value56
        // from 0xE0 (224), and the record spans 0x00 to 0xE3. value0's cast keeps the low 32 bits,
        // so a stored 0xFFFFFFFF ends as -1.
        c.setOffset(address);
        
        // Load in parameters
        value0   = (int)c.getUnsignedInt(0x00); 
        // Each getter matches its field's declared type, getFloat for floats and getInt for ints.
        // The offsets do not depend on type because every field is four bytes wide.
        value1   = c.getFloat(0x04);
        value2   = c.getFloat(0x08);
        value3   = c.getFloat(0x0C);
        value4   = c.getFloat(0x10);
        // Besides value0, the int fields are value5, value23, value41, value43 to value45,
        // value47, value48 and value51 to value56; all others are floats.
        value5   = c.getInt(0x14);
        value6   = c.getFloat(0x18);
        value7   = c.getFloat(0x1C);
        value8   = c.getFloat(0x20);
        value9   = c.getFloat(0x24);
        value10  = c.getFloat(0x28);
        value11  = c.getFloat(0x2C);
        value12  = c.getFloat(0x30);
        value13  = c.getFloat(0x34);
        value14  = c.getFloat(0x38);
        value15  = c.getFloat(0x3C);
        value16  = c.getFloat(0x40);
        value17  = c.getFloat(0x44);
        // value18, like value23, value52 and value53, is private, so it is filled here but
        // readable only inside this class.
        value18  = c.getFloat(0x48);
        value19  = c.getFloat(0x4C);
        value20  = c.getFloat(0x50);
        value21  = c.getFloat(0x54);
        value22  = c.getFloat(0x58);
        value23  = c.getInt(0x5C);
        value24  = c.getFloat(0x60);
        value25  = c.getFloat(0x64);
        value26  = c.getFloat(0x68);
        value27  = c.getFloat(0x6C);
        value28  = c.getFloat(0x70);
        value29  = c.getFloat(0x74);
        value30  = c.getFloat(0x78);
        value31  = c.getFloat(0x7C);
        value32  = c.getFloat(0x80);
        value33  = c.getFloat(0x84);
        value34  = c.getFloat(0x88);
        value35  = c.getFloat(0x8C);
        value36  = c.getFloat(0x90);
        value37  = c.getFloat(0x94);
        value38  = c.getFloat(0x98);
        value39  = c.getFloat(0x9C);
        value40  = c.getFloat(0xA0);
        value41  = c.getInt(0xA4);
        value42  = c.getFloat(0xA8);
        value43  = c.getInt(0xAC);
        value44  = c.getInt(0xB0);
        value45  = c.getInt(0xB4);
        value46  = c.getFloat(0xB8);
        value47  = c.getInt(0xBC);
        value48  = c.getInt(0xC0);
        value49  = c.getFloat(0xC4);
        value50  = c.getFloat(0xC8);
        value51  = c.getInt(0xCC);
        value52  = c.getInt(0xD0);
        value53  = c.getInt(0xD4);
        value54  = c.getInt(0xD8);
        value55  = c.getInt(0xDC);
        // This is the last read; its four bytes end the record at 0xE4.
        value56  = c.getInt(0xE0);
    }
   
}
