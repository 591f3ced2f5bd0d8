/*
 * Loads a battle animation and its textures, then hands out animation steps that draw them. load()
 * reads the asset named by battleOuraTextures[0] into a byte buffer, parses it as a chunk table
 * and uploads one texture per chunk record. It then loads two overlay textures from entries 1 and
 * 2. createSlot() wraps these resources, and release() clears every texture and drops the
 * references.
 */
package com.valvirio.android.finalfantasy.battle;

import android.opengl.GLES11;

import com.valvirio.android.finalfantasy.texture.AssetReader;
import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.ByteCursor;

/**
 * Battle scene resources: a chunk-based animation with its frame textures
 * and two overlay textures.
 */
public final class BattleScene extends BaseSprite2
{
	private Texture[] parts;
	private SpriteFrameData modelLoader;

	public BattleScene()
	{
		initParts();
	}

	private void initParts()
	{
		parts = new Texture[2];
		modelLoader = new SpriteFrameData(this);
		for (int i = 0; i < 2; i++)
			parts[i] = new Texture();
	}

	/**
	 * Index 0 passes modelLoader's current actor and frames, which stay unset until load() has
	 * read the animation asset; any index other than 0, 1 or 2 returns null.
	 */
	public final AnimationStep createSlot(int index)
	{
		AnimationStep out = null;
		switch (index) {
			case 0: out = new SpriteWrapper(modelLoader.actor, modelLoader.frames, modelLoader.frameIndex); break;
			case 1: out = new OverlayEffect(parts[0]); break;
			case 2: out = new OverlayEffect(parts[1]); break;
		}
		return out;
	}

	public final void load()
	{
		// release() nulls both parts and modelLoader, so initParts() must run right after it,
		// before anything below touches them.
		release();
		initParts();
		modelLoader.frameIndex = 3;
		modelLoader.frameCount = 1;
		boolean ba = false;
		ChunkTable ch = new ChunkTable();
		AssetReader reader = new AssetReader();
		// If the asset cannot be opened, ba stays false and no frame textures or chunk table are
		// set, but the two overlay textures below are still loaded.
		if (reader.open(BattleUiLayouts.battleOuraTextures[0].text))
		{
			int sz = reader.getSize();
			byte[] b = new byte[sz];
			reader.read(b, 0, sz);
			reader.close();
			modelLoader.animation = new ByteCursor(b, 0);
			ch.load(modelLoader.animation);
			ba = true;
		}
		if (ba)
		{
			// One texture per chunk record
			modelLoader.frames = new Texture[ch.getRecordCount()];
			for (int i = 0;i < ch.getRecordCount();i++)
			{
				Texture t;
				t = new Texture();
				ByteCursor cursor = ch.getRecord(i);
				ch.getRecordSize(i);
				t.loadFromBuffer(cursor, 3, GLES11.GL_UNSIGNED_BYTE);
				modelLoader.frames[i] = t;
			}
			modelLoader.actor = ch;
		}
		for (int vi = 0;vi < 2;vi++)
		{
			parts[vi].loadFromPath(BattleUiLayouts.battleOuraTextures[vi + 1].text, 3);
		}
	}

	public final void release()
	{
		super.reset();
		if (parts != null)
		{
			for (int i = 0; i < 2; i++)
			{
				if (parts[i] != null)
				{
					parts[i].clear();
					parts[i] = null;
				}
			}
			parts = null;
		}
		if (modelLoader != null)
		{
			SpriteFrameData spriteSlot = modelLoader;
			if (spriteSlot.frames != null)
			{
				for (int i = 0; i < spriteSlot.actor.getRecordCount(); i++)
				{
					if (spriteSlot.frames[i] != null)
					{
						spriteSlot.frames[i].clear();
						spriteSlot.frames[i] = null;
					}
				}
				spriteSlot.frames = null;
			}
			if (spriteSlot.animation != null)
				spriteSlot.animation = null;
			if (spriteSlot.actor != null)
				spriteSlot.actor = null;
			modelLoader = null;
		}
	}

	// Names the battle scene controller calls.
	public final void init()
	{
		load();
	}

	public final AnimationStep create(int index)
	{
		return createSlot(index);
	}
}
