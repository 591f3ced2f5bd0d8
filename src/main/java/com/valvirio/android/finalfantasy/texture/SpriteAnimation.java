/*
 * Keeps one animation node's playback state over a binary table. loadData checks the header and
 * makes empty texture slots, setTexture fills them, and play or playFrom picks an animation. Each
 * tick, update advances frameTime and works out which cell is current and, for interpolation keys,
 * which second cell to blend with and by how much. apply then reads that cell's quad records and
 * sends one four-vertex draw per quad, using one of three geometry paths chosen by flags. update
 * and apply share currentIndex, frameTime, cellId, blendType, linkedIndex and interpolation, so
 * apply shows whatever the last update, playFrom or seek left.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.math.buffer.BufferSlices;
import com.valvirio.android.finalfantasy.math.buffer.MatrixCodec;

import msf.core.ByteCursor;
import msf.core.NativeCursor;

/**
 * Plays keyframed cell animations from a binary table and draws each cell as textured quads
 * through GlState.
 */
public class SpriteAnimation extends SceneNode {
    /**
     * Fixed origin: screenWidth and screenHeight are added to every drawn corner, so with zero
     * offset a quad at position (0,0) lands centred at (240,160).
     */
    private static Vector2 SCREEN_SIZE = new Vector2(240.0F, 160.0F);
	private static float screenWidth = SCREEN_SIZE.posX;
    private static float screenHeight = SCREEN_SIZE.posY;
    
	/**
	 * Cursor over the whole loaded table; null means nothing is loaded, which makes release do
	 * nothing and playFrom return early.
	 */
	private ByteCursor animationData;
    /**
     * Bit set: 1 enables update and apply, 2 stops update only, and 0x10 stops apply only. 0x100
     * and 0x200 choose apply's geometry path, and 0x1000 makes release leave the textures
     * uncleared.
     */
    private int flags;
    /**
     * Angle passed to rotateZ for the whole sprite, used only by apply's default (rotating) path.
     */
    private float playTime;
    /**
     * 0 lets each quad's own word at +8 choose its blending; 1, 2 and 3 override that word for
     * every quad.
     */
    private int blendMode;
    /**
     * Index of the playing animation in the stride-sliced table, or -1 before any play, in which
     * case update and apply return early.
     */
    private int currentIndex;
    /**
     * Cell drawn by apply; -1 when no key covers frameTime, which makes apply draw nothing.
     */
    private int cellId;
    /**
     * Playback position in the same units as the key start and end times and the animation length
     * at +8.
     */
    private float frameTime;
    /**
     * Multiplies each update step: 1 is normal speed, a negative value runs time backwards and 0
     * freezes it.
     */
    private float playbackScale;
    /**
     * 0 draws cellId as stored; 1 makes the 0x200 and default paths blend each quad of cellId with
     * the matching quad of linkedIndex by interpolation.
     */
    private int blendType;
    /**
     * Second cell of an interpolation key, taken from the key after it.
     */
    private int linkedIndex;
    /**
     * Fraction across the interpolation key's own time span.
     */
    private float interpolation;
    /**
     * Entry index used by apply. It starts at the cell's last entry and counts down, so quads are
     * drawn from last to first, and it is reset to 0 when apply ends.
     */
    private int lastFrame;
    private Texture[] textures;
    /**
     * Number of texture slots, read from header word 4 at load.
     */
    private int textureCount;
    /**
     * Index of the texture last bound during apply, used to skip rebinding while consecutive quads
     * share a texture.
     */
    private int currentTexture;
    private int loopCount;
    private Vector2 offset;
    private Color color;
    private Vector2 scale;
    /**
     * Pixel amount added to every texture coordinate before it is divided by the texture size.
     */
    private Vector2 baseOffset;
	
	/**
	 * Starts with no data, no animation (-1), unit speed and scale, opaque white colour and zero
	 * offsets. flags is 0, so update and apply do nothing until enable is called.
	 */
	public SpriteAnimation(){
		animationData = null;
		flags = 0;
		playTime = 0.0f;
		blendMode = 0;
		currentIndex = -1;
        cellId = 0;
        frameTime = 0.0f;
        playbackScale = 1.0f;
        blendType = 0;        
        linkedIndex = -1;
        interpolation = 0.0f;
        lastFrame = 0;
        textures = null;
        textureCount = 0;
        currentTexture = -1;
        loopCount = 0;
		offset = new Vector2();
		offset.posX = 0.0f;
		offset.posY = 0.0f;	
		color = new Color();
		color.red = 1.0f;
		color.green = 1.0f;
		color.blue = 1.0f;
		color.alpha = 1.0f;
		scale = new Vector2();
		scale.posX = 1.0f;
		scale.posY = 1.0f;
		baseOffset = new Vector2();
		baseOffset.posX = 0.0f;
		baseOffset.posY = 0.0f;
	}
	
	/**
	 * Linear search of an animation's 16-byte keys, with start at +8 and end at +12, for the first
	 * key whose half-open range [start, end) holds frameTime. The key list offset is at +0 of the
	 * animation slice and the key count at +4. Keys [0,10) and [10,20) give 1 for 12 and -1 for
	 * 20.
	 */
	private static int findFrame(float frameTime, ByteCursor frameHeader){
		int result = -1;
		ByteCursor list = new ByteCursor(frameHeader);
		// Copying frameHeader before moving the copy keeps the caller's cursor on the animation
		// header.
		list.setOffset(frameHeader.getInt(0));
		
		int count = frameHeader.getInt(4);
		for (int i = 0; i < count; i++){
            float start = list.getFloat(8);
            float end = list.getFloat(12);
            
            if (frameTime >= start && frameTime < end){
                result = i;
                break;
            }
            list.advance(0x10);
		}
		return result;
	}
	
	/**
	 * Does nothing unless data is loaded. Textures are cleared only when bit 0x1000 is clear, and
	 * the slots are dropped either way. Because flags is reset to 0, reloading over existing data
	 * leaves the node disabled, unpaused and unlocked until enable is called again.
	 */
	public final void release(){
	    if (animationData != null){
	    	if (textures != null){
	            if ((flags & 0x1000) == 0){
	                for (int i = 0; i < textureCount; i++){
	                    if (textures[i] != null){
	                        textures[i].clear();
	                    }
	                    textures[i]=null;
	                }
	            }
	            textures = null;
	            textureCount = 0;
	    	}
	    	animationData = null;
	        flags = 0;
	    }

	}
	
	public final void setSpeed(float speed){
		playbackScale = speed;
	}
	
	public final void setOffset(float x, float y){
		offset.posX = x;
		offset.posY = y;
	}
	
	/**
	 * Starts from time 0; playFrom does the bounds checks.
	 */
	public final void play(int index){
		playFrom(index,0.0f);
	}
	
	/**
	 * Ignored when nothing is loaded or index is outside [0, count at header word 0x10). It sets
	 * the position, restarts the loop count and resets blendType to 0. Only a plain key (type 0)
	 * updates cellId, so an interpolation key keeps the previous cellId until the next update.
	 */
	public final void playFrom(int index, float start){
		if (animationData == null){
			return;
		}
		
		if (index < 0 || index >= animationData.getInt(0x10)){
			return;
		}
		
		// Slice for the chosen animation; the float at +8 is its length.
		ByteCursor stride = BufferSlices.sliceByStride(animationData, index);
		// When the slice length at +8 is zero or negative, or the requested start is at or
		// beyond it, the requested start is replaced by length minus one.
		if (0.0f >= stride.getFloat(8) || start >= stride.getFloat(8)) {
			// For example, a length of 30 turns a start of 45 into 29.
			start = stride.getFloat(8) - 1.0f;
		}
		
	    currentIndex = index;
	    frameTime = start;
	    blendType = 0;

	    ByteCursor keyframe = BufferSlices.sliceByStride(animationData, currentIndex);
	    // This local shadows the field, which was already set above; it holds the key's position
	    // within the animation.
	    int currentIndex = findFrame(frameTime, keyframe);
	    int framePosition = currentIndex;
	    ByteCursor frame = new ByteCursor(keyframe);
	    frame.setOffset(keyframe.getInt(0));
	    // Each key is 16 bytes: type at +0, cell number stored as a float at +4, start at +8 and
	    // end at +12.
	    frame.advance(framePosition * 0x10);
	    int frameType = frame.getInt(0);

	    if (frameType == 0){
	    	cellId = (int) frame.getFloat(4);
	    }
	    
	    loopCount = 0;
	}
	
	/**
	 * Copies texture into the preallocated slot index and passes index2 through to copyFrom. Calls
	 * made before loadData, or with an index outside [0, textureCount), are ignored.
	 */
	public final void setTexture(int index, Texture texture, int index2){
		if (textures == null){
			return;
		}
		
		if (index < 0 || index >= textureCount){
			return;
		}
		
		textures[index].copyFrom(texture,index2);
	}
	
	/**
	 * Same result as loadData.
	 */
	public final boolean tryLoad(ByteCursor data){
		return loadData(data);
	}
	
	/**
	 * Runs each tick while the node is enabled and not paused. It advances frameTime and handles
	 * the end of the animation by looping, clamping or chaining. It then finds the key at the new
	 * time and sets cellId, blendType, linkedIndex and interpolation for apply.
	 */
	@Override
	public final void update(){
		if ((this.flags & 1) == 0){
			return;
		}
		
		if ((this.flags & 2) != 0){
			return;
		}
		
	    float delta = playbackScale / FrameTimer.getFps();
	    if (currentIndex == -1){
			return;
		}
	    
	    ByteCursor keyframe = BufferSlices.sliceByStride(animationData, currentIndex);
	    ByteCursor list = new ByteCursor(keyframe);
	    list.setOffset(keyframe.getInt(0));
        float nextTime = frameTime;
        
        // The time step is counted in 60ths of a second. It is playbackScale divided by the frame
        // rate, passed through the frame-skip scale, then multiplied by 60.
        float currentTime = com.valvirio.android.finalfantasy.timing.FrameTimer.scaleFloat(delta) * 60.0f + nextTime;
	    // Forward end, triggered only on the tick that crosses the length at +8. With loop bit 1
	    // of the short at +12, the overshoot wraps and loopCount grows: length 60, time 59.5 plus
	    // a step of 1 gives 0.5. Without that bit the time holds at 59 and loopCount becomes 1.
	    if (currentTime >= keyframe.getFloat(8) && frameTime < keyframe.getFloat(8) ){
	        if ((keyframe.getShort(12) & 1) != 0){
	            currentTime = currentTime - keyframe.getFloat(8);
	            loopCount = loopCount + 1;
	        } else {
	            currentTime = keyframe.getFloat(8) - 1.0f;
	            loopCount = 1;
	        }
	        
	        // chain to the next animation
	        if (((keyframe.getShort(12)) & 2) != 0)
	        {
	            // Chain bit 2 switches to the animation whose index is the short at +14 and
	            // restarts it at time 0, replacing the wrapped or clamped time. list is rebuilt so
	            // the key search below reads the new animation's keys.
	            currentIndex = keyframe.getShort(14);
	            keyframe = BufferSlices.sliceByStride(animationData,currentIndex);
	            list = new ByteCursor(keyframe);
	    	    list.setOffset(keyframe.getInt(0));
	            loopCount = 0;
	            currentTime = 0.0f;
	            
	        }
	    } else if (currentTime < 0.0f && frameTime >= 0.0f) {
	        if (((keyframe.getShort(12)) & 1) != 0){
	            currentTime = currentTime + keyframe.getFloat(8);
	            loopCount = loopCount + 1;
	        } else {
	            loopCount = 1;
	            currentTime = 0.0f;
	        }
	    }
	    frameTime = currentTime;
	    
	    ByteCursor currentFrame = keyframe;
	    int currentIndex = findFrame(frameTime, currentFrame);
	    int framePosition = currentIndex;
	    ByteCursor frame = list;
	    
	    // No key covers the time, so apply draws nothing until a later update finds one.
	    if (framePosition == -1) {
	        cellId = -1;
	        return;
	    }
	    
	    frame.advance(framePosition * 0x10);
	    int frameType = frame.getInt(0);
	    
	    // A plain key names the cell directly and turns interpolation off.
	    if (frameType == 0){
	    	cellId = (int) frame.getFloat(4);
	    	blendType = 0;
	    }
	    else if(frameType == 1){
	        // interpolate between the previous and the next key frame
	        frame.advance(-0x10);
	        cellId = (int) frame.getFloat(4);
	        blendType = 1;
	        frame.advance(0x20);
	        linkedIndex = (int) frame.getFloat(4);
	        frame.advance(-0x10);
	        // The fraction uses the interpolation key's own start and end: start 10, end 20 and
	        // frameTime 14 give 0.4. Key types other than 0 and 1 leave cellId and blendType as
	        // they were.
	        float currentTime2 = frame.getFloat(8);
	        float timeDiff =  frame.getFloat(0xC) -  frame.getFloat(8);
	        interpolation = ((frameTime - currentTime2) / timeDiff) ;
	    }
	}
	
	/**
	 * Draws the current cell only when the node is enabled, not locked, has an animation and a
	 * cell, and alpha is positive. apply does not advance time; it shows the cell as update,
	 * playFrom or seek last left it. Each quad becomes one four-vertex draw built by the 0x100
	 * path, the 0x200 path or the default path.
	 */
	@Override
	public void apply(){
		if ((this.flags & 1) == 0){
			return;	
		}
		
		if ((this.flags & 0x10) != 0){
			return;
		}
		
		if (currentIndex == -1){
			return;
		}
		
		if (cellId == -1){
			return;
		}
		
		if (color.alpha <= 0.0f){
			return;
		}

	    GlState.disable(2912);
	    GlState.disable(2884);
	    GlState.setMatrix(2, new Matrix());

	    ByteCursor cellHeader = new ByteCursor(animationData);
	    cellHeader.setOffset(animationData.getInt(0x18));
	    cellHeader.setOffset(cellHeader.getInt(cellId * 4));
	    
	    ByteCursor list = new ByteCursor(animationData);
	    // Base of the 96-byte quad records; each cell entry holds a record number that is
	    // multiplied by 96 from here.
	    list.setOffset(animationData.getInt(0x14));
	    
	    int count = 0;
	    ByteCursor entry;
	    // Counts the cell's entries until sliceByIndex returns null or an entry's first int is -1,
	    // which ends the cell. Entries 3, 7, -1 give a count of 2.
	    while (true) {
	       entry = BufferSlices.sliceByIndex(animationData, cellId, count);
	       if (entry == null){
	               break;
	       }
	       if (entry.getInt(0) == -1) {
	    	   break;
	       }
	       ++count;
	    }
	    

	    int frameCount = count;
	    // Starting at the last entry while the loops step lastFrame down means entry 0 is drawn
	    // last.
	    lastFrame = frameCount - 1;
	    ByteCursor framePtr;
		
	    // 0x100: unscaled quads, 0x200: scaled quads, otherwise scaled and rotated quads
	    if ((flags & 0x100) != 0) {
	        for (int step = 0; step < frameCount; step++, lastFrame--) {
				framePtr = new ByteCursor(list);
				framePtr.advance(BufferSlices.sliceByIndex(animationData, cellId, lastFrame).getInt(0) * 96);
				ByteCursor frame = new ByteCursor(framePtr);
				// A quad whose float at 0x5C is not positive is skipped. This path reads the
				// stored record only and ignores blendType.
				if (frame.getFloat(0x5C) <= 0) {
					continue;
				}
	
				Vector4[] corners = new Vector4[2];
				corners[0] = new Vector4();
				// Axis-aligned rectangle: the half-size at 0x30/0x34 around the position at
				// 0x20/0x24, with the position's y negated, scaled by the node scale and moved to
				// the screen origin plus offset. Half-width 8, x 4 and scale 2 give x from 232 to
				// 264 at zero offset.
				corners[0].xValue = ((-frame.getFloat(0x30) + frame.getFloat(0x20)) *  scale.posX)
						+ screenWidth + offset.posX;
				corners[0].yValue = ((-frame.getFloat(0x34) + -frame.getFloat(0x24)) *  scale.posY)
						+ screenHeight + offset.posY;
				corners[0].zValue = 0.0f;
				corners[0].wValue = 1.0f;
	
				corners[1] = new Vector4();
				corners[1].xValue = ((frame.getFloat(0x30) + frame.getFloat(0x20)) *  scale.posX)
						+ screenWidth + offset.posX;
				corners[1].yValue = ((frame.getFloat(0x34) + -frame.getFloat(0x24)) *  scale.posY)
						+ screenHeight + offset.posY;
				corners[1].zValue = 0.0f;
				corners[1].wValue = 1.0f;

		        // The quad's texture index is its int at +0; it is bound only when it differs from
		        // the last one bound in this call.
		        if (textures == null){
		                GlState.disable(3553);
		        } else {
		            if (frame.getInt(0) != currentTexture){
		               textures[frame.getInt(0)].bindHandle();
		               currentTexture = frame.getInt(0);
		            }
		            GlState.enable(3553);
		        }
				
		        // blendMode 0 hands the choice to the quad's word at +8: 0 turns blending off, and
		        // 1 and 2 turn it on with second factor 771 or 1. Other values leave the previous
		        // state. A nonzero blendMode ignores that word, and 2 and 3 give the same setting.
		        if (blendMode == 0) {
		        	switch (frame.getInt(8)) {
		        	case 0:
		        		GlState.disable(3042);
		        		break;
		        	case 1:
		        		GlState.enable(3042);
		        		GlState.setBlendFunc(770 /* 0x0302 */, 771 /* 0x0303 */);
		        		break;
		        	case 2:
		        		GlState.enable(3042);
		        		GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
		        		break;
		        	}
		        } else {
		            switch (blendMode) {
		            case 1:
		            	GlState.enable(3042);
		    	        GlState.setBlendFunc(770 /* 0x0302 */, 771 /* 0x0303 */);
		                break;
		            case 2:
		            	GlState.enable(3042);
			            GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
		                break;
		            case 3:
		            	GlState.enable(3042);
			            GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
		                break;
		            }
		        }
		        // Filter selector at +0xC: 0 and 1 differ in the first argument, and other values
		        // keep the last filter set.
		        switch (frame.getInt(0xC)) {
		        case 0:
		        	GlState.setTextureFilter(9728 /*0x2600*/, 9729 /*0x2601*/);
		        	break;
		        case 1:
		        	GlState.setTextureFilter(9729 /*0x2601*/, 9729 /*0x2601*/);
		        	break;
		        }
		        
				Color frameColor = new Color();
				// The record's colour is combined with the node colour before being packed into an
				// int.
				MatrixMath.multiplyColor(
						frameColor, MatrixCodec.readColor80(frame), color);
				GlState.setColor(MatrixMath
						.toColorInt(frameColor));
		
				// Four vertices of four floats each (u, v, x, y), 64 bytes in all. Texture
				// coordinates are the pixel values at 0x10 to 0x1C plus baseOffset, divided by the
				// texture size, so 32 over a width of 128 gives 0.25.
				NativeCursor destBuffer = GlState.allocBuffer(4 * 4 * 4);
				float textureWidth = textures[frame.getInt(0)].getWidth();
				float textureHeight = textures[frame.getInt(0)].getHeight();
		
				// Vertex order: (u0,v0) at the first corner, (u0,v1) with the first x and second
				// y, (u1,v0) with the second x and first y, then (u1,v1) at the second corner. The
				// draw call is given a count of 4.
				destBuffer.putFloat(0 * 4, (frame.getFloat(0x10) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(1 * 4, (frame.getFloat(0x14) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(2 * 4, corners[0].xValue);
				destBuffer.putFloat(3 * 4, corners[0].yValue);
				destBuffer.putFloat(4 * 4, (frame.getFloat(0x10) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(5 * 4, (frame.getFloat(0x1C) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(6 * 4, corners[0].xValue);
				destBuffer.putFloat(7 * 4, corners[1].yValue);
				destBuffer.putFloat(8 * 4, (frame.getFloat(0x18) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(9 * 4, (frame.getFloat(0x14) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(10 * 4, corners[1].xValue);
				destBuffer.putFloat(0xB * 4, corners[0].yValue);
				destBuffer.putFloat(0xC * 4, (frame.getFloat(0x18) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(0xD * 4, (frame.getFloat(0x1C) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(0xE * 4, corners[1].xValue);
				destBuffer.putFloat(0xF * 4, corners[1].yValue);
		
				GlState.drawBuffer(5, 10486147, 4, destBuffer);

	        }
		} else if ((flags & 0x200) != 0) {
	        for (int step = 0; step < frameCount; step++, lastFrame--) {
	        	framePtr = new ByteCursor(list);
	        	framePtr.advance(BufferSlices.sliceByIndex(animationData, cellId, lastFrame).getInt(0) * 96);
				ByteCursor frame = new ByteCursor(framePtr);
	            // When interpolating, a scratch 96-byte record is filled with the blend of this
	            // quad and the quad at the same entry index in linkedIndex's cell, so both cells
	            // must list their quads in matching order. The ints at +0 to +0xC come from this
	            // quad only.
	            if (blendType != 0) {
	            	frame = new ByteCursor(new byte[96],0);
		            Vector4 v1 = new Vector4();
		        	Vector4 v2 = new Vector4();
		        	Vector4 v3 = new Vector4();
		        	Vector4 v4 = new Vector4();	
		        	Color colorResult = new Color();
	
		        	ByteCursor nextFrame = new ByteCursor(animationData);
		        	nextFrame.setOffset(animationData.getInt(0x14));
		        	nextFrame.advance(BufferSlices.sliceByIndex(animationData,linkedIndex, lastFrame).getInt(0) * 96);
		            MatrixMath.lerpVector(v1, MatrixCodec.readWorldMatrix(framePtr), MatrixCodec.readWorldMatrix(nextFrame),interpolation);
		            MatrixMath.lerpVector(v2, MatrixCodec.readMatrix32(framePtr), MatrixCodec.readMatrix32(nextFrame),interpolation);
		            MatrixMath.lerpVector(v3, MatrixCodec.readMatrix48(framePtr), MatrixCodec.readMatrix48(nextFrame),interpolation);
		            MatrixMath.lerpVector(v4, MatrixCodec.readMatrix64(framePtr), MatrixCodec.readMatrix64(nextFrame),interpolation);
		        	MatrixMath.lerpColor(colorResult, MatrixCodec.readColor80(framePtr), MatrixCodec.readColor80(nextFrame),interpolation);
		        	MatrixCodec.writeFrame(frame, framePtr.getInt(0), framePtr.getInt(4), framePtr.getInt(8), framePtr.getInt(0xC), v1, v2, v3, v4, colorResult);
	            }
	            if (frame.getFloat(0x5C) <= 0){
	            	continue;
	            }
	            // Builds the quad's local transform in this order: the first scale (0x40, 0x44),
	            // then translation by (-(0x38 minus 0x20), 0x3C minus 0x24), the second scale
	            // (0x48, 0x4C), translation by the opposite vector, and finally the quad position
	            // with y negated.
	            Matrix matrixForBlend1 = new Matrix();
	            MatrixMath.identity(matrixForBlend1);
	            matrixForBlend1.xAxis.xValue = frame.getFloat(0x40);  
	            matrixForBlend1.yAxis.yValue = frame.getFloat(0x44);
	         
	            Vector4 vectorForBlend1 = new Vector4();
	            float xMoved = ( frame.getFloat( 0x38) -  frame.getFloat(0x20) );
	            float yMoved = ( frame.getFloat( 0x3C) - frame.getFloat(0x24) );
	            vectorForBlend1.xValue = -xMoved;
	            vectorForBlend1.yValue = yMoved;
	            vectorForBlend1.zValue = 0.0f;
	            vectorForBlend1.wValue = 1.0f;
	            MatrixMath.translate(matrixForBlend1, matrixForBlend1, vectorForBlend1);
	            
	            Matrix matrixForBlend2 = new Matrix();
	            MatrixMath.identity(matrixForBlend2);
	            matrixForBlend2.xAxis.xValue = frame.getFloat(0x48);
	            matrixForBlend2.yAxis.yValue = frame.getFloat(0x4C); 
	            MatrixMath.multiplyMatrix(matrixForBlend1, matrixForBlend2,matrixForBlend1);
	            
	            vectorForBlend1.xValue= xMoved;
	            vectorForBlend1.yValue= -yMoved;
		        MatrixMath.translate(matrixForBlend1, matrixForBlend1, vectorForBlend1);

	            vectorForBlend1.xValue= frame.getFloat( 0x20);
	            vectorForBlend1.yValue= -frame.getFloat(0x24);
	            MatrixMath.translate(matrixForBlend1, matrixForBlend1, vectorForBlend1);

	            // Node transform: the node scale, with the screen origin plus offset as
	            // translation.
	            Matrix matrixForBlend3 = new Matrix();
	            MatrixMath.identity(matrixForBlend3);
	            matrixForBlend3.xAxis.xValue = scale.posX;
	            matrixForBlend3.yAxis.yValue = scale.posY;
	            matrixForBlend3.translation.xValue = screenWidth + offset.posX;
	            matrixForBlend3.translation.yValue = screenHeight + offset.posY;

	            // Only two opposite corners are transformed, since this path has no rotation and
	            // the rectangle stays axis-aligned; the vertex layout below matches the 0x100
	            // path.
	            Vector4[] corners = new Vector4[2];
	            corners[0] = new Vector4();
	            corners[0].xValue = -frame.getFloat(0x30);
	            corners[0].yValue = -frame.getFloat(0x34);
	            corners[0].zValue = 0.0f;
	            corners[0].wValue = 1.0f;
	            corners[1] = new Vector4();
	            corners[1].xValue = frame.getFloat(0x30);
	            corners[1].yValue = frame.getFloat(0x34);
	            corners[1].zValue = 0.0f;
	            corners[1].wValue = 1.0f;
	            int vectorIndex = 0;
	            for (vectorIndex = 0; vectorIndex < 2; vectorIndex++) {
	                MatrixMath.transformVector(corners[vectorIndex],matrixForBlend1,corners[vectorIndex]);
	                MatrixMath.transformVector(corners[vectorIndex],matrixForBlend3,corners[vectorIndex]);
	            }
	            
	            if (textures == null){
	                GlState.disable(3553);
	            } else {
	                if (frame.getInt(0) != currentTexture){
	                   textures[frame.getInt(0)].bindHandle();
	                   currentTexture = frame.getInt(0);
	                }
	                GlState.enable(3553);
	            }
	            if (blendMode == 0) {
	            	switch (frame.getInt(8)) {
	            	case 0:
	            		GlState.disable(3042);
	            		break;
	            	case 1:
	            		GlState.enable(3042);
	            		GlState.setBlendFunc(770 /* 0x0302 */, 771 /* 0x0303 */);
	            		break;
	            	case 2:
	            		GlState.enable(3042);
	            		GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
	            		break;
	            	}
	            } else {
	                switch (blendMode) {
	                case 1:
	                	GlState.enable(3042);
	        	        GlState.setBlendFunc(770 /* 0x0302 */, 771 /* 0x0303 */);
	                    break;
	                case 2:
	                	GlState.enable(3042);
		                GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
	                    break;
	                case 3:
	                	GlState.enable(3042);
		                GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
	                    break;
	                }
	            }
	            switch (frame.getInt(0xC)) {
	            case 0:
	            	GlState.setTextureFilter(9728 /*0x2600*/, 9729 /*0x2601*/);
	            	break;
	            case 1:
	            	GlState.setTextureFilter(9729 /*0x2601*/, 9729 /*0x2601*/);
	            	break;
	            }
	            
				Color frameColor = new Color();
				MatrixMath.multiplyColor(
						frameColor, MatrixCodec.readColor80(frame), color);
				GlState.setColor(MatrixMath
						.toColorInt(frameColor));

				NativeCursor destBuffer = GlState.allocBuffer(4 * 4 * 4);
				float textureWidth = textures[frame.getInt(0)].getWidth();
				float textureHeight = textures[frame.getInt(0)].getHeight();
		
				destBuffer.putFloat(0 * 4, (frame.getFloat(0x10) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(1 * 4, (frame.getFloat(0x14) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(2 * 4, corners[0].xValue);
				destBuffer.putFloat(3 * 4, corners[0].yValue);
				destBuffer.putFloat(4 * 4, (frame.getFloat(0x10) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(5 * 4, (frame.getFloat(0x1C) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(6 * 4, corners[0].xValue);
				destBuffer.putFloat(7 * 4, corners[1].yValue);
				destBuffer.putFloat(8 * 4, (frame.getFloat(0x18) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(9 * 4, (frame.getFloat(0x14) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(10 * 4, corners[1].xValue);
				destBuffer.putFloat(0xB * 4, corners[0].yValue);
				destBuffer.putFloat(0xC * 4, (frame.getFloat(0x18) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(0xD * 4, (frame.getFloat(0x1C) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(0xE * 4, corners[1].xValue);
				destBuffer.putFloat(0xF * 4, corners[1].yValue);
		
				GlState.drawBuffer(5, 10486147, 4, destBuffer);
	        }
		} else {
	        for (int step = 0; step < frameCount; step++, lastFrame--) {
	        	framePtr = new ByteCursor(list);
	        	framePtr.advance(BufferSlices.sliceByIndex(animationData, cellId, lastFrame).getInt(0) * 96);
				ByteCursor frame = new ByteCursor(framePtr);
			    // Same interpolation as in the 0x200 path, pairing quads by entry index.
			    if (blendType != 0) {
		        	frame = new ByteCursor(new byte[96],0);
			        Vector4 v1 = new Vector4();
			    	Vector4 v2 = new Vector4();
			    	Vector4 v3 = new Vector4();
			    	Vector4 v4 = new Vector4();	
			    	Color colorResult = new Color();
		
			    	ByteCursor nextFrame = new ByteCursor(animationData);
		        	nextFrame.setOffset(animationData.getInt(0x14));
		        	nextFrame.advance(BufferSlices.sliceByIndex(animationData,linkedIndex, lastFrame).getInt(0) * 96);
			        MatrixMath.lerpVector(v1, MatrixCodec.readWorldMatrix(framePtr), MatrixCodec.readWorldMatrix(nextFrame),interpolation);
			        MatrixMath.lerpVector(v2, MatrixCodec.readMatrix32(framePtr), MatrixCodec.readMatrix32(nextFrame),interpolation);
			        MatrixMath.lerpVector(v3, MatrixCodec.readMatrix48(framePtr), MatrixCodec.readMatrix48(nextFrame),interpolation);
			        MatrixMath.lerpVector(v4, MatrixCodec.readMatrix64(framePtr), MatrixCodec.readMatrix64(nextFrame),interpolation);
			    	MatrixMath.lerpColor(colorResult, MatrixCodec.readColor80(framePtr), MatrixCodec.readColor80(nextFrame),interpolation);
			    	MatrixCodec.writeFrame(frame, framePtr.getInt(0), framePtr.getInt(4), framePtr.getInt(8), framePtr.getInt(0xC), v1, v2, v3, v4, colorResult);
			    }
			    if (frame.getFloat(0x5C) <= 0){
			    	continue;
			    }
		
	            // Same local transform as the 0x200 path, plus a rotation by the angle at 0x28
	            // after the first scale and by the angle at 0x2C after the second scale.
	            Matrix matrixForBlend1 = new Matrix();
			    
	            MatrixMath.identity(matrixForBlend1);
	            matrixForBlend1.xAxis.xValue = frame.getFloat(0x40);  
	            matrixForBlend1.yAxis.yValue = frame.getFloat(0x44);
	            MatrixMath.rotateZ(matrixForBlend1,matrixForBlend1,frame.getFloat(0x28));

	            Vector4 vectorForBlend1 = new Vector4();
	            float xMoved = ( frame.getFloat( 0x38) -  frame.getFloat(0x20) );
	            float yMoved = ( frame.getFloat( 0x3C) - frame.getFloat(0x24) );
	            vectorForBlend1.xValue = -xMoved;
	            vectorForBlend1.yValue = yMoved;
	            vectorForBlend1.zValue = 0.0f;
	            vectorForBlend1.wValue = 1.0f;
	            MatrixMath.translate(matrixForBlend1, matrixForBlend1, vectorForBlend1);
	            
	            Matrix matrixForBlend2 = new Matrix();
	            MatrixMath.identity(matrixForBlend2);
	            matrixForBlend2.xAxis.xValue = frame.getFloat(0x48);
	            matrixForBlend2.yAxis.yValue = frame.getFloat(0x4C); 
	            MatrixMath.multiplyMatrix(matrixForBlend1, matrixForBlend2,matrixForBlend1);
	            MatrixMath.rotateZ(matrixForBlend1, matrixForBlend1, frame.getFloat(0x2C));
	            
	            vectorForBlend1.xValue= xMoved;
	            vectorForBlend1.yValue= -yMoved;
		        MatrixMath.translate(matrixForBlend1, matrixForBlend1, vectorForBlend1);

	            vectorForBlend1.xValue= frame.getFloat( 0x20);
	            vectorForBlend1.yValue= -frame.getFloat(0x24);
	            MatrixMath.translate(matrixForBlend1, matrixForBlend1, vectorForBlend1);

	            // The node transform adds a rotation by playTime before moving to the screen
	            // origin plus offset.
	            Matrix matrixForBlend3 = new Matrix();
	            MatrixMath.identity(matrixForBlend3);
	            matrixForBlend3.xAxis.xValue = scale.posX;
	            matrixForBlend3.yAxis.yValue = scale.posY;
	            MatrixMath.rotateZ(matrixForBlend3,matrixForBlend3,playTime);
	            Vector4 screenPosition = new Vector4();
	            screenPosition.xValue = screenWidth + offset.posX;
	            screenPosition.yValue = screenHeight + offset.posY;
	            screenPosition.zValue = 0.0f;
	            screenPosition.wValue = 1.0f;
	            MatrixMath.translate(matrixForBlend3, matrixForBlend3, screenPosition);
		        
		        // All four corners are transformed because rotation can leave the quad
		        // non-axis-aligned. The corners run (+w,-h), (-w,-h), (+w,+h), (-w,+h) and take
		        // (u1,v0), (u0,v0), (u1,v1), (u0,v1), so -w pairs with u0 and -h with v0, as in
		        // the other paths.
		        Vector4[] corners = new Vector4[4];
		        corners[0] = new Vector4();
		        corners[0].xValue = frame.getFloat(0x30);
		        corners[0].yValue =-frame.getFloat(0x34);
		        corners[0].zValue = 0.0f;
		        corners[0].wValue = 1.0f;
		        corners[1] = new Vector4();
		        corners[1].xValue = -frame.getFloat(0x30);
		        corners[1].yValue =-frame.getFloat(0x34);
		        corners[1].zValue = 0.0f;
		        corners[1].wValue = 1.0f;
		        corners[2] = new Vector4();
		        corners[2].xValue = frame.getFloat(0x30);
		        corners[2].yValue = frame.getFloat(0x34);
		        corners[2].zValue = 0.0f;
		        corners[2].wValue = 1.0f;
		        corners[3] = new Vector4();
		        corners[3].xValue = -frame.getFloat(0x30);
		        corners[3].yValue = frame.getFloat(0x34);
		        corners[3].zValue = 0.0f;
		        corners[3].wValue = 1.0f;
	            int vectorIndex = 0;
		        for (vectorIndex = 0; vectorIndex < 4; vectorIndex++) {
		            MatrixMath.transformVector(corners[vectorIndex],matrixForBlend1,corners[vectorIndex]);
		            MatrixMath.transformVector(corners[vectorIndex],matrixForBlend3,corners[vectorIndex]);
		        }
		
		
		        if (textures == null){
		                GlState.disable(3553);
		        } else {
		            if (frame.getInt(0) != currentTexture){
		               textures[frame.getInt(0)].bindHandle();
		               currentTexture = frame.getInt(0);
		            }
		            GlState.enable(3553);
		        }
		        if (blendMode == 0) {
		        	switch (frame.getInt(8)) {
		        	case 0:
		        		GlState.disable(3042);
		        		break;
		        	case 1:
		        		GlState.enable(3042);
		        		GlState.setBlendFunc(770 /* 0x0302 */, 771 /* 0x0303 */);
		        		break;
		        	case 2:
		        		GlState.enable(3042);
		        		GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
		        		break;
		        	}
		        } else {
		            switch (blendMode) {
		            case 1:
		            	GlState.enable(3042);
		    	        GlState.setBlendFunc(770 /* 0x0302 */, 771 /* 0x0303 */);
		                break;
		            case 2:
		            	GlState.enable(3042);
			            GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
		                break;
		            case 3:
		            	GlState.enable(3042);
			            GlState.setBlendFunc(770 /* 0x0302 */, 1 /* 0x01 */);
		                break;
		            }
		        }
		        switch (frame.getInt(0xC)) {
		        case 0:
		        	GlState.setTextureFilter(9728 /*0x2600*/, 9729 /*0x2601*/);
		        	break;
		        case 1:
		        	GlState.setTextureFilter(9729 /*0x2601*/, 9729 /*0x2601*/);
		        	break;
		        }
		        
				Color frameColor = new Color();
				MatrixMath.multiplyColor(
						frameColor, MatrixCodec.readColor80(frame), color);
				GlState.setColor(MatrixMath
						.toColorInt(frameColor));
		
				NativeCursor destBuffer = GlState.allocBuffer(4 * 4 * 4);
				float textureWidth = textures[frame.getInt(0)].getWidth();
				float textureHeight = textures[frame.getInt(0)].getHeight();
		
				destBuffer.putFloat(0 * 4, (frame.getFloat(0x18) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(1 * 4, (frame.getFloat(0x14) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(2 * 4, corners[0].xValue);
				destBuffer.putFloat(3 * 4, corners[0].yValue);
				destBuffer.putFloat(4 * 4, (frame.getFloat(0x10) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(5 * 4, (frame.getFloat(0x14) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(6 * 4, corners[1].xValue);
				destBuffer.putFloat(7 * 4, corners[1].yValue);
				destBuffer.putFloat(8 * 4, (frame.getFloat(0x18) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(9 * 4, (frame.getFloat(0x1C) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(10 * 4, corners[2].xValue);
				destBuffer.putFloat(0xB * 4, corners[2].yValue);
				destBuffer.putFloat(0xC * 4, (frame.getFloat(0x10) + baseOffset.posX) / textureWidth);
				destBuffer.putFloat(0xD * 4, (frame.getFloat(0x1C) + baseOffset.posY) / textureHeight);
				destBuffer.putFloat(0xE * 4, corners[3].xValue);
				destBuffer.putFloat(0xF * 4, corners[3].yValue);
		
				GlState.drawBuffer(5, 10486147, 4, destBuffer);
	        }	
		}
		
		// Resetting currentTexture makes the first quad of the next apply bind its texture again.
		lastFrame = 0;
		currentTexture = -1;
	}
	
	/**
	 * Moves to a time clamped into [0, length - 1]: with length 60, 75 becomes 59 and -3 becomes
	 * 0. Like playFrom, it updates cellId only for a plain key and leaves blendType and loopCount
	 * unchanged. It needs loaded data and a selected animation.
	 */
	public final void seek(float frameTime){
	    ByteCursor keyframe = BufferSlices.sliceByStride(animationData,currentIndex);
	    this.frameTime = frameTime < 0.0f ? 0.0f : 
	        frameTime >= keyframe.getFloat(8) ? keyframe.getFloat(8) - 1.0f : frameTime;
	        
	    ByteCursor currentFrame = BufferSlices.sliceByStride(animationData,currentIndex);
	    int currentIndex = findFrame(this.frameTime, currentFrame);
        ByteCursor list = currentFrame;
        ByteCursor frame = new ByteCursor(list);
        frame.setOffset(list.getInt(0));
        frame.advance(currentIndex * 0x10);
        int frameType = frame.getInt(0);
	    if (frameType == 0){
	        this.cellId =(int) frame.getFloat(4);
	    }
	}
	
	public final void setScale(float x, float y){
		scale.posX = x;
		scale.posY = y;
	}
	
	/**
	 * Data whose first word is not the expected tag returns false and leaves the current state
	 * untouched. Otherwise it releases the previous data, keeps a new cursor over data, and
	 * creates one empty Texture per slot from header word 4, to be filled through setTexture. No
	 * animation is selected yet, so a play call must follow.
	 */
	public final boolean loadData(ByteCursor data){
		if ( data.getInt(0) != 1414414656 ) {
			return false;
		}
		release();
	    this.animationData = new ByteCursor(data);
	    
	    textureCount =  animationData.getInt(4);
	    textures = new Texture[textureCount];
	    int i = 0;
	    for (i = 0; i < textureCount; i++){
	    	textures[i] = new Texture();
	    }
	    return true;
	}
	
	/**
	 * Clamps into [0, 1], so 1.5 becomes 1; at 0, apply draws nothing.
	 */
	public final void setAlpha(float alpha){
		if (alpha < 0.0f){
			alpha = 0.0f;
		} else if (alpha > 1.0f){
			alpha = 1.0f;
		}
		color.alpha = alpha;
	}
	
	/**
	 * Rewinds time and loop count but keeps the selected animation and cellId, so the drawn cell
	 * changes only at the next update.
	 */
	public final void enable(){
		flags |= 1;
		this.frameTime = 0.0f;
	    this.loopCount = 0;
	}
	
	public final void setUniformScale(float scale){
		this.scale.posX = scale;
		this.scale.posY = scale;
	}
	
	/**
	 * update and apply both return early while bit 1 is clear.
	 */
	public final void disable(){
		flags &= ~(1);
	}
	
	public final void setPlayTime(float playTime){
		this.playTime = playTime;
	}
	
	/**
	 * Only update stops; apply keeps drawing the current cell.
	 */
	public final void pause(){
		flags |= 2;
	}
	
	public final void resume(){
		flags &= ~(2);
	}
	
	/**
	 * Only apply stops; update keeps advancing time.
	 */
	public final void lock(){
		flags |= 0x10;
	}
	
	public final void unlock(){
		flags &= ~(0x10);
	}
	
	public final float getFrameTime(){
		return this.frameTime;
	}
	
	public final void recycle(){
		MatrixMath.setDefaultColor(color);
	}
	
	/**
	 * Returns the length of animation 0, not of the one playing, or 0 when the table has no
	 * animations. Loaded data is required.
	 */
	public final float getDuration(){
	    if (animationData.getInt(0x10) <= 0){
	        return 0.0f;
	    }
	    
	    return BufferSlices.sliceByStride(animationData, 0).getFloat(8);
	}

	/** Times the animation has reached its end (1 for a one-shot that has ended). */
	public final int getLoopCount(){
		return loopCount;
	}
}
