/*
 * Spawns, advances and draws particles for an effect player, reading their settings from the
 * player's ModelHeader and its getters. initParticle places a Sprite2 in an emitter volume and
 * sets its velocity, lifetime, sizes, sprite-sheet frame and spin. updateParticle then steps it by
 * elapsed time, and drawParticle turns its state into a four-corner quad sent through GlState,
 * using the view matrix set beforehand. Idle Sprite2 objects sit in a doubly linked free list
 * headed by pool.transform; allocatePool builds it, and obtainParticle and releaseParticle move
 * particles out of it and back. The static scratch vectors and matrices are shared by every call
 * and overwritten each time.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.model.header.ModelHeader;
import msf.core.NativeCursor;

import java.util.Random;

public final class ParticleManager {
	private static ParticleManager instance;

	/**
	 * Created only by the constructor; randomRange dereferences it, so the static initParticle and
	 * updateParticle need getInstance to have run once.
	 */
	private static Random random;
	/**
	 * Allocated once in the constructor and refilled by every drawParticle call before they are
	 * written into the vertex buffer.
	 */
	private static Vector4[] corners;
	private static Vector2[] uvCoords;
	private static Matrix cornerTransform;

	/**
	 * Scratch matrices shared by updateParticle and drawParticle; no value in them carries from
	 * one call to the next.
	 */
	private static Matrix tempMatrixA = new Matrix();
	private static Matrix tempMatrixB = new Matrix();

	private static Vector4 tempVector = new Vector4();
	private static Color tempColor = new Color();

	/**
	 * Scratch inputs for initParticle: spawn position, initial direction and up direction, reset
	 * at the start of each call.
	 */
	private static Vector4 localPosition = new Vector4();
	private static Vector4 localScale = new Vector4();
	private static Vector4 localRotation = new Vector4();
	/**
	 * Scratch for updateParticle: zeroed at its start, then holding the fractional step's movement
	 * and finally the travel used for orientation.
	 */
	private static Vector4 offset = new Vector4();

	/**
	 * Returns a uniform value from the smaller bound up to, but not reaching, the larger one,
	 * whatever order the bounds come in; e.g. randomRange(5, 1) gives 1 + r * 4, and equal bounds
	 * give that value.
	 */
	private static float randomRange(float a, float b) {
		float max, min;

		if (a > b) {
			max = a;
			min = b;
		} else {
			max = b;
			min = a;
		}

		return min + (random.nextFloat() * (max - min));
	}

	/**
	 * Reshapes time with the curve picked by easingType, then linearly blends inVal toward outVal
	 * by the result; e.g. type 2 with in 0, out 10 and time 0.5 gives t 0.25 and returns 2.5. Type
	 * 0 ignores time, and type 1 and unknown types use time as is. Time is not clamped, so values
	 * outside 0 to 1 extrapolate.
	 */
	private static float applyEasing(int easingType, float inVal, float outVal,
			float time) {
		float t = time;

		switch (easingType) {
		case 0:
			return inVal; // No interpolation
		case 1:
			break; // Linear
		case 2:
			t = t * t; // Ease in quadratic
			break;
		case 3:
			t = 1.0f - t * t; // Inverted quadratic
			break;
		case 4:
			t = 0.5f * (1.0f + MatrixMath.sin(6.2831855f * t)); // Sine fade
			break;
		case 5:
			t = MatrixMath.sin(3.1415927f * t); // Ranged sine fade
			break;
		case 6:
			t = 1.0f + MatrixMath.sin(3.1415927f * t + 3.1415927f); // Negative
																	// ranged sine
																	// fade
			break;
		case 7:
			t = 0.5f * (1.0f + MatrixMath.cos(6.2831855f * t)); // Cosine
																// fade
			break;
		case 8:
			t = 0.5f * (1.0f + MatrixMath.cos(3.1415927f * t)); // Ranged cosine
																// fade
			break;
		case 9:
			t = 0.5f * (1.0f + MatrixMath.cos(3.1415927f * t + 3.1415927f)); // Negative
																			// ranged
																			// cosine
																			// fade
			break;
		case 10:
			t = MatrixMath.cos(3.1415927f * t * 0.5f); // Quarter wave cos fade
			break;
		case 11:
			t = MatrixMath.sin(3.1415927f * t * 0.5f); // Quarter wave sin fade
			break;
		case 12:
			t = 1.0f - MatrixMath.sin(3.1415927f * t * 0.5f); // Quarter wave
																// negative sin fade
			break;
		case 13:
			t = 1.0f - MatrixMath.cos(3.1415927f * t * 0.5f); // Quarter wave
																// negative cos fade
			break;
		// The doubled sine spans -0.5 to 1.5, so it is clamped back into 0 to 1; at time 0.25 the
		// 1.5 becomes 1.
		case 14:
			t = 0.5f * (1.0f + 2.0f * MatrixMath.sin(6.2831855f * t)); // Multiple
																		// sine
																		// fade
			if (t < 0.0f) {
				t = 0.0f;
			}

			if (t > 1.0f) {
				t = 1.0f;
			}
			break;
		// Only the top is clamped, since for time in 0 to 1 this doubled sine does not go below 0.
		case 15:
			t = 2.0f * MatrixMath.sin(3.1415927f * t); // Multiple ranged sine
														// fade
			if (t > 1.0f) {
				t = 1.0f;
			}
			break;
		// This spans -1 to 1 over time 0 to 1, so only the bottom needs the clamp.
		case 16:
			t = 1.0f + 2.0f * MatrixMath.sin(3.1415927f * t + 3.1415927f); // Multiple
																			// negative
																			// ranged
																			// sine
																			// fade
			if (t < 0.0f) {
				t = 0.0f;
			}
			break;
		default:
			break;
		}

		return inVal + (t * (outVal - inVal));
	}

	/**
	 * The first argument is the centre and the second the spread, so randomSymmetric(10, 2) gives
	 * a value in 8 to 12; a negative spread still works because randomRange orders its bounds.
	 */
	private static float randomSymmetric(float min, float max) {
		return randomRange(min - max, min + max);
	}

	/**
	 * Each construction replaces random, while the corner, UV and transform objects are made only
	 * while corners is still null.
	 */
	private ParticleManager() {
		random = new Random();

		if (corners == null) {
			corners = new Vector4[4];
			uvCoords = new Vector2[4];
			cornerTransform = new Matrix();

			corners[0] = new Vector4();
			corners[1] = new Vector4();
			corners[2] = new Vector4();
			corners[3] = new Vector4();

			uvCoords[0] = new Vector2();
			uvCoords[1] = new Vector2();
			uvCoords[2] = new Vector2();
			uvCoords[3] = new Vector2();
		}
	}

	/**
	 * Creates the manager on the first call and returns that same one afterwards.
	 */
	public static ParticleManager getInstance() {
		if (instance == null) {
			instance = new ParticleManager();
		}
		return instance;
	}

	/**
	 * Advances one particle by updateTime and returns 1 when it should be removed: when the header
	 * is gone, or when its elapsed time (originX) reaches its lifetime (originY) while the player
	 * is active. With the player inactive, the elapsed time restarts at 0, the particle keeps
	 * going, and 0 is returned.
	 */
	public static int updateParticle(Sprite2 particle, float updateTime) {
		EffectPlayer player = particle.effect;
		ModelHeader effect = player.getHeader();

		if (effect == null) {
			return 1;
		}

		float outTimer;
		float lastOriginY;
		float age;
		float ageInverted;
		float t;
		boolean allowVecfac;
		Vector4 lastMatPos = particle.scaleTable.translation;

		// age comes from the elapsed time before this update and drives the falling term;
		// ageInverted below uses the time after it and drives colour, alpha, size and frames.
		lastOriginY = particle.originX;
		age = particle.originX / particle.originY;
		offset.set(0.0f, 0.0f, 0.0f, 0.0f);
		// A lifetime of 0, which initParticle allows, counts as expired on the first update even
		// with updateTime 0.
		particle.originX += updateTime;

		if (particle.originX >= particle.originY) {
			if (player.isActive()) {
				return 1;
			} else {
				particle.originX = 0.0f;
			}
		}

		// accelY carries the unused fraction of time between calls; the loop below spends one
		// whole unit per step.
		particle.accelY += updateTime;
		ageInverted = particle.originX / (float) particle.originY;
		allowVecfac = false;
		outTimer = updateTime;

		// A nonzero value42 swings the particle round an axis at value42 radians per time unit.
		// The axis starts as +Y, is tilted by value17 about X and value16 about Y, and, for a
		// player not using its own matrix, is turned by the rotation part of the player's matrix.
		if (effect.value42 != 0.0f) {
			float angularVelocity = effect.value42;
			Vector4 forceVec = new Vector4(0, 1, 0, 0);

			MatrixMath.identity(tempMatrixA);
			MatrixMath.rotateX(tempMatrixA, tempMatrixA, effect.value17);
			MatrixMath.rotateY(tempMatrixA, tempMatrixA, effect.value16);

			// Only the three axes are copied, leaving tempMatrixB a rotation with no translation.
			if (!player.usesMatrix()) {
				Matrix out = player.getMatrix();
				MatrixMath.identity(tempMatrixB);
				MatrixMath.copyVector(tempMatrixB.xAxis, out.xAxis);
				MatrixMath.copyVector(tempMatrixB.yAxis, out.yAxis);
				MatrixMath.copyVector(tempMatrixB.zAxis, out.zAxis);
				MatrixMath.multiplyMatrix(tempMatrixA, tempMatrixB, tempMatrixA);
			}

			MatrixMath.transformVector(forceVec, tempMatrixA, forceVec);

			MatrixMath.rotateAxis(tempMatrixB, (angularVelocity * updateTime),
					forceVec);

			Vector4 out = new Vector4();
			Vector4 in = new Vector4();
			// A player using its matrix keeps particles in its local space, so the position turns
			// about the origin; otherwise it turns about particle.offset, the emitter point set by
			// initParticle.
			if (player.usesMatrix()) {
				MatrixMath.copyVector(out, particle.scaleTable.translation);
				MatrixMath.transformDirection(in, tempMatrixB, out);
				MatrixMath.copyVector(particle.scaleTable.translation, in);
			} else {
				MatrixMath.subtractVector(out, particle.scaleTable.translation,
						particle.offset);
				MatrixMath.transformDirection(in, tempMatrixB, out);
				MatrixMath.addVector(particle.scaleTable.translation,
						particle.offset, in);
			}
			// Velocity and up axis turn with the position so the motion keeps following the swing.
			MatrixMath.transformDirection(particle.position, tempMatrixB,
					particle.position);
			MatrixMath.transformDirection(particle.scaleTable.yAxis,
					tempMatrixB, particle.scaleTable.yAxis);

			// With bit 0x100 set, allowVecfac lets the orientation step below use the matrix
			// travel even when the elapsed time has wrapped to 0.
			if ((effect.value0 & 0x100) == 0) {
				lastMatPos = particle.scaleTable.translation;
			} else {
				allowVecfac = true;
			}
		}

		// Each whole unit applies the falling term, scales the velocity by value50 and moves by
		// it. For example, accelY 0.3 plus updateTime 1.5 makes 1.8: one step runs with outTimer
		// 1.5, leaving outTimer 0.5 for the partial move below and 0.8 in accelY for the next
		// call. Steps paid from the carried-over fraction, when outTimer is already below 1, only
		// scale the velocity.
		while (particle.accelY >= 1.0f) {
			if (outTimer >= 1.0f) {
				// The amount taken off the vertical velocity is eased between scaleX and scaleY by
				// age; the up axis gets the same change.
				float g = applyEasing(effect.value47, particle.scaleX,
						particle.scaleY, age);

				particle.position.yValue -= g;
				particle.scaleTable.yAxis.yValue -= g;
			}

			MatrixMath.scaleVector(particle.position, particle.position,
					effect.value50);

			if (outTimer >= 1.0f) {
				MatrixMath.addVector(particle.scaleTable.translation,
						particle.scaleTable.translation, particle.position);
			}

			particle.accelY -= 1.0f;

			if (outTimer >= 1.0f) {
				outTimer -= 1.0f;
			}

			// Age moves on one unit per step, so later steps in the same update use a later point
			// on the curve.
			lastOriginY += 1.0f;
			age = lastOriginY / (float) particle.originY;
		}

		// The leftover fraction applies the falling term and the movement in proportion, using
		// offset as scratch.
		if (outTimer > 0.0f) {
			float g = applyEasing(effect.value47, particle.scaleX,
					particle.scaleY, age) * outTimer;
			particle.position.yValue -= g;
			particle.scaleTable.yAxis.yValue -= g;

			MatrixMath.scaleVector(offset, particle.position, outTimer);
			MatrixMath.addVector(particle.scaleTable.translation,
					particle.scaleTable.translation, offset);
		}

		// Colour is eased from the player's start colour to its end colour when bit 0x800000 is
		// set; otherwise it is white.
		if ((effect.value0 & 0x800000) != 0) {
			particle.animation.red = applyEasing(effect.value44, player.getStartRed(),
					player.getEndRed(), ageInverted);
			particle.animation.green = applyEasing(effect.value44, player.getStartGreen(),
					player.getEndGreen(), ageInverted);
			particle.animation.blue = applyEasing(effect.value44, player.getStartBlue(),
					player.getEndBlue(), ageInverted);
		} else {
			particle.animation.red = 1.0f;
			particle.animation.green = 1.0f;
			particle.animation.blue = 1.0f;
		}

		if ((effect.value0 & 0x8000000) != 0) {
			// With bit 0x4000000 and a nonzero value49, the alpha curve repeats every value49
			// units: elapsed 25 with value49 10 wraps to 5, giving alphaAge 0.5. The strict
			// comparison leaves exactly 10 at 10, so alphaAge can reach 1.
			if ((effect.value0 & 0x4000000) != 0 && effect.value49 != 0.0f) {
				// Alpha curve repeats every value49 frames
				float alphaTimer = particle.originX;
				while (alphaTimer > effect.value49) {
					alphaTimer -= effect.value49;
				}
				float alphaAge = alphaTimer / effect.value49;
				particle.animation.alpha = applyEasing(effect.value45,
						player.getStartAlpha(), player.getEndAlpha(), alphaAge);
			} else {
				particle.animation.alpha = applyEasing(effect.value45,
						player.getStartAlpha(), player.getEndAlpha(), ageInverted);
			}
		} else {
			particle.animation.alpha = 1.0f;
		}

		// accelX is the size factor that drawParticle multiplies into both half-extents of the
		// quad.
		particle.accelX = applyEasing(effect.value43, effect.value27,
				effect.value28, ageInverted);

		// Bit 0x20000 animates the sprite-sheet frame in blendSrc over blendDst frames.
		if ((effect.value0 & 0x20000) != 0) {
			// With bit 0x40000, width counts down, and each time it reaches 0 it is refilled by
			// value37 and the frame advances once: width 0.5, updateTime 2 and value37 1 give
			// -1.5, then -0.5, then 0.5, so two advances. Bit 0x80000 picks a random frame instead
			// of the next; from the initial -1, the first sequential advance gives frame 0.
			if ((effect.value0 & 0x40000) != 0) {
				particle.width -= updateTime;
				if (!(particle.width > 0)) {
					while (particle.width <= 0.0f) {
						particle.width += effect.value37;

						if ((effect.value0 & 0x80000) != 0) {
							particle.blendSrc = (int) randomRange(0.0f,
									particle.blendDst);
						} else {
							particle.blendSrc++;
							particle.blendSrc %= particle.blendDst;
						}
					}
				}
			} else {
				// Otherwise the frame follows the eased lifetime; the 0.99 ceiling keeps the index
				// below the count, e.g. 0.99 * 16 = 15.84 truncates to 15.
				t = applyEasing(effect.value48, 0.0f, 0.99f, ageInverted);
				particle.blendSrc = (int) (t * (float) particle.blendDst);
			}
		}

		// The spin angle moves by its rate and is brought back by one full turn when it leaves -pi
		// to pi.
		if ((effect.value0 & 0x200000) != 0) {
			particle.velocityX += (updateTime * particle.velocityY);
			if (particle.velocityX > 3.1415927f) {
				particle.velocityX -= 6.2831855f;
			}
			if (particle.velocityX < -3.1415927f) {
				particle.velocityX += 6.2831855f;
			}
		}

		// The particle faces along its travel from lastMatPos once time has elapsed or allowVecfac
		// is set; otherwise it faces along its velocity.
		if (particle.originX > 0.0f) {
			MatrixMath.subtractVector(offset, particle.scaleTable.translation,
					lastMatPos);
		} else if (allowVecfac) {
			MatrixMath.subtractVector(offset, particle.scaleTable.translation,
					lastMatPos);
		} else {
			MatrixMath.copyVector(offset, particle.position);
		}

		// A nonzero travel becomes the z axis; x is the old up axis crossed with it and
		// normalised, and y is rebuilt from z and x so the three stay at right angles.
		if (offset.xValue != 0.0f || offset.yValue != 0.0f
				|| offset.zValue != 0.0f) {
			MatrixMath.normalize3(particle.scaleTable.zAxis, offset);

			MatrixMath.cross3(particle.scaleTable.xAxis,
					particle.scaleTable.yAxis, particle.scaleTable.zAxis);

			MatrixMath.normalize3(particle.scaleTable.xAxis,
					particle.scaleTable.xAxis);

			MatrixMath.cross3(particle.scaleTable.yAxis,
					particle.scaleTable.zAxis, particle.scaleTable.xAxis);
		} else {
			// identity also clears the translation, so the position is saved first and put back.
			tempVector.copyFrom(particle.scaleTable.translation);
			MatrixMath.identity(particle.scaleTable);
			particle.scaleTable.translation.copyFrom(tempVector);
		}
		return 0;
	}

	/**
	 * Sets up a particle for the given player: a position in the emitter volume chosen by value5,
	 * then velocity, lifetime, sizes, frame and spin. Nothing happens when the player has no
	 * header, and random must already exist (see getInstance).
	 */
	public static void initParticle(Sprite2 particle, EffectPlayer effect) {
		ModelHeader fx = effect.getHeader();
		if (fx == null) {
			return;
		}

		float angle = 0.0f;
		float scaleValue;

		particle.effect = effect;

		ModelHeader config = effect.getHeader();

		Vector4 pos = localPosition;
		Vector4 scl = localScale;
		Vector4 rot = localRotation;
		Matrix matrix = new Matrix();
		Matrix rotation = new Matrix();
		Vector4 out = new Vector4();
		Vector4 in = new Vector4();
		Vector4 dump = new Vector4();
		pos.set(0.0f, 0.0f, 0.0f, 1.0f);
		scl.set(0.0f, 0.0f, 0.0f, 0.0f);
		rot.set(0.0f, 0.0f, 0.0f, 0.0f);

		// Initialize matrix
		MatrixMath.copyMatrix(particle.scaleTable, effect.getMatrix());

		// Volume conditions
		switch (config.value5) {
		case 0:
			// Single point
			break;

		// Ring: a random angle puts the point on an ellipse with radius getSpawnRadius on X and
		// getAcceleration on Z; bit 0x0008 shrinks each radius to a random value from 0.1 up to
		// it. The angle is kept for the direction step.
		case 1:
			// Ring Surface Volume
			angle = randomRange(-3.1415927f, 3.1415927f);
			if ((config.value0 & 0x0008) != 0) { // Random radius

				pos.xValue = randomRange(0.1f, effect.getSpawnRadius());
				pos.zValue = randomRange(0.1f, effect.getAcceleration());
			} else {

				pos.xValue = effect.getSpawnRadius();
				pos.zValue = effect.getAcceleration();
			}

			pos.xValue *= MatrixMath.cos(angle);
			pos.zValue *= MatrixMath.sin(angle);
			break;

		// Plane: a point in a rectangle centred on the origin, getSpawnRadius wide on X and
		// getAcceleration deep on Z; the random angle only affects the direction step.
		case 2:
			// Plane volume
			angle = randomRange(-3.1415927f, 3.1415927f);

			pos.xValue = randomRange(-effect.getSpawnRadius() * 0.5f,
					effect.getSpawnRadius() * 0.5f);
			pos.zValue = randomRange(-effect.getAcceleration() * 0.5f,
					effect.getAcceleration() * 0.5f);
			break;

		// A random latitude sets the height from getSpawnHeight and scales the two horizontal
		// radii; bit 0x0008 randomises those radii from 0.1, and a second random angle spreads the
		// point around Y.
		case 3:
		case 4:
			// Sphere volume
			float latitude = randomRange(-3.1415927f, 3.1415927f);

			pos.xValue = MatrixMath.cos(latitude) * effect.getSpawnRadius();
			pos.yValue = MatrixMath.sin(latitude) * effect.getSpawnHeight();
			pos.zValue = MatrixMath.cos(latitude) * effect.getAcceleration();

			if ((config.value0 & 0x0008) != 0) {
				pos.xValue = randomRange(0.1f, pos.xValue);
				pos.zValue = randomRange(0.1f, pos.zValue);
			}

			angle = randomRange(-3.1415927f, 3.1415927f);

			pos.xValue *= MatrixMath.cos(angle);
			pos.zValue *= MatrixMath.sin(angle);
			break;

		// Line: a point on X up to half of getSpawnRadius either side of the origin.
		case 5:
			// Line volume

			pos.xValue = randomRange(-effect.getSpawnRadius() * 0.5f,
					effect.getSpawnRadius() * 0.5f);
			break;

		default:
			break;
		}

		// Volume specific initial direction
		switch (config.value5) {
		// Single points and lines launch along +Y, with +Z as the up direction.
		case 0:
		case 5:
			scl.yValue = 1.0f;
			rot.zValue = 1.0f;
			break;

		// Case 3 launches outward from the volume centre and case 4 inward, both with +Y as up.
		case 3:
			MatrixMath.normalize3(scl, pos);
			rot.yValue = 1.0f;
			break;

		case 4:
			MatrixMath.scaleVector(scl, pos, -1.0f);
			MatrixMath.normalize3(scl, scl);
			rot.yValue = 1.0f;
			break;

		// Ring and plane launch along +X, tilted about Z by value11 plus or minus value12, then
		// turned about Y by the negated spawn angle; the up direction is -Y.
		case 1:
		case 2:
			scl.xValue = 1.0f;
			rot.yValue = -1.0f;

			float z = randomSymmetric(config.value11, config.value12);

			MatrixMath.identity(matrix);
			MatrixMath.rotateZ(matrix, matrix, z);

			MatrixMath.identity(rotation);
			MatrixMath.rotateY(rotation, rotation, -angle);

			MatrixMath.transformVector(scl, matrix, scl);
			MatrixMath.transformVector(scl, rotation, scl);
			break;

		default:
			break;
		}

		// Rotate the volume by the configured emitter angles
		MatrixMath.identity(matrix);
		// The emitter tilt, value17 about X then value16 about Y, turns position, direction and up
		// direction together.
		MatrixMath.rotateX(matrix, matrix, config.value17);
		MatrixMath.rotateY(matrix, matrix, config.value16);

		// Transform volume position
		MatrixMath.transformVector(out, matrix, pos);

		// Transform volume initial velocity direction
		MatrixMath.transformVector(in, matrix, scl);
		MatrixMath.transformVector(dump, matrix, rot);

		// Apply initial velocity
		scaleValue = randomSymmetric(effect.getInitialSpeed(), effect.getSpeedVariance());
		// Speed is getInitialSpeed plus or minus getSpeedVariance; particle.position holds the
		// resulting velocity, which updateParticle adds to the translation each step.
		MatrixMath.scaleVector(particle.position, in, scaleValue);

		// Initialize world matrix
		particle.scaleTable.translation.xValue = out.xValue
				+ effect.getGravityX();
		particle.scaleTable.translation.yValue = out.yValue
				- effect.getGravityY();
		particle.scaleTable.translation.zValue = out.zValue
				- effect.getGravityZ();

		// By now the translation copied from the player's matrix has been replaced by the volume
		// point shifted by (gravityX, -gravityY, -gravityZ). A nonzero direction gives the matrix
		// its z axis, with up from the turned up direction; a zero one leaves identity axes.
		if (in.xValue != 0.0f || in.yValue != 0.0f || in.zValue != 0.0f) {
			MatrixMath.normalize3(particle.scaleTable.yAxis, dump);

			MatrixMath.normalize3(particle.scaleTable.zAxis, in);

			MatrixMath.cross3(particle.scaleTable.xAxis,
					particle.scaleTable.yAxis, particle.scaleTable.zAxis);

			MatrixMath.normalize3(particle.scaleTable.xAxis,
					particle.scaleTable.xAxis);

			MatrixMath.cross3(particle.scaleTable.yAxis,
					particle.scaleTable.zAxis, particle.scaleTable.xAxis);
		} else {
			tempVector.copyFrom(particle.scaleTable.translation);
			MatrixMath.identity(particle.scaleTable);
			particle.scaleTable.translation.copyFrom(tempVector);
		}

		particle.originX = 0.0f;
		// Lifetime is value19 plus or minus value20, floored at 0.
		particle.originY = randomSymmetric(fx.value19, fx.value20);

		if (particle.originY < 0.0f) {
			particle.originY = 0.0f;
		}

		particle.accelY = 0.0f;

		// scaleX and scaleY are the two ends of the falling-term curve in updateParticle.
		particle.scaleX = randomSymmetric(effect.getStartSize(),
				effect.getSizeVariance());
		particle.scaleY = effect.getEndSize();

		float borderVal;
		// value26 adds a random share of up to value26 to both size factors: borderVal 0.5 turns a
		// getDriftX of 2 into 3. particle.rotation and particle.alpha are the X and Y size factors
		// drawParticle uses, separate from animation.alpha.
		borderVal = randomRange(0.0f, fx.value26);

		if ((fx.value26 != 0.0f) && (borderVal != 0.0f)) {
			particle.rotation = effect.getDriftX() * (1.0f + borderVal);
			particle.alpha = effect.getDriftY() * (1.0f + borderVal);
		} else {
			particle.rotation = effect.getDriftX();
			particle.alpha = effect.getDriftY();
		}

		// The frame starts at -1 so the first sequential timed advance gives 0; with bit 0x20000,
		// the count is value55 times value56, matching the column and row split drawParticle uses.
		particle.blendSrc = -1;
		particle.blendDst = 1;
		particle.width = 0.0f;

		if ((fx.value0 & 0x20000) != 0) {
			particle.blendDst = fx.value55 * fx.value56;
		}

		particle.velocityX = 0.0f;
		particle.velocityY = 0.0f;

		if ((fx.value0 & 0x100000) != 0) { // Random spin particle
			particle.velocityX = randomRange(-fx.value38, fx.value38);
		}

		if ((fx.value0 & 0x200000) != 0) { // Spin after launch
			particle.velocityY = randomSymmetric(fx.value39, fx.value40);
		}

		// Get offset position
		particle.offset.xValue = effect.getGravityX();
		particle.offset.yValue = -effect.getGravityY();
		particle.offset.zValue = -effect.getGravityZ();
		// The same local point, carried through the player's matrix, becomes particle.offset, the
		// pivot updateParticle swings around for players not using their own matrix.
		particle.offset.wValue = 1.0f;
		MatrixMath.transformVector(particle.offset, effect.getMatrix(),
				particle.offset);

		// For players not using their own matrix, particles are simulated in world space: velocity
		// and matrix move there now, so later updates need no player matrix.
		if (!effect.usesMatrix()) {
			MatrixMath.transformDirection(particle.position, effect.getMatrix(),
					particle.position);
			MatrixMath.multiplyMatrix(particle.scaleTable, effect.getMatrix(),
					particle.scaleTable);
		}

		// colorTable supplies the position or the whole transform drawParticle draws with; height
		// takes the player's timer and becomes the pull toward the camera.
		MatrixMath.identity(particle.colorTable);
		particle.height = effect.getTimer();
	}

	public final int allocatePool(int bytes) {
		return allocatePool(bytes, true);
	}

	/**
	 * Turns a byte budget into a particle count of (bytes - 16) / 252, rounded down: 268 gives 1
	 * and 1000 gives 3, while below 268 nothing is built and 0 is returned. Any previous pool is
	 * replaced.
	 */
	public final int allocatePool(int bytes, boolean fillPool) {
		if (bytes < 268)
			return 0;

		pool = new Pose();

		int ppoolsize = 252;
		pool.count = (bytes - 16) / ppoolsize;

		// The loop links count particles plus one spare at the end, which is dropped by clearing
		// the last link; the 268 minimum guarantees prevParticle is set. startIndex counts
		// particles handed out.
		if (fillPool) {
			pool.transform = new Sprite2();

			pool.startIndex = 0;

			Sprite2 particle = pool.transform;
			Sprite2 prevParticle = null;

			for (int i = 0; i < pool.count; i++) {
				particle.prevSprite = prevParticle;
				particle.nextSprite = new Sprite2();
				particle.owner = pool;
				particle.frameIndex = 0; // reset index

				prevParticle = particle;
				particle = particle.nextSprite;
			}

			prevParticle.nextSprite = null;
		}
		return pool.count;
	}

	/**
	 * Pushes the particle onto the front of the free list and lowers the handed-out count; null is
	 * ignored and owner is left as is.
	 */
	public final void releaseParticle(Sprite2 particle) {
		if (particle != null) {
			particle.nextSprite = pool.transform;

			if (pool.transform != null) {
				pool.transform.prevSprite = particle;
			}

			particle.prevSprite = null;
			pool.transform = particle;
			pool.startIndex--;
		}
	}

	/**
	 * Kept by reference and read by drawParticle, so it must be set before drawing.
	 */
	public final void setViewMatrix(Matrix matrix) {
		viewMatrix = matrix;
	}

	public final Matrix getViewMatrix() {
		return viewMatrix;
	}

	public final void setWorldMatrix(Matrix matrix) {
		worldMatrix = matrix;
	}

	public final Matrix getWorldMatrix() {
		return worldMatrix;
	}

	/**
	 * Draws one particle as a four-corner quad; nothing is drawn without a header, or when the
	 * animated alpha or the player's tint alpha is 0 or less.
	 */
	public final void drawParticle(Sprite2 particle) {
		ModelHeader jfxConfig = particle.effect.getHeader();
		if (jfxConfig == null)
			return;
		if (particle.animation.alpha <= 0.0f)
			return;

		Color color = particle.effect.getTint();
		if (color.alpha <= 0.0f)
			return;

		float crossX;
		float crossY;
		float angle;
		Vector2 frameData = particle.effect.getSizeScale();

		// Half-extents: X is half of accelX times particle.rotation times the size scale's X, and
		// Y uses particle.alpha and the scale's Y; accelX 2, rotation 1 and scale 1 give 1, a quad
		// 2 wide.
		crossX = 0.5f * particle.rotation * particle.accelX * frameData.posX;
		float tmp = particle.accelX * 0.5f;
		tmp *= particle.alpha;
		crossY = tmp * frameData.posY;

		// Corners lie flat in the XZ plane in zigzag order: the two +Z corners, then the two -Z
		// corners.
		corners[0].set(-crossX, 0.0f, crossY, 1);
		corners[1].set(crossX, 0.0f, crossY, 1);
		corners[2].set(-crossX, 0.0f, -crossY, 1);
		corners[3].set(crossX, 0.0f, -crossY, 1);

		uvCoords[0].reset();
		uvCoords[1].reset();
		uvCoords[2].reset();
		uvCoords[3].reset();

		cornerTransform.setIdentity();

		// Bit 0x10000 faces the quad to the camera: the corners stand up by -90 degrees about X
		// and turn about Z by an angle, and the inverse view matrix supplies the rotation.
		if ((jfxConfig.value0 & 0x0001_0000) != 0) {
			// With bit 0x100, the angle follows the particle's z axis as seen in view space; for
			// players using their own matrix, the axis first goes through that matrix, since the
			// particle lives in its space.
			if ((jfxConfig.value0 & 0x0000_0100) != 0) {
				// Align with the particle's direction in view space

				Vector4 out = new Vector4();

				if (!particle.effect.usesMatrix()) {

					MatrixMath.transformDirection(out, viewMatrix,
							particle.scaleTable.zAxis);
				} else {

					MatrixMath.transformDirection(out,
							particle.effect.getMatrix(),
							particle.scaleTable.zAxis);

					MatrixMath.transformDirection(out, viewMatrix, out);
				}
				angle = (float) Math.atan2(-out.xValue, out.yValue);
			} else {

				// Otherwise the angle is the spin angle kept by updateParticle.
				angle = particle.velocityX;
			}

			MatrixMath.identity(tempMatrixA);
			MatrixMath.rotateX(tempMatrixA, tempMatrixA, -1.5707964f);
			MatrixMath.rotateZ(tempMatrixA, tempMatrixA, angle);

			for (int i = 0; i < 4; i++) {
				MatrixMath.transformDirection(corners[i], tempMatrixA,
						corners[i]);
			}

			uvCoords[0].posX = 0.0f;
			uvCoords[0].posY = 0.0f;
			uvCoords[1].posX = 1.0f;
			uvCoords[1].posY = 0.0f;
			uvCoords[2].posX = 0.0f;
			uvCoords[2].posY = 1.0f;
			uvCoords[3].posX = 1.0f;
			uvCoords[3].posY = 1.0f;

			// The inverse view rotation keeps the quad facing the camera, while the position comes
			// from colorTable.
			MatrixMath.invert(cornerTransform, viewMatrix);
			cornerTransform.translation = particle.colorTable.translation;
		} else {
			// Without camera facing, the quad stays flat and turns about Y by the spin angle
			// unless bit 0x100 is set; its U coordinates run the other way.
			MatrixMath.identity(tempMatrixA);

			if ((jfxConfig.value0 & 0x100) == 0) {
				MatrixMath.rotateY(tempMatrixA, tempMatrixA,
						particle.velocityX);
			}

			for (int i = 0; i < 4; i++) {
				MatrixMath.transformVector(corners[i], tempMatrixA,
						corners[i]);
			}

			uvCoords[0].posX = 1.0f;
			uvCoords[0].posY = 0.0f;
			uvCoords[1].posX = 0.0f;
			uvCoords[1].posY = 0.0f;
			uvCoords[2].posX = 1.0f;
			uvCoords[2].posY = 1.0f;
			uvCoords[3].posX = 0.0f;
			uvCoords[3].posY = 1.0f;

			MatrixMath.copyMatrix(cornerTransform, particle.colorTable);
		}

		// A nonzero height pulls the quad toward the camera. The position goes into view space and
		// back through the inverse view rotation only, giving the camera-to-point vector in world
		// axes; its length is measured with dot3 against its normalize4 result. The pull is height
		// along that direction, cut to the length minus 0.001 when height is larger.
		if (particle.height != 0.0f) {
			Vector4 out = new Vector4();
			MatrixMath.transformVector(out, viewMatrix,
					cornerTransform.translation);

			MatrixMath.invert(tempMatrixB, viewMatrix);
			tempMatrixB.translation.xValue =
					tempMatrixB.translation.yValue =
					tempMatrixB.translation.zValue = 0.0f;

			Vector4 projected = new Vector4();
			Vector4 normalized = new Vector4();

			MatrixMath.transformVector(projected, tempMatrixB, out);
			MatrixMath.normalize4(normalized, projected);

			crossX = MatrixMath.dot3(projected, normalized);
			crossY = particle.height;

			if (crossX < crossY) {
				crossY = crossX - 0.001f;
			}

			MatrixMath.scaleVector(normalized, normalized, -crossY);
			MatrixMath.addVector(cornerTransform.translation,
					cornerTransform.translation, normalized);
		}

		// Bit 0x20000 shrinks each UV to one cell of a value55 by value56 sheet, at column
		// blendSrc % value55 and row blendSrc / value55: with 4 by 2 and frame 5, U spans 0.25 to
		// 0.5 and V spans 0.5 to 1.
		if ((jfxConfig.value0 & 0x20000) != 0) {
			float tx = 1.0f / (float) jfxConfig.value55;
			float ty = 1.0f / (float) jfxConfig.value56;

			for (int i = 0; i < 4; i++) {
				uvCoords[i].posX = uvCoords[i].posX * tx
						+ (particle.blendSrc % jfxConfig.value55) * tx;
				uvCoords[i].posY = uvCoords[i].posY * ty
						+ (particle.blendSrc / jfxConfig.value55) * ty;
			}
		}

		// render
		MatrixMath.multiplyColor(tempColor, particle.animation, color);
		// The drawn colour is the animated colour multiplied by the player's tint.
		GlState.setColor(MatrixMath.toColorInt(tempColor));
		GlState.setMatrix(2, cornerTransform);

		if ((jfxConfig.value0 & 0x20000) != 0) {
			// Textured vertices are five floats (U, V, X, Y, Z), 20 bytes each, for 80 bytes in
			// all.
			final NativeCursor buffer = GlState.allocBuffer(16 * 5);
			buffer.putFloat(0, uvCoords[0].posX);
			buffer.putFloat(4, uvCoords[0].posY);
			buffer.putFloat(8, corners[0].xValue);
			buffer.putFloat(12, corners[0].yValue);
			buffer.putFloat(16, corners[0].zValue);
			buffer.putFloat(20, uvCoords[1].posX);
			buffer.putFloat(24, uvCoords[1].posY);
			buffer.putFloat(28, corners[1].xValue);
			buffer.putFloat(32, corners[1].yValue);
			buffer.putFloat(36, corners[1].zValue);
			buffer.putFloat(40, uvCoords[2].posX);
			buffer.putFloat(44, uvCoords[2].posY);
			buffer.putFloat(48, corners[2].xValue);
			buffer.putFloat(52, corners[2].yValue);
			buffer.putFloat(56, corners[2].zValue);
			buffer.putFloat(60, uvCoords[3].posX);
			buffer.putFloat(64, uvCoords[3].posY);
			buffer.putFloat(68, corners[3].xValue);
			buffer.putFloat(72, corners[3].yValue);
			buffer.putFloat(76, corners[3].zValue);
			// Textured quad: 4 vertices
			GlState.drawBuffer(5, 387, 4, buffer);
		} else {
			// Untextured vertices are three floats (X, Y, Z), 12 bytes each, for 48 bytes in all.
			final NativeCursor buffer = GlState.allocBuffer(12 * 4);
			buffer.putFloat(0, corners[0].xValue);
			buffer.putFloat(4, corners[0].yValue);
			buffer.putFloat(8, corners[0].zValue);
			buffer.putFloat(12, corners[1].xValue);
			buffer.putFloat(16, corners[1].yValue);
			buffer.putFloat(20, corners[1].zValue);
			buffer.putFloat(24, corners[2].xValue);
			buffer.putFloat(28, corners[2].yValue);
			buffer.putFloat(32, corners[2].zValue);
			buffer.putFloat(36, corners[3].xValue);
			buffer.putFloat(40, corners[3].yValue);
			buffer.putFloat(44, corners[3].zValue);
			// Position-only quad: 4 vertices
			GlState.drawBuffer(5, 384, 4, buffer);
		}
	}

	/**
	 * Pops the head of the free list, or returns null when it is empty; the particle comes back
	 * unlinked and owned by the pool, and the handed-out count rises. allocatePool must have run
	 * first.
	 */
	public final Sprite2 obtainParticle() {
		Sprite2 idlePart;

		if (pool.transform == null) {
			idlePart = null;
		} else {
			idlePart = pool.transform;

			pool.transform = idlePart.nextSprite;

			if (pool.transform != null) {
				pool.transform.prevSprite = null;
			}

			idlePart.nextSprite = null;
			idlePart.prevSprite = null;
			idlePart.owner = pool;
			pool.startIndex++;
		}
		return idlePart;
	}

	private Pose pool = null;
	private Matrix viewMatrix = null;
	private Matrix worldMatrix = null;

	/** Deletes one GL texture name (called as releaseTexture). */
	public final void releaseTexture(int texture) {
		GlState.releaseTextures(1, new int[] { texture });
	}

	// The field's weather effects set these from GameContext.getConfig(); they are kept
	// here for the particle code, which does not read them yet.
	/** Particles handed out at once; -1 leaves only the pool's size as the limit. */
	private int particleLimit = -1;
	/** The vertical offset the field's effect settings give its particles. */
	private int offsetY;

	public final void setParticleCount(int count) {
		particleLimit = count;
	}

	public final void setOffsetY(int offset) {
		offsetY = offset;
	}
}
