/*
 * Groups twelve values, a short index and eleven object or array references, into public fields.
 * The class has no methods beyond the constructor, so any meaning lies with whatever reads the
 * fields.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.layout.MessageWindow;
import com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionHandler;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSpriteSet;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;

public final class SaveSlotData {
	public short index;

	public MessageWindow info;

	public SpriteManager location;

	public TaskList party;

	public short[] items;

	public SpriteWrapper[] chests;

	public ActionHandler config;

	public short[] flags;

	public int[] pendingSound;

	public JobSpriteSet encounters;

	public ScreenSprite[] characters;

	public AnimationPlayer map;

	public SaveSlotData(short index,
			MessageWindow info,
			SpriteManager location,
			TaskList party,
			short[] items,
			SpriteWrapper[] chests,
			ActionHandler config,
			short[] flags,
			int[] pendingSound,
			JobSpriteSet encounters,
			ScreenSprite[] characters,
			AnimationPlayer map) {
		super();
		// Each argument is stored as given, with no null checks or copies. The arrays items,
		// chests, flags, pendingSound and characters therefore stay shared with the caller, and
		// later changes on either side show through.
		this.index = index;
		this.info = info;
		this.location = location;
		this.party = party;
		this.items = items;
		this.chests = chests;
		this.config = config;
		this.flags = flags;
		this.pendingSound = pendingSound;
		this.encounters = encounters;
		this.characters = characters;
		this.map = map;
	}
}
