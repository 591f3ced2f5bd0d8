/*
 * Static helpers that build window graphics through a WindowManager and one DrawRequest.
 * drawWindow changes id, flags and rect between create calls on the same DrawRequest, so the
 * buffer and palette set at the start stay in effect for every later call; it then adds line and
 * frame entries to the last renderer it created. showRects creates one entry per rectangle,
 * resetBattleView clears sprite wrappers and battle state before showing a layout, and showDialog
 * and drawWindowLine wrap a loaded WindowFrameBase in a WindowEvent.
 */
package com.valvirio.android.finalfantasy.ff1.src.window.layout.render;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowEvent;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowEntry;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowLine;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

import msf.core.ByteCursor;

public final class WindowLayout implements BufferSizes {
	    
    public static void drawWindow( Rect outerRect, Rect bodyRect, Rect contentRect, WindowManager windowManager, DrawRequest drawBatch, short yOffset ) {
        
        // Three id levels are used: yOffset + 5 for the three body layers, yOffset + 10 for the
        // outer and content rectangles, and yOffset alone for the frame that receives the lines.
        drawBatch.id = yOffset + 5;
        drawBatch.buffer = GameContext.getExistingInstance().loadSlotDefault( "window.png" );
        // All four palette entries are set to -1 once and are left unchanged for every create call
        // that follows.
        drawBatch.palette[0] = -1;
        drawBatch.palette[1] = -1;
        drawBatch.palette[2] = -1;
        drawBatch.palette[3] = -1;
        
        drawBatch.flags = 50;
        drawBatch.rect = bodyRect;
        windowManager.create( 0, drawBatch );        
        drawBatch.flags = 34;
        drawBatch.rect = new Rect( 134, 58, 308, 178 );
        windowManager.create( 0, drawBatch );
        drawBatch.flags = 194;
        drawBatch.rect = new Rect( 38, 58, 404, 166 );
        windowManager.create( 0, drawBatch );
        
        drawBatch.id = yOffset + 10;
        
        drawBatch.flags = 50;
        drawBatch.rect = outerRect;
        windowManager.create( 0, drawBatch );        
        drawBatch.flags = 34;
        drawBatch.rect = contentRect;
        windowManager.create( 0, drawBatch );
        
        drawBatch.id = yOffset;
        
        drawBatch.flags = 204;
        drawBatch.rect = new Rect( 32, 52, 416, 178 );
        // Only this last renderer is kept; the top line, bottom line and frame below are all added
        // to it.
        Renderer shadowFrame = windowManager.create( 0, drawBatch );
        
        WindowLine windowLine = new WindowLine( 0, 110, 103, 296, 8, 8, 8 );             
        WindowLayout.showDialog( GameContext.getExistingInstance().loadSlotDefault( "winline_top.png" ), windowLine, shadowFrame );
        // The same WindowLine is reused for the bottom line: y is written back to 110 so any
        // change made while loading the top line does not carry over, and index moves from 0 to 1.
        windowLine.y = 110;
        windowLine.index++;
        WindowLayout.showDialog( GameContext.getExistingInstance().loadSlotDefault( "winline_bt.png" ), windowLine, shadowFrame );
        
        WindowLine frameLine = new WindowLine( 3, 32, 16, 24, 24, 24, 24 );        
        WindowFrame frame = new WindowFrame();
        frame.load( GameContext.getExistingInstance().loadSlotDefault( "window.png" ), frameLine );
        // The frame carries the caller's yOffset, the same value used as the id of the renderer it
        // is added to.
        frame.setValue( yOffset );
        shadowFrame.add( new WindowEvent( frame ) );        

    }
		
	public static void showRects( WindowManager manager, DrawRequest drawBatch, short layer, Rect rect[], int count ) {
        
        // Stops at the first null from create, leaving later rectangles undrawn; count must not
        // exceed rect.length or indexing throws.
        for ( int i = 0; i < count; i++ ) {
            
            drawBatch.rect = rect[i];            
            if ( manager.create( layer, drawBatch ) == null ) {
                return;                
            }
            
        }
        
    }
    
    public static void resetBattleView( short id, short layer, int params[], SpriteWrapper wrapper[], WindowLayoutRenderer iRenderer ) {

        // Exactly four wrappers are updated and zeroed, so the array needs at least four entries.
        for ( int i = 0; i < 4; i++ ) {
            wrapper[i].update();
            wrapper[i].setFlag( 0 );
            wrapper[i].setValue( 0 );
        }
        
        iRenderer.flush();
        iRenderer.setLayer( (int) layer );

        // BattleSystem.get is called only after isCreated reports that an instance exists, so this
        // step is skipped outside battle.
        if ( BattleSystem.isCreated() ) {
            BattleSystem.get().clearAll();
        }
        
        // The layout is shown only after the flush, the layer change and the battle clear above.
        iRenderer.showWindowLayout( id, params );
        
    }
    
    public static boolean showDialog( ByteCursor dataBuffer, WindowLine header, Renderer renderer ) {
                
        // Each call builds a new WindowFrameBase, loads it from dataBuffer and header, and adds it
        // to the renderer; the result is always true.
        WindowEntry windowElement = new WindowFrameBase();
        windowElement.load( dataBuffer, header );
        renderer.add( new WindowEvent( windowElement ) );
        
        return true;
    
    }

    /**
     * showDialog under the name WindowLayoutRenderer calls.
     */
    public static boolean drawWindowLine( ByteCursor dataBuffer, WindowLine header, Renderer renderer ) {
        // Passes all three arguments straight through, so its behaviour and result match
        // showDialog's.
        return WindowLayout.showDialog( dataBuffer, header, renderer );
    }

}
