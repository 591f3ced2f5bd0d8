/*
 * Builds the sample table for one sound-effect pack. The id picks a sample count, and each sample
 * gets a FrameIndices entry that is zeroed or overridden for a few id/sample pairs. Each sample's
 * resource id is looked up by a name built from the pack id and the sample index. The getters
 * index samples by their position within the pack.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.SoundManager;

public final class SoundPack {
	private Slot[] slots;
	private int count;
	
	/**
	 * Counts per pack id: used directly for ids below 100, read from index 27 for ids 100 and up,
	 * and from index 20 for ids 200 and up.
	 */
	private static final int[] SAMPLE_COUNTS = {
		26, 11, 6, 3, 7,
		0, 10, 4, 4, 1,
		3, 3, 0, 1, 0,
		2, 9, 3, 1, 1,
		4, 1, 3, 3, 1,
		1, 1, 18, 3, 1,
		17, 15, 15, 16, 33,
		30, 20
	};
	
	public SoundPack(int slotId) {
		int index = slotId;
		// Example: id 101 maps to index 28 (count 3) and id 200 to index 20 (count 4); any index
		// past the 37 entries throws ArrayIndexOutOfBoundsException.
		if(index >= 200) {
			index = slotId + 20 - 200;
		} else if(index >= 100) {
			index = slotId + 27 - 100;
		}
		count = SAMPLE_COUNTS[index];
		slots = new Slot[count];
		for(int i = 0; i < count; i++) {
			slots[i] = new Slot();
			slots[i].item = new FrameIndices();
			FrameIndices currentSoundSlotEntry = slots[i].item;
			currentSoundSlotEntry.audioEntry = 0;
			currentSoundSlotEntry.z0 = 0;
			currentSoundSlotEntry.offset = 0;
			// Overrides are keyed on the raw slotId, not the mapped index, so pack 200 is matched
			// directly.
			switch(slotId) {
				case 1:
		        	switch(i) {
		        		case 7:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0;
		        			currentSoundSlotEntry.offset = 0x10a00;
		        			break;
		        		case 8:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0;
		        			currentSoundSlotEntry.offset = 0x4668;
		        			break;
		        	} break;
		        case 3:
		        	switch(i) {
		        		case 0:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0;
		        			currentSoundSlotEntry.offset = 0x5630;
		        			break;
		        		case 1:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0;
		        			currentSoundSlotEntry.offset = 0x29c8;
		        			break;
		        	} break;
		        case 4:
		        	switch(i) {
		        		case 3:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0x8600;
		        			currentSoundSlotEntry.offset = 0x21cfc;
		        			break;
		        		case 5:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0xfdfb;
		        			currentSoundSlotEntry.offset = 0x2c7ef;
		        			break;
		        	} break;
		        case 10:
		        	switch(i) {
		        		case 0:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0;
		        			currentSoundSlotEntry.offset = 0x6bf1;
		        			break;
		        	} break;
		        case 200:
		        	switch(i) {
		        		case 2:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0x6d60;
		        			currentSoundSlotEntry.offset = 0x9877;
		        			break;
		        		case 4:
		        			currentSoundSlotEntry.audioEntry = -1;
		        			currentSoundSlotEntry.z0 = 0x72c7;
		        			currentSoundSlotEntry.offset = 0xedd0;
		        			break;
		        	} break;
			}
			// The lookup is wrapped so that a failure on one sample does not stop the loop over
			// the rest.
			try {
				String formatId = "";
				// Names pad the pack id to three digits and the sample to two: pack 4, sample 3
				// gives se_004_se03.
				if(slotId < 10) {
					formatId = "se_" + "00" + slotId;
				} else if(slotId < 100) {
					formatId = "se_" + "0" + slotId;
				} else {
					formatId = "se_" + slotId;
				}
				formatId += "_se";
            	if(i < 10) {
            		formatId += "0" + i;
            	} else {
            		formatId += i;
            	}
            	slots[i].count = SoundManager.getResourceId(formatId);
            } catch(Exception exception) {
            	String message = "AudioPack(" + slotId + ") : " + exception.toString();
            }
		}
	}
	
	/**
	 * The argument indexes samples, from 0 to the pack's count minus one.
	 */
	public FrameIndices getEntry(int slotId) {
		return slots[slotId].item;	
	}
	
	public int getSoundId(int slotId) {
		return slots[slotId].count;
	}
}
