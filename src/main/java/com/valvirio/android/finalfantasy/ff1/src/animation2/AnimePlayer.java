/*
 * Plays and draws keyed 2D sprite animations stored in one binary blob. load checks the header and
 * sizes the texture array; play or setFrame picks an animation and a position; advance, driven by
 * update, moves the position, wraps or chains at the ends and resolves the current sequence; apply
 * draws that sequence's entries as textured quads. Each animation record holds a table of 16-byte
 * keys that map a frame range to a sequence, either fixed or blended toward the next key's value.
 * Sequences list indexes into a table of 96-byte frame records, which give a texture part, a
 * source rectangle, a position, sizes, scales, rotations and a color. The flags word ties the
 * steps together: bit 0, set by start, must be on for update and apply to run, and bits 8 and 9
 * choose how apply builds each quad.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.FrameTimer;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.MipmapTexture;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.math.buffer.BufferSlices;
import com.valvirio.android.finalfantasy.math.buffer.MatrixCodec;
import msf.core.ByteCursor;
import msf.core.NativeCursor;

public class AnimePlayer extends SceneNode
{
	/**
	 * Screen-space shift added after the 240, 160 origin in every branch of apply.
	 */
	private Vector2 offset;
	/**
	 * Tint multiplied into each frame's color; its alpha also gates apply, which draws nothing at
	 * zero or below.
	 */
	private Color color;
	private Vector2 scale;
	/**
	 * Pixel shift added to the source rectangle before dividing by the texture size, so it moves
	 * which texels are sampled, not where the quad lands.
	 */
	private Vector2 pivot;
	/**
	 * The loaded blob; null until load succeeds and again after release.
	 */
	private ByteCursor data;
	/**
	 * Bit 0 is running, bit 1 holds update, bit 4 (0x10) hides the player in apply, 0x100 selects
	 * batch drawing, 0x200 interpolated drawing, and 0x1000 marks parts as not owned.
	 */
	private int flags;
	/**
	 * Passed to rotateZ on the screen matrix, in apply's default branch only.
	 */
	private float speed;
	/**
	 * 0 lets each frame record's int at 8 pick blending; 1 to 3 override it for every frame.
	 */
	private int blendMode;
	/**
	 * -1 means no animation, which makes advance and apply do nothing.
	 */
	private int currentAnime;
	/**
	 * Sequence drawn by apply; -1 when the position falls between keys.
	 */
	private int currentSequence;
	private float framePosition;
	private float rate;
	/**
	 * Set by a type-1 key: apply then mixes each entry of currentSequence with the same-numbered
	 * entry of the sequence in targetAnime, weighted by blendFactor, which lies in [0, 1).
	 */
	private int blending;
	private int targetAnime;
	private float blendFactor;
	/**
	 * Index of the entry apply is drawing; kept equal to the loop index so the blend branches read
	 * the matching target entry, and 0 between calls.
	 */
	private int lastIndex;
	/**
	 * Textures indexed by a frame record's int at 0; the slots are null when load was told not to
	 * create them.
	 */
	private MipmapTexture[] parts;
	private int partCount;
	/**
	 * Part bound by the previous draw within this apply, so runs of the same part skip rebinding;
	 * -1 forces a bind.
	 */
	private int lastPart;
	private int loopCount;
	/**
	 * Bit n selects entry n for the offsetX and offsetY vertex shift in apply's default branch.
	 */
	private int mask;
	private float offsetX;
	private float offsetY;
	/**
	 * Shared by all players and created by the first constructor; apply overwrites them for each
	 * entry before use.
	 */
	private static Vector4[] corners;
	/**
	 * Scratch color for the tinted result in apply.
	 */
	private static Color tempMatrix = new Color();
	private static Vector4 tempVector = new Vector4();

	public AnimePlayer()
	{
		this.offset = new Vector2();
		this.color = new Color();
		this.scale = new Vector2();
		this.pivot = new Vector2();
		this.data = null;
		this.flags = 0;
		this.speed = 0.0F;
		this.blendMode = 0;
		// The -1 sentinels keep advance and apply idle until play selects an animation.
		this.currentAnime = -1;
		this.currentSequence = 0;
		this.framePosition = 0.0F;
		this.rate = 1.0F;
		this.blending = 0;
		this.targetAnime = -1;
		this.blendFactor = 0.0F;
		this.lastIndex = 0;
		this.parts = null;
		this.partCount = 0;
		this.lastPart = -1;
		this.loopCount = 0;
		this.offset.posX = 0.0F;
		this.offset.posY = 0.0F;
		this.color.red = 1.0F;
		this.color.green = 1.0F;
		this.color.blue = 1.0F;
		this.color.alpha = 1.0F;
		this.mask = 0;
		this.offsetX = 0.0F;
		this.offsetY = 0.0F;
		this.scale.posX = 1.0F;
		this.scale.posY = 1.0F;
		this.pivot.posX = 0.0F;
		this.pivot.posY = 0.0F;
		if (corners == null)
		{
			corners = new Vector4[4];
			for (int i = 0; i < 4; i++)
				corners[i] = new Vector4();
		}
	}

	// Returns the index of the key whose [start, end) range contains the frame, or -1.
	private static int findFrame(float frame, ByteCursor anime)
	{
		int index = 0;

		ByteCursor key = new ByteCursor(anime);
		// The key table starts at the offset stored at int 0; each key is 16 bytes, with its start
		// at 8 and its end at 12.
		key.setOffset(anime.getInt(0));

		// Keys are scanned in order, so the first matching range wins, and a frame equal to an end
		// value belongs to the next key: with keys [0,10) and [10,20), frame 10 gives index 1.
		int keyCount = anime.getInt(4);

		while (index < keyCount)
		{
			if (frame >= key.getFloat(8) && frame < key.getFloat(12))
			{
				return index;
			}

			index++;
			key.advance(16);
		}

		return -1;
	}

	/**
	 * Sets both texture filter parameters through GlState for whichever texture is bound, which is
	 * why apply calls it after binding a part; the returned 0 is ignored.
	 */
	private static float applyLinearFilter()
	{
		GlState.setTextureFilter(9729, 9729);
		return 0.000000f;
	}

	public final MipmapTexture getPart(int partIndex)
	{
		// Null when there is no parts array or the index is outside 0 to partCount - 1, and also
		// for slots that load left null.
		return (this.parts == null) ? null : ((partIndex >= 0) && (partIndex < this.partCount)) ? this.parts[partIndex] : null;
	}

	/**
	 * Only apply's default branch reads these: with mask 2, entry 1 of each drawn sequence gets
	 * its vertices built from the negative half-width corners shifted by 0.5 in x.
	 */
	public final void setBlendOffset()
	{
		this.mask = 2;
		this.offsetX = 0.500000f;
		this.offsetY = 0.000000f;
	}

	/**
	 * Moves the position by delta, converted to 60-per-second frames, handles a crossing of either
	 * end, then resolves the key again for the new position.
	 */
	public final void advance(float delta)
	{
		ByteCursor anime;

		if (this.currentAnime == -1)
			return;

		anime = BufferSlices.sliceByStride(this.data, this.currentAnime);

		ByteCursor keys = new ByteCursor(anime);

		keys.setOffset(anime.getInt(0));
		// The fully qualified timing.FrameTimer is a different class from the imported
		// texture.FrameTimer that update uses for getFps.
		float frame = this.framePosition + 60.0f * com.valvirio.android.finalfantasy.timing.FrameTimer.scaleFloat(delta);

		// Wrapping triggers only on the tick that crosses the length, from below it to at or above
		// it; a position already past the end is left as it is. With length 60, a step from 58 by
		// 3 frames reaches 61 and wraps.
		boolean clamp = false;
		if (frame >= anime.getFloat(8))
		{
			if (this.framePosition < anime.getFloat(8))
				clamp = true;
		}

		if (clamp)
		{
			// Loop bit set: with length 60, 61 wraps to 1 and counts a loop. Without it, the
			// position holds at 59 and loopCount becomes 1.
			if ((anime.getShort(12) & 1) != 0)
			{
				frame = frame - anime.getFloat(8);
				this.loopCount++;
			}
			else
			{
				frame = anime.getFloat(8) - 1.000000f;
				this.loopCount = 1;
			}
			// Chain to the next animation
			if ((anime.getShort(12) & 2) != 0)
			{
				// Bit 1 overrides whatever the loop bit chose: the short at 14 names the next
				// animation, which starts at frame 0 with loopCount 0.
				this.currentAnime = anime.getShort(14);
				anime = BufferSlices.sliceByStride(this.data, this.currentAnime);
				keys.setOffset(anime.getInt(0));
				this.loopCount = 0;
				frame = 0.000000f;
			}
		}
		else if (frame < 0.000000f && this.framePosition >= 0.000000f)
		{
			if ((anime.getShort(12) & 1) != 0)
			{
				frame = frame + anime.getFloat(8);
				this.loopCount++;
			}
			else
			{
				this.loopCount = 1;
				frame = 0.000000f;
			}
		}

		this.framePosition = frame;

		// -1 here, between keys, makes apply skip drawing until a later key matches.
		int keyIndex = findFrame(this.framePosition, anime);
		if (keyIndex == -1)
		{
			this.currentSequence = -1;
		}
		else
		{
			// Key layout: int 0 is the type, float 4 the value, floats 8 and 12 the range.
			keys.advance(keyIndex * 16);
			switch (keys.getInt(0))
			{
			// Type 0 shows the key's value as a fixed sequence.
			case 0:
				this.currentSequence = (int)keys.getFloat(4);
				this.blending = 0;
				break;
			// Type 1 blends from the previous key's sequence toward the next key's value over this
			// key's range; the previous and next keys are read at -16 and +16 bytes.
			case 1:
				keys.advance(-16);
				this.currentSequence = (int)keys.getFloat(4);
				this.blending = 1;
				keys.advance(32);
				this.targetAnime = (int)keys.getFloat(4);
				keys.advance(-16);
				float f0 = keys.getFloat(8);
				float f2 = keys.getFloat(12) - keys.getFloat(8);
				// findFrame matched start <= position < end, so the range is positive and the
				// factor lies in [0, 1): a range of 10 to 20 at position 15 gives 0.5.
				this.blendFactor = (this.framePosition - f0) / f2;
				break;
			// Other types keep the previous sequence and blend state.
			default:
				break;
			}
		}
	}

	public final void setOffset(float x, float y)
	{
		this.offset.posX = x;
		this.offset.posY = y;
	}

	/**
	 * Starts the animation at index header from frame but does not set the running bit. start sets
	 * that bit and resets the position to 0, so call start before play when a non-zero start frame
	 * must stick.
	 */
	public final void play(int header, float frame)
	{
		ByteCursor data;
		final float startFrame;
		
		// The header's int at 16 is the animation count. A length of zero or less, or a frame at
		// or beyond it, starts at length - 1 instead of the given frame.
		if((this.data == null) || (header < 0) || (header >= this.data.getInt(16)))
		{
			// With no loaded data, or an index outside the header's count, the current animation
			// stays as it is.
			return;
		}
		else
		{
			data = BufferSlices.sliceByStride(this.data, header);	
			// With length 60, frame 75 starts at 59 and frame 10 at 10.
			startFrame = (0.000000f >= data.getFloat(8) || frame >= data.getFloat(8)) ? (data.getFloat(8) - 1.000000f) : frame;
			
			this.currentAnime = header;
			this.framePosition = startFrame;
			
			// Clears any blend left by the previous animation; advance sets it again when a type-1
			// key is reached.
			this.blending = 0;
			
			data = BufferSlices.sliceByStride(this.data, this.currentAnime);
			
			int sequenceIndex = findFrame(this.framePosition, data);
			
			ByteCursor keys = new ByteCursor(data);
			keys.setOffset(data.getInt(0));
			
			keys.advance(sequenceIndex * 16);
			
			// Only a type-0 key sets the sequence here; otherwise the previous sequence stays
			// until advance resolves the key.
			if(sequenceIndex != -1 && keys.getInt(0) == 0)
			{
				this.currentSequence = (int)keys.getFloat(4);
			}
			
			this.loopCount = 0;
		}
	}

	/**
	 * Copies newPart into the existing texture object, so the slot must already hold one;
	 * replacePart swaps the reference instead.
	 */
	public final void setPart(int index, MipmapTexture newPart)
	{
		if ((this.parts == null) || (index < 0) || (index >= this.partCount))
			return;
		this.parts[index].copyFrom(newPart);
	}

	public final boolean load(ByteCursor Data, boolean bLoadImage)
	{
		// The header is checked before release, so a rejected blob leaves the previous one loaded.
		if (Data.getInt(0) != 1414414656)
		{
			return false;
		}

		// release zeroes flags when data was loaded, so bits set before a reload do not survive
		// it.
		release();

		this.data = new ByteCursor(Data);

		// Int 4 of the header gives the number of texture parts.
		partCount = this.data.getInt(4);

		parts = new MipmapTexture[partCount];

		// With images, empty textures are created for the caller to fill through getPart or
		// setPart. Without them, the slots stay null and 0x1000 marks them as not owned, so
		// release will not clear textures put in with replacePart.
		if (bLoadImage)
		{
			for (int i = 0; i < partCount; ++i)
				parts[i] = new MipmapTexture();
		} else {
			for (int i = 0; i < partCount; ++i)
				parts[i] = null;
			flags |= 0x1000;
		}

		return true;
	}

	@Override
	public void update()
	{
		// Runs only with bit 0 set and bit 1 clear; rate / fps is the step handed to advance, and
		// a negative rate steps backward through advance's lower-end handling.
		if ((flags & 1) != 0)
		{
			if ((flags & 2) == 0)
			{
				advance(rate / FrameTimer.getFps());
			}
		}
	}

	public final float getFrameLength(int header)
	{
		// Reads the length float at 8 of the animation record; an index outside the header's count
		// gives 0. data must be loaded, since the count is read from it.
		return (header >= 0) && (header < this.data.getInt(16)) ? BufferSlices.sliceByStride(this.data, header).getFloat(8) : 0.000000f;
	}

	@Override
	public final void apply()
	{
		// Drawing needs bit 0 set, bit 4 clear, an animation and a sequence selected, and a tint
		// alpha above 0. pause sets bit 4 while update checks bit 1, so a paused player still
		// advances.
		if ((this.flags & 0x1) != 0)
		if ((this.flags & 0x10) == 0)
		if (this.currentAnime != -1)
		if (this.currentSequence != -1)
		if (!(this.color.alpha <= 0.000000f))
		{
			// Sets shared GlState once for the whole sequence, before any entry is drawn.
			GlState.disable(2912);
			GlState.disable(2884);
			GlState.setTexEnvModulate();

			ByteCursor sequence = new ByteCursor(this.data);

			// Header int 20 is the offset of the table of 96-byte frame records that sequence
			// entries index into.
			int offset = this.data.getInt(20);
			sequence.setOffset(offset);
			ByteCursor entry;

			// Count the entries of the current sequence
			int lastIndex = 0;
			for(;;lastIndex++)
			{
				// sliceByIndex returning null, or an entry whose int 0 is -1, ends the sequence; a
				// sequence with no entries leaves lastIndex at -1 and draws nothing.
				entry = BufferSlices.sliceByIndex(this.data, this.currentSequence, lastIndex);

				if(entry == null)
				{
					break;
				}

				if(entry.getInt(0) == -1)
				{
					break;
				}
			}

			this.lastIndex = lastIndex - 1;

			// 0x100 takes precedence over 0x200. This branch ignores blending, rotation and the
			// frame scales: the quad is the record's half-size at 48/52 around its position at
			// 32/36, scaled and placed about 240, 160. Entries are drawn last first, so entry 0 is
			// drawn last.
			if((this.flags & 0x100) != 0)
			{
				for(int index = this.lastIndex; index >= 0; index--)
				{
					ByteCursor frameSource = new ByteCursor(sequence);
					frameSource.advance(BufferSlices.sliceByIndex(this.data, this.currentSequence, index).getInt(0) * 96);

					ByteCursor frame = new ByteCursor(frameSource);

					if(!(frame.getFloat(92) <= 0.000000f))
					{
						// Half-size 8 by 8 at position (10, 4), scale 1 and offset 0 give corner 0
						// at (242, 148) and corner 1 at (258, 164); the record's y position is
						// negated.
						corners[0].xValue = (-frame.getFloat(48) + frame.getFloat(32)) * this.scale.posX + 240.000000f + this.offset.posX;
						corners[0].yValue = (-frame.getFloat(52) + -frame.getFloat(36)) * this.scale.posY + 160.000000f + this.offset.posY;
						corners[0].zValue = 0.000000f;
						corners[0].wValue = 1.000000f;

						corners[1].xValue = (frame.getFloat(48) + frame.getFloat(32)) * this.scale.posX + 240.000000f + this.offset.posX;
						corners[1].yValue = (frame.getFloat(52) + -frame.getFloat(36)) * this.scale.posY + 160.000000f + this.offset.posY;
						corners[1].zValue = 0.000000f;
						corners[1].wValue = 1.000000f;

						if(this.parts == null)
						{
							GlState.disable(3553);
						}
						else
						{
							int part = frame.getInt(0);

							// Rebinding happens only when the part index changes from the previous
							// entry.
							if(part != this.lastPart)
							{
								this.parts[part].bindHandle();
								this.lastPart = part;
							}

							GlState.enable(3553);
						}

						// blendMode 0 lets the record's int at 8 choose: 0 disables blending, 1
						// and 2 set two different functions, and other values keep the state left
						// by the previous entry. A nonzero blendMode overrides every entry; 2 and
						// 3 set the same function, and other values keep the prior state.
						if(this.blendMode == 0)
						{
							switch(frame.getInt(8))
							{
							case 0:
								GlState.disable(3042);
								break;
							case 1:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 771);
								break;
							case 2:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							default:
								break;
							}
						}
						else
						{
							switch(this.blendMode)
							{
							case 1:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 771);
								break;
							case 2:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							case 3:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							default:
								break;
							}
						}
						applyLinearFilter();

						// The record's color at 80 is multiplied by the player's tint and packed
						// into one int for setColor.
						MatrixMath.multiplyColor(tempMatrix, MatrixCodec.readColor80(frame), this.color);
						GlState.setColor(MatrixMath.toColorInt(tempMatrix));

						// Interleaved texture coordinates and positions for a 4-vertex strip
						NativeCursor buffer = GlState.allocBuffer(8 * 8);

						// Each vertex is u, v, x, y. Texture coordinates are the source pixels at
						// 16/20 for the first corner and 24/28 for the second, plus pivot, divided
						// by the part's size, so 16 px on a 128-wide part gives 0.125.
						float texWidth = this.parts[frame.getInt(0)].getWidth();
						float texHeight = this.parts[frame.getInt(0)].getHeight();

						buffer.putFloat(0, (frame.getFloat(16) + this.pivot.posX + 0.000000f) / texWidth);
						buffer.putFloat(1 * 4, (frame.getFloat(20) + this.pivot.posY + 0.000000f) / texHeight);
						buffer.putFloat(2 * 4, corners[0].xValue);
						buffer.putFloat(3 * 4, corners[0].yValue);
						buffer.putFloat(4 * 4, (frame.getFloat(16) + this.pivot.posX + 0.000000f) / texWidth);
						buffer.putFloat(5 * 4, (frame.getFloat(28) + this.pivot.posY - 0.000000f) / texHeight);
						buffer.putFloat(6 * 4, corners[0].xValue);
						buffer.putFloat(7 * 4, corners[1].yValue);
						buffer.putFloat(8 * 4, (frame.getFloat(24) + this.pivot.posX - 0.000000f) / texWidth);
						buffer.putFloat(9 * 4, (frame.getFloat(20) + this.pivot.posY + 0.000000f) / texHeight);
						buffer.putFloat(10 * 4, corners[1].xValue);
						buffer.putFloat(11 * 4, corners[0].yValue);
						buffer.putFloat(12 * 4, (frame.getFloat(24) + this.pivot.posX - 0.000000f) / texWidth);
						buffer.putFloat(13 * 4, (frame.getFloat(28) + this.pivot.posY - 0.000000f) / texHeight);
						buffer.putFloat(14 * 4, corners[1].xValue);
						buffer.putFloat(15 * 4, corners[1].yValue);

						// Four vertices from the 64-byte buffer, in strip order (x0,y0), (x0,y1),
						// (x1,y0), (x1,y1), make one rectangle.
						GlState.drawBuffer(5, 10486147, 4, buffer);
					}

					// Kept equal to index; the blend branches use it to pick the target sequence's
					// entry.
					this.lastIndex = this.lastIndex - 1;
				}
			}
			else if((this.flags & 0x200) != 0)
			{
				// Interpolated branch: per-record scale and stretch about the pivot, no rotation,
				// and two transformed corners, so the quads stay axis-aligned.
				for(int index = this.lastIndex; index >= 0; index--)
				{
					ByteCursor frameSource = new ByteCursor(sequence);
					frameSource.advance(BufferSlices.sliceByIndex(this.data, this.currentSequence, index).getInt(0) * 96);

					ByteCursor frame = new ByteCursor(frameSource);

					// Interpolate towards the matching frame of the target animation
					if(this.blending != 0)
					{
						// Blending builds a fresh 96-byte record. The four vector groups and the
						// color are mixed between the current entry and the target sequence's
						// entry of the same index, while ints 0 to 12, including the part and the
						// blend selector, come from the current entry.
						frame = new ByteCursor(new byte[96], 0);
						Vector4 lerped16 = new Vector4();
						Vector4 lerped32 = new Vector4();
						Vector4 lerped48 = new Vector4();
						Vector4 lerped64 = new Vector4();
						Color lerpedColor = new Color();

						ByteCursor targetFrame = new ByteCursor(this.data);
						targetFrame.setOffset(this.data.getInt(20));
						targetFrame.advance(BufferSlices.sliceByIndex(this.data, this.targetAnime, this.lastIndex).getInt(0) * 96);

						MatrixMath.lerpVector(lerped16, MatrixCodec.readWorldMatrix(frameSource), MatrixCodec.readWorldMatrix(targetFrame), this.blendFactor);
						MatrixMath.lerpVector(lerped32, MatrixCodec.readMatrix32(frameSource), MatrixCodec.readMatrix32(targetFrame), this.blendFactor);
						MatrixMath.lerpVector(lerped48, MatrixCodec.readMatrix48(frameSource), MatrixCodec.readMatrix48(targetFrame), this.blendFactor);
						MatrixMath.lerpVector(lerped64, MatrixCodec.readMatrix64(frameSource), MatrixCodec.readMatrix64(targetFrame), this.blendFactor);
						MatrixMath.lerpColor(lerpedColor, MatrixCodec.readColor80(frameSource), MatrixCodec.readColor80(targetFrame), this.blendFactor);

						MatrixCodec.writeFrame(frame, frameSource.getInt(0), frameSource.getInt(4), frameSource.getInt(8), frameSource.getInt(12), lerped16, lerped32, lerped48, lerped64, lerpedColor);
					}

					if(!(frame.getFloat(92) <= 0.000000f))
					{
						// The calls compose, in this order: the frame scale at 64/68, a shift by
						// minus the pivot offset, the stretch at 72/76, a shift back, then a move
						// to the position. The pivot offset is the point at 56/60 minus the
						// position at 32/36.
						Matrix transform = new Matrix();
						MatrixMath.identity(transform);
						transform.xAxis.xValue = frame.getFloat(64);
						transform.yAxis.yValue = frame.getFloat(68);

						float pivotX = frame.getFloat(56) - frame.getFloat(32);
						float pivotY = frame.getFloat(60) - frame.getFloat(36);

						tempVector.xValue = -pivotX;
						tempVector.yValue = pivotY;
						tempVector.zValue = 0.000000f;
						tempVector.wValue = 1.000000f;
						MatrixMath.translate(transform, transform, tempVector);

						Matrix stretch = new Matrix();
						MatrixMath.identity(stretch);
						stretch.xAxis.xValue = frame.getFloat(72);
						stretch.yAxis.yValue = frame.getFloat(76);
						MatrixMath.multiplyMatrix(transform, stretch, transform);

						tempVector.xValue = pivotX;
						tempVector.yValue = -pivotY;
						MatrixMath.translate(transform, transform, tempVector);

						tempVector.xValue = frame.getFloat(32);
						tempVector.yValue = -frame.getFloat(36);
						MatrixMath.translate(transform, transform, tempVector);

						// screen scales by the player scale and places the origin at 240, 160 plus
						// offset.
						Matrix screen = new Matrix();
						MatrixMath.identity(screen);
						screen.xAxis.xValue = this.scale.posX;
						screen.yAxis.yValue = this.scale.posY;
						screen.translation.xValue = 240.000000f + this.offset.posX;
						screen.translation.yValue = 160.000000f + this.offset.posY;

						corners[0].xValue = -frame.getFloat(48);
						corners[0].yValue = -frame.getFloat(52);
						corners[0].zValue = 0.000000f;
						corners[0].wValue = 1.000000f;

						corners[1].xValue = frame.getFloat(48);
						corners[1].yValue = frame.getFloat(52);
						corners[1].zValue = 0.000000f;
						corners[1].wValue = 1.000000f;

						// Only the two opposite corners are transformed and the other two vertices
						// are built from their coordinates, which holds because this branch
						// applies no rotation.
						for(int corner = 0; corner < 2; corner++)
						{
							MatrixMath.transformVector(corners[corner], transform, corners[corner]);
							MatrixMath.transformVector(corners[corner], screen, corners[corner]);
						}

						if(this.parts == null)
						{
							GlState.disable(3553);
						}
						else
						{
							int part = frame.getInt(0);

							if(part != this.lastPart)
							{
								this.parts[part].bindHandle();
								this.lastPart = part;
							}

							GlState.enable(3553);
						}

						if(this.blendMode == 0)
						{
							switch(frame.getInt(8))
							{
							case 0:
								GlState.disable(3042);
								break;
							case 1:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 771);
								break;
							case 2:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							default:
								break;
							}
						}
						else
						{
							switch(this.blendMode)
							{
							case 1:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 771);
								break;
							case 2:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							case 3:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							default:
								break;
							}
						}
						applyLinearFilter();

						MatrixMath.multiplyColor(tempMatrix, MatrixCodec.readColor80(frame), this.color);
						GlState.setColor(MatrixMath.toColorInt(tempMatrix));

						NativeCursor buffer = GlState.allocBuffer(8 * 8);

						float texWidth = this.parts[frame.getInt(0)].getWidth();
						float texHeight = this.parts[frame.getInt(0)].getHeight();

						buffer.putFloat(0, (frame.getFloat(16) + this.pivot.posX + 0.000000f) / texWidth);
						buffer.putFloat(1 * 4, (frame.getFloat(20) + this.pivot.posY + 0.000000f) / texHeight);
						buffer.putFloat(2 * 4, corners[0].xValue);
						buffer.putFloat(3 * 4, corners[0].yValue);
						buffer.putFloat(4 * 4, (frame.getFloat(16) + this.pivot.posX + 0.000000f) / texWidth);
						buffer.putFloat(5 * 4, (frame.getFloat(28) + this.pivot.posY - 0.000000f) / texHeight);
						buffer.putFloat(6 * 4, corners[0].xValue);
						buffer.putFloat(7 * 4, corners[1].yValue);
						buffer.putFloat(8 * 4, (frame.getFloat(24) + this.pivot.posX - 0.000000f) / texWidth);
						buffer.putFloat(9 * 4, (frame.getFloat(20) + this.pivot.posY + 0.000000f) / texHeight);
						buffer.putFloat(10 * 4, corners[1].xValue);
						buffer.putFloat(11 * 4, corners[0].yValue);
						buffer.putFloat(12 * 4, (frame.getFloat(24) + this.pivot.posX - 0.000000f) / texWidth);
						buffer.putFloat(13 * 4, (frame.getFloat(28) + this.pivot.posY - 0.000000f) / texHeight);
						buffer.putFloat(14 * 4, corners[1].xValue);
						buffer.putFloat(15 * 4, corners[1].yValue);

						GlState.drawBuffer(5, 10486147, 4, buffer);
					}

					this.lastIndex = this.lastIndex - 1;
				}
			}
			else
			{
				// Default branch: like the interpolated one, plus rotation by the record's float
				// at 40 after the scale and at 44 after the stretch, and a screen rotation by
				// speed, so all four corners are transformed one by one.
				for(int index = this.lastIndex; index >= 0; index--)
				{
					ByteCursor frameSource = new ByteCursor(sequence);
					frameSource.advance(BufferSlices.sliceByIndex(this.data, this.currentSequence, index).getInt(0) * 96);

					ByteCursor frame = new ByteCursor(frameSource);

					// Interpolate towards the matching frame of the target animation
					if(this.blending != 0)
					{
						ByteCursor targetFrame = new ByteCursor(this.data);
						frame = new ByteCursor(new byte[96], 0);
						Vector4 lerped16 = new Vector4();
						Vector4 lerped32 = new Vector4();
						Vector4 lerped48 = new Vector4();
						Vector4 lerped64 = new Vector4();
						Color lerpedColor = new Color();

						targetFrame.setOffset(this.data.getInt(20));
						targetFrame.advance(BufferSlices.sliceByIndex(this.data, this.targetAnime, this.lastIndex).getInt(0) * 96);

						MatrixMath.lerpVector(lerped16, MatrixCodec.readWorldMatrix(frameSource), MatrixCodec.readWorldMatrix(targetFrame), this.blendFactor);
						MatrixMath.lerpVector(lerped32, MatrixCodec.readMatrix32(frameSource), MatrixCodec.readMatrix32(targetFrame), this.blendFactor);
						MatrixMath.lerpVector(lerped48, MatrixCodec.readMatrix48(frameSource), MatrixCodec.readMatrix48(targetFrame), this.blendFactor);
						MatrixMath.lerpVector(lerped64, MatrixCodec.readMatrix64(frameSource), MatrixCodec.readMatrix64(targetFrame), this.blendFactor);
						MatrixMath.lerpColor(lerpedColor, MatrixCodec.readColor80(frameSource), MatrixCodec.readColor80(targetFrame), this.blendFactor);

						MatrixCodec.writeFrame(frame, frameSource.getInt(0), frameSource.getInt(4), frameSource.getInt(8), frameSource.getInt(12), lerped16, lerped32, lerped48, lerped64, lerpedColor);
					}

					if(!(frame.getFloat(92) <= 0.000000f))
					{
						Matrix transform = new Matrix();
						MatrixMath.identity(transform);
						transform.xAxis.xValue = frame.getFloat(64);
						transform.yAxis.yValue = frame.getFloat(68);
						MatrixMath.rotateZ(transform, transform, frame.getFloat(40));

						float pivotX = frame.getFloat(56) - frame.getFloat(32);
						float pivotY = frame.getFloat(60) - frame.getFloat(36);

						tempVector.xValue = -pivotX;
						tempVector.yValue = pivotY;
						tempVector.zValue = 0.000000f;
						tempVector.wValue = 1.000000f;
						MatrixMath.translate(transform, transform, tempVector);

						Matrix stretch = new Matrix();
						MatrixMath.identity(stretch);
						stretch.xAxis.xValue = frame.getFloat(72);
						stretch.yAxis.yValue = frame.getFloat(76);
						MatrixMath.multiplyMatrix(transform, stretch, transform);
						MatrixMath.rotateZ(transform, transform, frame.getFloat(44));

						tempVector.xValue = pivotX;
						tempVector.yValue = -pivotY;
						MatrixMath.translate(transform, transform, tempVector);

						tempVector.xValue = frame.getFloat(32);
						tempVector.yValue = -frame.getFloat(36);
						MatrixMath.translate(transform, transform, tempVector);

						Matrix screen = new Matrix();
						MatrixMath.identity(screen);
						screen.xAxis.xValue = this.scale.posX;
						screen.yAxis.yValue = this.scale.posY;
						// speed is passed as the rotation angle of the whole player; here the
						// screen offset is applied by translate rather than set in the matrix.
						MatrixMath.rotateZ(screen, screen, this.speed);

						Vector4 screenOffset = new Vector4();
						screenOffset.xValue = 240.000000f + this.offset.posX;
						screenOffset.yValue = 160.000000f + this.offset.posY;
						screenOffset.zValue = 0.000000f;
						screenOffset.wValue = 1.000000f;
						MatrixMath.translate(screen, screen, screenOffset);

						// From half-size w, h at 48/52 the corners are (+w,-h), (-w,-h), (+w,+h)
						// and (-w,+h), paired below with the second and first source x of the
						// rectangle.
						corners[0].xValue = frame.getFloat(48);
						corners[0].yValue = -frame.getFloat(52);
						corners[0].zValue = 0.000000f;
						corners[0].wValue = 1.000000f;

						corners[1].xValue = -frame.getFloat(48);
						corners[1].yValue = -frame.getFloat(52);
						corners[1].zValue = 0.000000f;
						corners[1].wValue = 1.000000f;

						corners[2].xValue = frame.getFloat(48);
						corners[2].yValue = frame.getFloat(52);
						corners[2].zValue = 0.000000f;
						corners[2].wValue = 1.000000f;

						corners[3].xValue = -frame.getFloat(48);
						corners[3].yValue = frame.getFloat(52);
						corners[3].zValue = 0.000000f;
						corners[3].wValue = 1.000000f;

						for(int corner = 0; corner < 4; corner++)
						{
							MatrixMath.transformVector(corners[corner], transform, corners[corner]);
							MatrixMath.transformVector(corners[corner], screen, corners[corner]);
						}

						if(this.parts == null)
						{
							GlState.disable(3553);
						}
						else
						{
							int part = frame.getInt(0);

							if(part != this.lastPart)
							{
								this.parts[part].bindHandle();
								this.lastPart = part;
							}

							GlState.enable(3553);
						}

						if(this.blendMode == 0)
						{
							switch(frame.getInt(8))
							{
							case 0:
								GlState.disable(3042);
								break;
							case 1:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 771);
								break;
							case 2:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							default:
								break;
							}
						}
						else
						{
							switch(this.blendMode)
							{
							case 1:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 771);
								break;
							case 2:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							case 3:
								GlState.enable(3042);
								GlState.setBlendFunc(770, 1);
								break;
							default:
								break;
							}
						}
						applyLinearFilter();

						MatrixMath.multiplyColor(tempMatrix, MatrixCodec.readColor80(frame), this.color);
						GlState.setColor(MatrixMath.toColorInt(tempMatrix));

						NativeCursor buffer = GlState.allocBuffer(8 * 8);

						float texWidth = this.parts[frame.getInt(0)].getWidth();
						float texHeight = this.parts[frame.getInt(0)].getHeight();

						// Entries selected by the mask get the skew offsets
						float shiftX;
						float shiftY;
						// The entry's index picks the bit of mask. Java uses only the low five
						// bits of a shift count, so entry 33 tests the same bit as entry 1. The x
						// shift moves the -w vertices and the y shift the +h vertices, so vertex 3
						// gets both.
						if((this.mask & (1 << index)) != 0)
						{
							shiftX = this.offsetX;
							shiftY = this.offsetY;
						}
						else
						{
							shiftX = 0.000000f;
							shiftY = 0.000000f;
						}

						buffer.putFloat(0, (frame.getFloat(24) + this.pivot.posX - 0.000000f) / texWidth);
						buffer.putFloat(1 * 4, (frame.getFloat(20) + this.pivot.posY + 0.000000f) / texHeight);
						buffer.putFloat(2 * 4, corners[0].xValue);
						buffer.putFloat(3 * 4, corners[0].yValue);
						buffer.putFloat(4 * 4, (frame.getFloat(16) + this.pivot.posX + 0.000000f) / texWidth);
						buffer.putFloat(5 * 4, (frame.getFloat(20) + this.pivot.posY + 0.000000f) / texHeight);
						buffer.putFloat(6 * 4, corners[1].xValue + shiftX);
						buffer.putFloat(7 * 4, corners[1].yValue);
						buffer.putFloat(8 * 4, (frame.getFloat(24) + this.pivot.posX - 0.000000f) / texWidth);
						buffer.putFloat(9 * 4, (frame.getFloat(28) + this.pivot.posY - 0.000000f) / texHeight);
						buffer.putFloat(10 * 4, corners[2].xValue);
						buffer.putFloat(11 * 4, corners[2].yValue + shiftY);
						buffer.putFloat(12 * 4, (frame.getFloat(16) + this.pivot.posX + 0.000000f) / texWidth);
						buffer.putFloat(13 * 4, (frame.getFloat(28) + this.pivot.posY - 0.000000f) / texHeight);
						buffer.putFloat(14 * 4, corners[3].xValue + shiftX);
						buffer.putFloat(15 * 4, corners[3].yValue + shiftY);

						GlState.drawBuffer(5, 10486147, 4, buffer);
					}

					this.lastIndex = this.lastIndex - 1;
				}
			}

			// Reset so the next call starts with lastIndex 0 and binds its first part even if it
			// equals the last one drawn here.
			this.lastIndex = 0;
			this.lastPart = -1;
		}
	}

	/**
	 * Clamps frame into 0 to length - 1 and resolves the key again, without touching loopCount or
	 * blending: with length 60, -5 gives 0 and 70 gives 59. With no animation selected, nothing in
	 * the player changes.
	 */
	public final void setFrame(float frame)
	{
		ByteCursor animData, keys;
		
		if(this.currentAnime < 0)
		{
			String msg = "AnitaEx.SetFrame(" + frame + ") is m_current_anime" + " = [" + this.currentAnime + "]!!";
		}
		else
		{
			ByteCursor anime;

			anime = BufferSlices.sliceByStride(this.data, this.currentAnime);
		
			if(frame < 0f)
			{
				this.framePosition = 0 ;
			}
			else
			{
				if(frame >= anime.getFloat(8))
				{
					this.framePosition = anime.getFloat(8) - 1f;
				}
				else
				{
					this.framePosition = frame;
				}
			}
		
			animData = BufferSlices.sliceByStride(this.data, this.currentAnime);
		
			int sequenceIndex = findFrame(this.framePosition, animData);
		
			keys = new ByteCursor(animData);
		
			keys.setOffset(animData.getInt(0));

			keys.advance(sequenceIndex * 16);
		
			// Only a type-0 key sets the sequence; a blend key leaves the previous one in place
			// until advance runs.
			if(keys.getInt(0) == 0)
			{
				this.currentSequence = (int)keys.getFloat(4);
			}
		}	
	}

	/**
	 * Negative values mirror the quad, since the scale multiplies the corner coordinates in every
	 * branch.
	 */
	public final void setScale(float x, float y)
	{
		this.scale.posX = x;
		this.scale.posY = y;
	}

	/**
	 * Stores the reference itself; release clears it unless load ran without images (0x1000).
	 */
	public final void replacePart(int index, MipmapTexture newPart)
	{
		if ((this.parts == null) || (index < 0) || (index >= this.partCount))
		{
			return;
		} else {
			this.parts[index] = newPart;
		}
	}

	public final void setAlpha(float alpha)
	{
		// 1.4 clamps to 1 and -0.2 to 0; at 0, apply draws nothing.
		this.color.alpha = (alpha < 0.000000f) ? 0.000000f : (alpha > 1.000000f) ? 1.000000f : alpha;
	}

	/**
	 * The next advance, play or setFrame that lands on a type-0 key replaces this; -1 hides the
	 * player.
	 */
	public final void setSequence(int sequence)
	{
		this.currentSequence = sequence;
	}

	/**
	 * Does nothing when nothing is loaded. Owned parts are cleared, and flags goes to 0, which
	 * also stops playback and drops the drawing modes and the 0x1000 marker.
	 */
	public final void release()
	{
		if (this.data == null)
			return;
		if (this.parts != null)
		{
			if ((this.flags & 0x1000) == 0)
			{
				for (int i = 0; i < this.partCount; ++i)
				{
					if (this.parts[i] != null)
						this.parts[i].clear();
					this.parts[i] = null;
				}
			}
			this.parts = null;
			this.partCount = 0;
		}
		this.data = null;
		this.flags = 0;
	}

	/** The scale, whose signs the battle effect script reads as the facing (flip) direction. */
	public final Vector2 getDirection()
	{
		// Returns the field itself, so writes through it change drawing.
		return this.scale;
	}

	public final void setUniformScale(float scale)
	{
		this.scale.posX = scale;
		this.scale.posY = scale;
	}

	/**
	 * Sets the running bit and rewinds to frame 0 but keeps the current animation and sequence;
	 * the next advance resolves the sequence again.
	 */
	public final void start()
	{
		this.flags |= 1;
		this.framePosition = 0.000000f;
		this.loopCount = 0;
	}

	public final void setSpeed(float speed)
	{
		this.speed = speed;
	}

	public final void stop()
	{
		// 0xFFFFFFFE is every bit but bit 0, so only running stops; the position and bits such as
		// 0x100 remain.
		this.flags &= 0xFFFFFFFE;
	}

	public final void pause()
	{
		// Sets bit 4, which hides the player in apply; only clearFlags or release clears it again.
		this.flags |= 16;
	}

	public final float getRate()
	{
		return this.rate;
	}

	public final float getFramePosition()
	{
		return this.framePosition;
	}

	public final void setAdditiveBlend()
	{
		// Same as setBlendMode(2).
		this.blendMode = 2;
	}

	/** The blend mode a battle effect cast takes from the high half of its mode word. */
	public final void setBlendMode(int mode)
	{
		this.blendMode = mode;
	}

	public final int getBlendMode()
	{
		return this.blendMode;
	}

	public final Vector2 getOffset()
	{
		return new Vector2(this.offset);
	}

	public final Vector2 getScale()
	{
		return new Vector2(this.scale);
	}

	public final void enableBatchMode()
	{
		// 256 is 0x100, the batch branch, which wins over 0x200 when both are set.
		this.flags |= 256;
	}

	public final void disableInterpolation()
	{
		// Clears 0x200 only.
		this.flags &= 0xFFFFFDFF;
	}

	public final void enableInterpolation()
	{
		this.flags |= 512;
	}

	public final int getLoopCount()
	{
		// 0 after start or play, plus one for each wrap of a looping animation, 1 once a
		// non-looping one reaches an end, and 0 again after a chain.
		return this.loopCount;
	}

	public final void resetLoop()
	{
		// Sets 1, the value advance stores when a non-looping animation reaches an end.
		this.loopCount = 1;
	}

	public final int getFlags()
	{
		return this.flags;
	}

	// Members the battle effect script (battle.effect.BattleEffect) calls.
	/** The step scale update() applies to each tick. */
	public final void setRate(float rate)
	{
		this.rate = rate;
	}

	/** The length in frames of the animation now playing (0 when none is). */
	public final int getLength()
	{
		return (int) this.getFrameLength(this.currentAnime);
	}

	/** Sets flag bit n (bit 9 is interpolation, as enableInterpolation sets it). */
	public final void addFlag(int bit)
	{
		// addFlag(0) starts playback like start but without rewinding, addFlag(1) freezes update,
		// and addFlag(4) hides the player as pause does; an n of 32 or more wraps to n mod 32.
		this.flags |= 1 << bit;
	}

	public final void clearFlags()
	{
		// Also clears 0x1000, so a later release would clear parts that load did not create.
		this.flags = 0;
	}
}
