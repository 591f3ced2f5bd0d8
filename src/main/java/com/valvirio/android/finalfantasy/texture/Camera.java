package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector3;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class Camera
{
    private Vector4       position;
    private Vector4       direction;
    private Vector4       axisY;
    private Vector4       axisZ;
    private float         fov;
    private Matrix		viewMatrix;

    /**
     * Starts at the origin with w = 1. direction starts along +Z and axisZ along +X, as set below, and
     * fov defaults to 30.
     */
    public Camera()
    {
        this.position   = new Vector4();
        this.position.set(0.0f, 0.0f, 0.0f, 1.0f);

        this.direction = new Vector4();
        this.direction.set(0.0f, 0.0f, 1.0f, 0.0f);
        this.axisY = new Vector4();
        this.axisY.set(0.0f, 1.0f, 0.0f, 0.0f);
        this.axisZ = new Vector4();
        this.axisZ.set(1.0f, 0.0f, 0.0f, 0.0f);
        this.fov = 30.0f;
        
        this.viewMatrix = new Matrix();
    }

    // ---- accessors ----

    public final float getFov()              { return fov; }
    public final void  setFov(float fov)     { this.fov = fov; }

    public final void setPosition(Vector3 pos)
    {
    	// Only x, y and z are copied, so w stays 1 from the constructor.
    	this.position.xValue = pos.xComponent;
   		this.position.yValue = pos.yComponent;
   		this.position.zValue = pos.zComponent;
    }
    
    public final Matrix getViewMatrix() { return viewMatrix; }

    public final void setDirection(Vector3 v)
    {
        // The w of direction stays 0, so it remains a direction.
        direction.xValue = v.xComponent;
     	direction.yValue = v.yComponent;
     	direction.zValue = v.zComponent;
    }

    // ---- core ----

    /**
     * Builds a camera matrix from the axes and the position and
     * stores its inverse in viewMatrix.
     */
    public final void updateView()
    {
        Vector4 translatedPos = new Vector4();

        // direction is negated into translatedPos before the cross product.
        MatrixMath.scaleVector(translatedPos, direction, -1.0f);

        Matrix inverseMatrix  = new Matrix();

        MatrixMath.identity(inverseMatrix);

        MatrixMath.cross3(axisZ, axisY, translatedPos);
 
        MatrixMath.normalize3(inverseMatrix.xAxis, axisZ);

        MatrixMath.normalize3(inverseMatrix.zAxis, translatedPos);

        MatrixMath.cross3(inverseMatrix.yAxis, inverseMatrix.zAxis, inverseMatrix.xAxis);

        // position is applied through translate() before the inverse is taken.
        MatrixMath.translate(inverseMatrix, inverseMatrix, position);
        
        // viewMatrix only changes here, so position and axis changes take effect after the next
        // updateView().
        MatrixMath.invert(viewMatrix, inverseMatrix);
    }

    /**
     * Passes viewMatrix to GlState as matrix 1.
     */
    public final void applyView()
    {
        // Call updateView() first, or changes since the last call will not appear.
        GlState.setMatrix(1, this.viewMatrix);
    }

    // The field's airship view tilts the camera. The view direction turns by
    // pitch radians about the X axis from straight ahead (0, 0, -1); the second value is the tilt's
    // progress (0 to 1), which the caller has already applied to pitch.
    public final void setRotation(float pitch, float progress)
    {
        direction.xValue = 0.0f;
        direction.yValue = (float) Math.sin(pitch);
        direction.zValue = -(float) Math.cos(pitch);
    }
}
