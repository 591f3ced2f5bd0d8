/*
 * Sets up a perspective camera for a 480×320 default screen. It holds the viewport, depth range,
 * scissor and near/far planes, plus three matrices. updateProjection asks the wrapped Camera for
 * its field of view and rebuilds the projection and view matrices only when that value changed.
 * apply then pushes viewport, depth range and scissor state to GlState, recombines projection with
 * the screen rotation when needed, and uploads the result. Calling updateProjection before apply
 * matters: a rebuild sets lastRotation to NaN, and NaN never compares equal, so the next apply
 * always recomputes modelView.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Rect;
import com.valvirio.android.finalfantasy.math.Size;
import com.valvirio.android.finalfantasy.math.Vector2;

public final class Camera2 {
	private int[] origin;
	private float lastRotation;
	private Camera camera;
	private Rect viewport;
	private Size clipRange;
	private Vector2 depthRange;
	/**
	 * Width over height of the viewport; 480 / 320 gives 1.5 by default.
	 */
	private float aspectRatio;
	private Rect scissor;
	private Vector2 frustumSize;
	/**
	 * Starts at 0, so a camera reporting a field of view of 0 never triggers the first build.
	 */
	private float lastFovy;
	private Matrix projection;
	private Matrix view;
	private Matrix modelView;

	public Camera2() {
		this.viewport = new Rect();
		this.viewport.left = 0;
		this.viewport.top = 0;
		this.viewport.right = 480;
		this.viewport.bottom = 320;
		(this.clipRange = new Size()).width = 0;
		this.clipRange.height = 1;
		(this.depthRange = new Vector2()).posX = 10.0f;
		this.depthRange.posY = 1000000.0f;
		this.aspectRatio = (float) this.viewport.right / this.viewport.bottom;
		this.origin = new int[2];
		this.origin[0] = 0;
		this.origin[1] = 0;
		(this.scissor = new Rect()).left = 0;
		this.scissor.top = 0;
		this.scissor.right = 480;
		this.scissor.bottom = 320;
		(this.frustumSize = new Vector2()).posX = 480.0f;
		this.frustumSize.posY = 320.0f;
		this.lastFovy = 0.0f;
		this.camera = new Camera();
		this.projection = new Matrix();
		this.view = new Matrix();
		this.modelView = new Matrix();
	}

	public final Matrix getView() {
		return this.view;
	}

	public final void updateProjection() {
		this.camera.updateView();
		float fov = this.camera.getFov();
		if (fov != this.lastFovy) {
			// Half the inverse tangent of half the field of view. For a fov of 90, tan(45°) = 1,
			// which gives focal = 0.5.
			float focal = 0.5f / MatrixMath.tan(3.1415927f * fov / 180.0f * 0.5f);
			float near = this.depthRange.posX;
			float far = this.depthRange.posY;
			MatrixMath.identity(this.projection);
			// Reduces to 2 * focal / aspectRatio; with focal 0.5 and aspect 1.5 this is about
			// 0.667, while the y scale below is 1.0.
			this.projection.xAxis.xValue = 2.0f * near / (near / focal) / this.aspectRatio;
			this.projection.yAxis.yValue = 2.0f * near / (near / focal);
			// With near 10 and far 1e6 this is -1000010 / 999990, about -1.00002.
			this.projection.zAxis.zValue = (far + near) * -1.0f / (far - near);
			this.projection.translation.zValue = far * near * -2.0f / (far - near);
			this.projection.zAxis.wValue = -1.0f;
			this.projection.translation.wValue = 0.0f;
			// modelView is reset to the bare projection here. Clearing lastRotation makes apply
			// multiply the rotation back in.
			this.modelView.copyFrom(this.projection);
			this.lastRotation = Float.NaN;
			// The frustum size is scaled against the 480×320 reference. At the default size,
			// frustumWidth is near / focal, so the view scale matches the projection scale.
			float frustumWidth = this.frustumSize.posX / 480.0f * near / focal;
			float frustumHeight = this.frustumSize.posY / 320.0f * near / focal;
			MatrixMath.identity(this.view);
			this.view.xAxis.xValue = 2.0f * near / frustumWidth / this.aspectRatio;
			this.view.yAxis.yValue = 2.0f * near / frustumHeight;
			this.view.zAxis.zValue = (far + near) / near;
			this.view.translation.zValue = far * near * -2.0f / near;
			this.view.zAxis.wValue = -1.0f;
			this.view.translation.wValue = 0.0f;
			this.lastFovy = fov;
		}
	}

	public final void apply() {
		GlState.setViewport(this.viewport.left, this.viewport.top, this.viewport.right, this.viewport.bottom);
		GlState.setDepthRange(this.clipRange.width, this.clipRange.height);
		GlState.enable(3089);
		GlState.setScissor(this.scissor.right, this.scissor.bottom);
		this.camera.applyView();
		// rebuild the combined matrix only when the screen rotation changed
		if (this.lastRotation != GlState.getRotation()) {
			this.lastRotation = GlState.getRotation();
			// Builds a pure Z rotation from the GlState rotation in degrees and stores projection
			// × rotation in modelView.
			final Matrix rotation = MatrixMath.rotateZ(new Matrix(), new Matrix(), MatrixMath.toRadians(this.lastRotation));
			MatrixMath.multiplyMatrix(this.modelView, this.projection, rotation);
		}
		// Uploads to slot 0 on every call, even when the matrix was not rebuilt.
		GlState.setMatrix(0, this.modelView);
	}

	public final Camera getCamera() {
		return this.camera;
	}
}
