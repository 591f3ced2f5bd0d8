package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import com.valvirio.android.finalfantasy.model.header.ModelHeader;
import msf.core.ByteCursor;

/**
 * Animation controller driven by a packed asset buffer.
 */
public class AnimDataBase extends SceneNode
{
	/** Per-bone effect players */
	private EffectPlayer[] bones = null;

	/** Number of bone players */
	private int boneCount = 0;

	/** Input buffer containing packed anim bone data */
	private ByteCursor motionBuffer = null;

	/** Time scale */
	private float timeScale = 1.0f;

	/** Content scale used when creating/scaling bones */
	private float scale = 1.0f;

	/** State flags */
	private int flags = 0;

	/** Optional external transform */
	private Matrix target = null;

	/** Pending bone delay, applied when flag 0x100 is set */
	private float pendingWeight = 0.0f;

	/** Ambient color modulation shared by all bones */
	private Color ambientColor = new Color();

	/** Base transform composed with the external transform */
	private Matrix baseMatrix;

	/** Final world matrix */
	private Matrix worldMatrix;

	/**
	 * Default constructor
	 */
	public AnimDataBase()
	{
		// Neutral grey 0.75 with full alpha; reset() restores the same values, so change both
		// places together.
		ambientColor.red = 0.75f;
		ambientColor.green = 0.75f;
		ambientColor.blue = 0.75f;
		ambientColor.alpha = 1.0f;

		// A new Matrix starts as identity, so without a target the world matrix equals this
		// identity base.
		baseMatrix = new Matrix();
		worldMatrix = new Matrix();
		MatrixMath.identity(worldMatrix);
	}

	/**
	 * Attaches a model to a bone.
	 */
	public final void setBoneModel(int boneIndex, Texture model)
	{
		// Indices outside 0..boneCount-1 are ignored silently instead of throwing.
		if (boneIndex >= 0 && boneIndex < boneCount)
		{
			bones[boneIndex].setTexture(model);
		}
	}

	/**
	 * Override the base transform matrix.
	 */
	public final void setBaseMatrix(Matrix baseMatrix)
	{
		// Stores the caller's matrix by reference, so later edits to it show up on the next
		// update().
		this.baseMatrix = baseMatrix;
	}

	/**
	 * Parses the packed anim buffer and initializes bones.
	 *
	 * @return true on success
	 */
	public final boolean load(ByteCursor buffer)
	{
		boolean result = false;

		// A null buffer returns false and leaves all state unchanged; any non-null buffer returns
		// true.
		if (buffer != null)
		{
			// Duplicate the input buffer
			motionBuffer = new ByteCursor(buffer);

			// Read bone count (buffer+1)
			boneCount = motionBuffer.getInt(1 * 4);

			// Allocate bone controllers unless flag 0x10000 is set
			if ((flags & 0x10000) == 0 && boneCount != 0)
			{
				bones = new EffectPlayer[boneCount];
			}

			for (int i = 0; i < boneCount; i++)
			{
				// Allocate bone controller if needed
				if ((flags & 0x10000) == 0)
				{
					bones[i] = new EffectPlayer();
				}

				// Bone headers start at the offset in header word 2, 228 bytes apart; for example,
				// bone 2 starts 456 bytes past it.
				ModelHeader header = new ModelHeader(motionBuffer, motionBuffer.getInt(2 * 4) + (i * 228));

				bones[i].load(header);
				// Every bone gets the same controller value, taken from header word 3.
				bones[i].setFrameRate(motionBuffer.getInt(3 * 4));
				// Scale is applied only here and in tripleScale(), so set it before loading.
				bones[i].setScale(scale);
				bones[i].applyColor(ambientColor);
			}

			result = true;
		}

		return result;
	}

	/**
	 * Updates the animation state and world transforms.
	 */
	@Override
	public final void update()
	{
		if ((flags & 0x100) != 0)
		{
			// The 0x100 request is consumed even when the weight is zero or negative, and then no
			// delay is set.
			if (pendingWeight > 0.0f)
			{
				for (int i = 0; i < boneCount; i++)
				{
					bones[i].setWarmUp(pendingWeight);
				}
			}

			flags &= ~0x100;
		}

		if (target != null)
		{
			// worldMatrix is rebuilt from target and baseMatrix every frame, and neither input is
			// modified.
			MatrixMath.multiplyMatrix(worldMatrix, target, baseMatrix);

			if ((flags & 0x400) != 0)
			{
				// Rebuild an orthonormal basis from the world z axis
				Matrix matrix = new Matrix();
				MatrixMath.identity(matrix);
				MatrixMath.copyVector(matrix.zAxis, worldMatrix.zAxis);
				// The helper's y axis is still the identity axis, and after normalizing it becomes
				// the world y axis.
				MatrixMath.cross3(matrix.xAxis, matrix.yAxis, worldMatrix.zAxis);
				MatrixMath.cross3(matrix.zAxis, matrix.xAxis, matrix.yAxis);
				MatrixMath.normalize3(worldMatrix.xAxis, matrix.xAxis);
				MatrixMath.normalize3(worldMatrix.yAxis, matrix.yAxis);
				MatrixMath.normalize3(worldMatrix.zAxis, matrix.zAxis);
			}
		}
		else
		{
			MatrixMath.copyMatrix(worldMatrix, baseMatrix);
		}

		if ((flags & 0x200) == 0)
		{
			ParticleManager manager = ParticleManager.getInstance();
			Matrix viewMatrix = manager.getViewMatrix();
			Matrix renderMatrix = manager.getWorldMatrix();

			if (viewMatrix != null && renderMatrix != null)
			{
				Matrix combined = new Matrix();
				MatrixMath.multiplyMatrix(combined, renderMatrix, viewMatrix);

				Vector4 test = new Vector4();
				MatrixMath.transformVector(test, combined, worldMatrix.translation);

				// The magnitudes are compared against w below, so each sign is dropped first.
				if (test.xValue < 0.0f)
				{
					test.xValue *= -1.0f;
				}

				if (test.yValue < 0.0f)
				{
					test.yValue *= -1.0f;
				}

				if (test.zValue < 0.0f)
				{
					test.zValue *= -1.0f;
				}

				// Set when the transformed position fails the range test; the bones are then held
				boolean release = false;

				if (test.xValue > test.wValue)
				{
					release = true;
				}
				else if (test.yValue > test.wValue)
				{
					release = true;
				}
				else if (test.zValue > test.wValue)
				{
					release = true;
				}

				if (release)
				{
					for (int i = 0; i < boneCount; i++)
					{
						bones[i].holdEmission();
					}
				}
				else
				{
					for (int i = 0; i < boneCount; i++)
					{
						bones[i].resumeEmission();
					}
				}
			}
		}

		// Values up to 0.000001 below 1.0 snap to exactly 1.0; for example, 0.9999995f becomes
		// 1.0f.
		if (timeScale >= 0.999999f && timeScale <= 1.0f)
		{
			timeScale = 1.0f;
		}

		float delta = FrameTimer.scaleFloat(timeScale);

		for (int i = 0; i < boneCount; i++)
		{
			// Each bone gets the current world matrix before its update, so it uses this frame's
			// transform.
			bones[i].setMatrix(worldMatrix);
			bones[i].update(delta);
		}
	}

	/**
	 * Draws all bone models.
	 */
	@Override
	public final void apply()
	{
		GlState.disable(2896);
		GlState.disable(2884);

		for (int i = 0; i < boneCount; i++)
		{
			bones[i].draw();
		}
	}

	/**
	 * Gets the bone texture id, or -1 for an invalid index.
	 */
	public final int getBoneId(int boneIndex)
	{
		int id = -1;

		// Returns -1 for any index outside 0..boneCount-1, including when nothing is loaded.
		if (boneIndex >= 0 && boneIndex < boneCount)
		{
			id = bones[boneIndex].getTextureIndex();
		}

		return id;
	}

	/**
	 * Release resources and restore the defaults.
	 */
	public final void reset()
	{
		if ((flags & 0x10000) == 0)
		{
			for (int i = 0; i < boneCount; i++)
			{
				bones[i] = null;
			}

			bones = null;
		}
		else
		{
			for (int i = 0; i < boneCount; i++)
			{
				bones[i].release();
			}
		}

		bones = null;
		// A zero boneCount makes every bone loop a no-op until the next load.
		boneCount = 0;
		motionBuffer = null;

		ambientColor.red = 0.75f;
		ambientColor.green = 0.75f;
		ambientColor.blue = 0.75f;
		ambientColor.alpha = 1.0f;

		timeScale = 1.0f;
		scale = 1.0f;
		// Clearing flags also re-enables the range test that lockOrientation() turned off.
		flags = 0;
		target = null;
		pendingWeight = 0.0f;
	}

	/**
	 * Restart bone timers.
	 */
	public final void resetPose()
	{
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].start();
		}
	}

	/**
	 * Request all bones to stop.
	 */
	public final void updateBones()
	{
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].stop();
		}
	}

	/**
	 * Freeze all bones.
	 */
	public final void finishBones()
	{
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].pause();
		}
	}

	/**
	 * Unfreeze all bones.
	 */
	public final void startBones()
	{
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].resume();
		}
	}

	/**
	 * Clear runtime data, then restart the bone timers.
	 */
	public final void restartBones()
	{
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].clearParticles();
			bones[i].start();
		}
	}

	/**
	 * Query whether any bone is active.
	 */
	public final boolean isAnyBoneActive()
	{
		boolean active = false;

		for (int i = 0; i < boneCount; i++)
		{
			// Stops at the first active bone, and returns false when no bones are loaded.
			if (bones[i].isActive())
			{
				active = true;
				break;
			}
		}

		return active;
	}

	/**
	 * @return bone count
	 */
	public final int getBoneCount()
	{
		return boneCount;
	}

	/**
	 * @return base matrix
	 */
	public final Matrix getBaseMatrix()
	{
		return baseMatrix;
	}

	/**
	 * Slow global time scale.
	 */
	public final void slowTimeScale()
	{
		// This value is passed to FrameTimer.scaleFloat on every update until reset() restores
		// 1.0.
		timeScale = 0.5f;
	}

	/**
	 * Triple content scale.
	 */
	public final void tripleScale()
	{
		// The value is stored as well as applied, so bones created by a later load also get 3.0.
		scale = 3.0f;

		for (int i = 0; i < boneCount; i++)
		{
			bones[i].setScale(scale);
		}
	}

	/**
	 * Refreshes all bones.
	 */
	public final void refreshBones()
	{
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].start();
		}
	}

	/**
	 * Disables the per-frame range test that holds or releases the bones.
	 */
	public final void lockOrientation()
	{
		flags |= 0x200;
	}

	/**
	 * Stops rebuilding the world basis from its z axis.
	 */
	public final void unlockOrientation()
	{
		flags &= ~0x400;
	}

	/**
	 * Sets the content scale, as tripleScale does with 3 (name the battle effect script calls on
	 * an effect model).
	 */
	public final void setScale(float value)
	{
		scale = value;
		for (int i = 0; i < boneCount; i++)
		{
			bones[i].setScale(scale);
		}
	}
}
