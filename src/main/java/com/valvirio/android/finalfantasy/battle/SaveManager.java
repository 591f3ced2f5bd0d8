/*
 * Runs SAVE.BIN operations as a small state machine advanced by process. prepare stores the slot
 * and data, begin maps the slot to an operation, and the next process call performs it. That call
 * sets getResult and leaves the manager idle again.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.lib.storage.FileStorage;

public final class SaveManager
{	private FileStorage storage;	
	private byte[] data;	
	/**
	 * 1 or 3 writes data, 2 reads into data, and any other value does nothing.
	 */
	private int slot;	
	/**
	 * 0 idle, 1 start, 2 and 4 write, 3 read, 5 finished; process returns to 0 after every
	 * operation.
	 */
	private int state;	
	/**
	 * 0 success, -1 the file did not open, -2 the write threw, -3 the read threw.
	 */
	private int result;	
	
	public SaveManager()
	{		
		this.storage = new FileStorage();
		this.data = null;
		this.slot = 0;
		this.state = 0;
		this.result = 0;
	}	
	
	private void reset()
	{		
		// Also clears the slot, so getSlot reads 0 once an operation has run.
		this.slot = 0;
		this.state = 0;
	}	
	
	public final void process()
	{		
		switch ( this.state )
		{			
		case 1:				
			this.begin();
			break;			
		case 2:				
		case 4:				
			if ( this.storage.open("SAVE.BIN", 2 ) )
			{				
				try 
				{					
					this.storage.write(this.data);
					this.result = 0;
				} catch ( Exception e )
				{					
					this.result = -2;
				}				
			} 
			else
			{				
				this.result = -1;
			}			
			// The 5 is overwritten at once by reset, so the manager is idle again when this call
			// returns.
			this.state = 5;
			this.reset();
			break;			
		case 3:				
			if ( this.storage.open("SAVE.BIN", 1) )
			{				
				try
				{					
					// On success data is replaced by the bytes read, which getData then returns.
					this.data = this.storage.read();
					this.result = 0;
				} catch ( Exception e )
				{					
					this.result = -3;
				}				
			} else
			{				
				this.result = -1;
			}			
			// Falls through into case 5, so a read also ends idle with slot 0.
			this.state = 5;				
		case 5:				
			this.reset();
			break;			
		}		
	}
	
	
	public final void prepare( int slot, byte[] data )
	{		
		this.slot = slot;
		this.data = data;
	}
	
	public final void begin()
	{		
		// The 1 is always replaced by the switch below, so a begin call never leaves state at 1.
		this.state = 1;	
								
		switch ( this.slot )
		{			
		case 1:				
			this.state = 2;
			break;			
		case 2:				
			this.state = 3;
			break;			
		case 3:				
			this.state = 4;
			break;			
		default:				
			this.state = 5;
			break;			
		}		
		this.result = 0;
	}
	
	
	public final boolean isIdle()
	{		
		boolean idle;
		if ( this.state == 0 )
		{			
			idle = true;
		} else
		{			
			idle = false;
		}		
		return idle;
	}	
	
	public final byte[] getData()
	{		
		return this.data;
	}	
	
	public final int getResult()
	{		
		return this.result;
	}	
	
	public final int getSlot()
	{		
		return this.slot;
	}
}
