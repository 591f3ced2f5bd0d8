package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.texture.Chainable;
import msf.core.ByteCursor;

/**
 * Manages the display of a panel.
 */
public abstract class Panel implements Chainable {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------

    /** The backing renderer for the panel. */
    protected QuadRenderer renderer = new QuadRenderer();
    
    /** The draw parameters last applied to the panel. */
    protected DrawParams viewState = new DrawParams();

    /** Defines if the panel is ready for use. */
    private boolean ready;

    
    //----------------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------------
    
    /**
     * Releases the renderer's data.
     */
    public final void flush() {
    	// Only the renderer's data is released; ready stays as it was, so isReady can still return
    	// true after a flush.
    	renderer.clear();
    }
    
    /**
     * Loads the renderer from the given data and, on success,
     * applies the given draw parameters and marks the panel ready.
     * 
     * @param fmt The data source.
     * @param state The draw parameters.
     */
    public final void apply(ByteCursor fmt, DrawParams state) {
    	// If loading fails, nothing else changes: the previous view state, rects and ready flag
    	// are kept.
    	if (renderer.loadTextureFrom(fmt, 1)) {
        	
    		// Kept by reference, so later changes to the caller's DrawParams show through
    		// getViewState.
    		viewState = state;
        	
	        this.renderer.clampToBounds(state.srcX, state.srcY, state.srcWidth, state.srcHeight);
	        this.renderer.setRect(state.x, state.y, state.span, state.height);
	        
	        this.renderer.setTextureId(0xffffffff);
	        this.renderer.quadCount = state.flags;

	        // Ready is set last, only after the renderer has both rects, the color and the quad
	        // count.
	        this.ready = true;
    	}
    }
    

    public final boolean isReady() {
        return ready;
    }
    
    public final void setReady(boolean isReady) {
        ready = isReady;
    }
    
    @Override
    public final boolean isCompatibleWith(Chainable editor) {
        return false;
    }
    
    public final DrawParams getViewState() {
        return viewState;
    }
    
    @Override
    public final void reset() {
    }
    
    public abstract void apply(int width, int height);
}
