package com.valvirio.android.finalfantasy.ff1.src.event.script;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.ff1.src.engine.buffer.TaskBuffer;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.codes.CodeLookupTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.scene.logic.event.state.SceneListener;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.scene.view.SceneBase;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.engine.graphics.GraphicsContext;

import java.io.IOException;

public final class BattleScene extends SceneBase implements DataProvider, BattleLayouts, EffectTables, SceneListener, ExpTable, ByteTableHolder
{
	private static final short[][] tileTable;
	
	public MapHandler context;
	
	
	private GraphicsContext renderer;
	
	private TaskBuffer bgLayer2 = new TaskBuffer();
	
	private TaskBuffer bgLayer3 = new TaskBuffer();
	
	private TaskBuffer bufferG = new TaskBuffer();
	
	private int activeCount;
	
	private TaskBuffer bufferK = new TaskBuffer();
	
	private boolean commandDirty;
	
	private boolean dirtyBk;
	
	private TaskBuffer actionBuffer = new TaskBuffer();
	
	private int countdown;
	
	private SpriteWrapper cmnLayer18 = new SpriteWrapper();
	
	private boolean autoBattle;
	
	private TaskBuffer soundPlayer = new TaskBuffer();
	
	private SpriteWrapper[] mapLayers = new SpriteWrapper[2];
	
	private boolean dirtyBp;
	
	private SpriteWrapper animMap = new SpriteWrapper();
	
	private boolean dirtyBq;
	
	private SpriteWrapper cmnLayer = new SpriteWrapper();
	
	/**
	 * Slot 15 and slots 32 to 35 have fixed roles in buildTargetMask.
	 */
	private CharacterState[] actorSlots = new CharacterState[38];
	
	public FieldMap mapData = new FieldMap();
	
	private BattleMover playerState = new BattleMover();
	
	private boolean dirtyBr;
	
	private byte bitIndex;
	
	private FieldInputHandler eventHandler;
	
	/**
	 * アクション番号に応じて実行レコードを初期化する.
	 * サブモードが設定されているときはアクションコードを置き換え、サブモードを解除する.
	 */
	private void prepareAction(int actionId)
	{
		context.record.actionCode = CodeLookupTable.findCodeValue(actionId, mapData.getMapId());
		context.record.step = 0;
		context.record.targetIndex = -1;
		context.record.consumed = false;
		
		switch (actionId)
		{
			case 240:
			case 241:
			case 242:
			case 1052:
			case 1137:
			case 1157:
			case 1197:
			case 1198:
			case 1199:
			case 1201:
			case 1285:
			case 1286:
			case 1300:
			case 1372:
			case 1373:
			case 1374:
			case 1375:
			case 1376:
			case 1377:
			case 1378:
			case 1379:
			case 1380:
			case 1381:
			case 1382:
			case 1383:
			case 1384:
			case 1385:
			case 1386:
			case 1387:
			case 1388:
			case 1447:
			case 1451:
				
				context.record.specialAction = true;
				break;
			default:
		
				context.record.specialAction = false;
				break;		
		}//switch
		
		
		// These flags are reset on every call so nothing carries over from the previous action.
		context.record.secondaryTarget = -1;
		context.record.blocked = false;
		context.record.countered = false;
		context.record.areaInUse = false;
		context.record.evaded = false;
		context.record.skipKnockout = false;
		context.record.reflected = false;
		
		// The remap works on the code already looked up for this map. It happens once: the sub
		// mode is reset to -1, so the next call keeps the plain code.
		if ( eventHandler.getSubMode() != -1 )
		{
			switch( context.record.actionCode )
			{
				case 0x1f:
					context.record.actionCode = 0x33;
					break;
				case 0x20:
					context.record.actionCode = 0x34;
					break;
				case 0x21:
					context.record.actionCode = 0x37;
					break;
				case 0x22:
					context.record.actionCode = 0x38;
					break;
				case 0x23:
					context.record.actionCode = 0x35;
					break;
				case 0x24:
					context.record.actionCode = 0x36;
					break;
				default:
					break;	
			}
				
			eventHandler.setSubMode( -1 );
		}
	}
	
	
	private static int getSlotCommand(int slot) {
		return commandSlots[slot].command;
	}


	private void clearPendingCommand() {
		this.bufferK.clear();
		this.dirtyBk = false;
		this.cmnLayer.setMode(5);
	}


	// 対象選択値から対象ビットマスクを作る (bit16 以降がキャラクタースロット、~ 付きの値は反転)
	private int buildTargetMask(final int selector) {
		int mask;
		switch (selector) {
			case 0xFFFF:
				mask = 0xFFFFFFFF;
				break;
			case ~0x8000:
			case 0x8000:
				final CharacterState marker = actorSlots[15];
				// The marker adds its bit only while its status bit 0 is set; otherwise mask stays
				// 0, and the ~0x8000 form then becomes all ones. Character bits start at bit 16,
				// so slotIndex 2 gives 1 << 18 = 0x40000. slotIndex must stay below 16, because
				// Java masks shift counts to five bits and 16 + 16 would wrap to bit 0.
				mask = (marker.status & 0x1) != 0 ? 1 << (marker.actor.info.slotIndex + 0x10) : 0;
				if (selector == ~0x8000) {
					mask = ~mask;
				}
				break;
			case ~0x7100:
			case 0x7100:
				// The player's bit is always set; slots 32 to 35 add theirs only when their status
				// bit 0 is set.
				mask = 1 << (playerState.body.info.slotIndex + 0x10);
				for (int i = 0; i < 4; i++) {
					final CharacterState partySlot = actorSlots[32 + i];
					if ((partySlot.status & 0x1) != 0) {
						mask |= 1 << (partySlot.actor.info.slotIndex + 0x10);
					}
				}
				if (selector == ~0x7100) {
					mask = ~mask;
				}
				break;
			case 0x00FF:
			case 0xFF00:
				if (autoBattle) {
					// With autoBattle on, the bit for character bitIndex is added to the 16 low
					// bits. 0xFF00 then inverts the whole result, so those bits end up cleared.
					mask = 0xFFFF | (1 << (bitIndex + 0x10));
				} else {
					mask = 0xFFFF;
				}
				if (selector == 0xFF00) {
					mask = ~mask;
				}
				break;
			default:
				mask = 0x0;
				break;
		}
		return mask;
	}


	/**
	 * Does nothing unless dirtyBr is set. clearMagicState clears it first, so a repeated call
	 * renders nothing until the flag is set again.
	 */
	private void refreshDirty() throws IOException {
		if (this.dirtyBr) {
			this.clearMagicState();
			this.drawFrame();
			this.presentFrame();
			this.drawFrame();
			this.presentFrame();
		}
	}


	private void clearMagicState() {
		this.bufferG.clear();
		this.dirtyBr = false;
		this.animMap.setMode(4);
		BattleSystem.get().setStatus(0, 4);
	}


	private void clearTargetState() {
		this.actionBuffer.clear();
		this.countdown = -1;
		this.mapLayers[0].setMode(0);
	}


	/**
	 * The window and effect calls report status 1, 2 and 3 to BattleSystem in this order.
	 */
	private void startRound() {
		this.soundPlayer.clear();
		this.commandDirty = false;
		this.updateCommandWindow();
		this.clearEffects();
		this.bgLayer3.clear();
		this.dirtyBq = false;
		this.updateSpellWindow();
	}




	private void updateCommandWindow() {
		// activeCount indexes the two-element mapLayers, so it must be 0 or 1.
		this.mapLayers[this.activeCount].setMode(1);
		this.cmnLayer.setMode(1);
		BattleSystem.get().setStatus(0, 1);
	}


	private void clearEffects() {
		this.bgLayer2.clear();
		this.dirtyBp = false;
		this.animMap.setMode(2);
		this.cmnLayer18.setMode(2);
		BattleSystem.get().setStatus(0, 2);
	}


	private void updateSpellWindow()
	{
		this.animMap.setMode(3);
		BattleSystem.get().setStatus(0, 3);
	}

}
