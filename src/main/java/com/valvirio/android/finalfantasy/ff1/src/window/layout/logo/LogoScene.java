/*
 * Shows the logo image full-screen for up to 90 frames and ends early while a skip input is held,
 * then releases what it loaded. startLogoScene creates a scene, calls runFade and then reset.
 * prepare pushes an input scanner, loads the pack, texture and screen sprite, and keeps the pack
 * handle; afterPass polls input each frame until the timer passes 90; reset undoes prepare's work
 * by popping the scanner, flagging the pack and clearing the texture and sprite.
 */
package com.valvirio.android.finalfantasy.ff1.src.window.layout.logo;

import com.valvirio.android.finalfantasy.battle.LogoState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.texture.Sprite;

import java.io.IOException;

import msf.core.ByteCursor;

public final class LogoScene extends EffectRenderer implements BufferSizes {

    public static void startLogoScene() throws IOException {
        LogoScene scene = new LogoScene();
    	scene.runFade();
        scene.reset();
    }
	
	private LogoState scanner;
    private int playTimer = 0;
    
    private int logoPack;
    private ByteCursor logoImage;
    private Sprite logoRenderer;
    private ScreenSprite logoSprite;
    
    @Override
    public final void reset() {

        // Matches the push in prepare, so every prepared scene must be reset to keep the input
        // stack balanced.
        InputState.pop();
        
        if ( logoImage != null ) {
            logoImage = null;
            // Only done when an image is still held, so a reset after an earlier reset, or before
            // the image was loaded, leaves the pack flag alone.
            GameContext.getExistingInstance().setLoaderFlag( logoPack, true );
        }        
        
        if (logoRenderer != null) {
            logoRenderer.clear();
            logoRenderer = null;
        }
        
        if (logoSprite != null) {
            logoSprite.reset();
            logoSprite = null;
        }        
        
        // Runs after every reference above has been nulled, so the scene no longer holds the
        // released objects.
        main.collectMemory();
        
    }
    
    @Override
    public final void afterPass() throws IOException {

    	while ( true ) {
    		
            InputState.update();            
            
            // Check skip state
            if ( ( InputState.held & 8 ) != 0 ) {
                // Setting the timer to 90 makes the check below break on this same pass instead of
                // waiting out the remaining frames.
                playTimer = 90;
            }
            
            // The post-increment compares the old value: starting from 0, checks 0 to 89 each
            // suspend once, and the 91st check, at 90, breaks.
            if ( playTimer++ >= 90 ) break;
            
        	suspend();
        	
        }
    	
    }
    
    @Override
	public final void finishPass() {}

    @Override
    public final void prepare() throws IOException {
        
        scanner = new LogoState();
        InputState.push( scanner );
        
        setColor( 0 );
        setColorDepth( 60 );
        
        GameContext.getExistingInstance().setClearColor( -16777216 );
        
        // The pack handle is kept in a field because reset passes it to setLoaderFlag.
        logoPack = GameContext.getExistingInstance().loadFile( 3, "logo.pck", 0 );
        logoImage = GameContext.getExistingInstance().loadSlotSimple( logoPack, "sqex_logo.png" );
        
        logoRenderer = new Sprite();
        logoRenderer.loadTextureFrom( logoImage, 3 );

        logoSprite = new ScreenSprite();                        
        logoSprite.setLayer( GameContext.getExistingInstance().getSpriteSystem() );
        logoSprite.setLayerIndex( 1 );
        logoSprite.setBuffer( logoRenderer );
        logoSprite.setBounds( 0, 0, 480, 320 );
        logoSprite.setTexCoords( 0, 0, 480, 320 );
        // Halves the gap between 320 and the texture width with >>1: a 256-wide texture gives (320
        // - 256) >> 1 = 32, and a 320-wide one gives 0.
        logoSprite.setYOffset( ( 320 - logoRenderer.getWidth() ) >> 1 );
        logoSprite.attach();

    }

}
