package com.valvirio.android.finalfantasy.battle;

/**
 * Holds an integer state that starts at 0 and that subclasses set from update.
 */
abstract public class BaseState { 
	
	private int state;
 
	public BaseState() {        
		
		this.state = 0;
	}    
	
	public final int getState() {        
		
		return state;
	}

	public abstract void update();

	public final void setState(int newState) {
		
		this.state = newState;
	}
 

	// Name the field input handler sets its per-frame result under.
	public final void setMode(int newState) {
		setState(newState);
	}
}
