/*
 * Supplies float math for the renderer's matrices, vectors and colours as static helpers that
 * write into a caller-supplied out object and return it, so calls can be chained without
 * allocating per call. Matrices are handled as four column vectors (xAxis, yAxis, zAxis,
 * translation), and multiplyMatrix, transformVector and the rotate helpers all follow that column
 * layout, so a point is transformed as M·v. Methods whose outputs each read several input
 * components first build the result in one of four static scratch objects and then copy it into
 * out, which lets out be the same object as an input. Those scratch objects are shared by every
 * caller of the class, and rotateX, rotateY and rotateZ depend on multiplyMatrix using a different
 * scratch matrix from the one they fill.
 */
package com.valvirio.android.finalfantasy.texture;

import android.util.FloatMath;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class MatrixMath {

    /**
     * Scratch vector filled by transformVector, transformDirectionRaw and cross3 before being
     * copied into out; its contents are only meaningful during one of those calls.
     */
    private static Vector4 tempVector = new Vector4();
    /**
     * Scratch matrix that rotateX, rotateY and rotateZ fill with their rotation before handing it
     * to multiplyMatrix, which must not write to it.
     */
    private static Matrix tempMatrix = new Matrix();
    /**
     * Holds the translation pulled out of the input inside invert while the rotation part is
     * transposed.
     */
    private static Vector4 tempVector2 = new Vector4();
    /**
     * Result buffer of multiplyMatrix and the working copy of the input inside invert; because
     * invert never calls multiplyMatrix the two uses do not collide.
     */
    private static Matrix tempMatrix2 = new Matrix();

    /**
     * Converts with a float value of pi, so 180 degrees gives 3.1415927 and 90 gives about
     * 1.5707964.
     */
    public static float toRadians(float degrees) {
        return 3.1415927F * degrees / 180.0F;
    }

    /**
     * Takes y first and x second, as Math.atan2 does, and returns the angle in radians in the
     * range minus pi to pi.
     */
    public static float atan2(float y, float x) {
        return (float)Math.atan2(y, x);
    }


    // Packs the clamped RGBA channels into an int, red in the lowest byte.
    public static int toColorInt(Color inputColor) {
        // Each channel is clamped separately: below zero gives 0, otherwise the value is scaled by
        // 255 and truncated toward zero, then capped at 255. For example 0.5 gives 127 because
        // 127.5 is truncated, and 1.2 gives 306 which is capped to 255. A NaN channel fails the
        // less-than test and casts to 0.
        int red, green, blue, alpha;

        if (inputColor.red < 0.0F) {
            red = 0;
        } else {
            red = (int)(inputColor.red * 255.0F);
            if (red > 255) {
                red = 255;
            }
        }

        if (inputColor.green < 0.0F) {
            green = 0;
        } else {
            green = (int)(inputColor.green * 255.0F);
            if (green > 255) {
                green = 255;
            }
        }

        if (inputColor.blue < 0.0F) {
            blue = 0;
        } else {
            blue = (int)(inputColor.blue * 255.0F);
            if (blue > 255) {
                blue = 255;
            }
        }

        if (inputColor.alpha < 0.0F) {
            alpha = 0;
        } else {
            alpha = (int)(inputColor.alpha * 255.0F);
            if (alpha > 255) {
                alpha = 255;
            }
        }

        // Shifts place red in bits 0 to 7, green in 8 to 15, blue in 16 to 23 and alpha in 24 to
        // 31; with alpha at 255 the top bit is set, so the returned int is negative.
        return ((int)(1.0f * red) << 0 |
                (int)(1.0f * green) << 8 |
                (int)(1.0f * blue) << 16 |
                (int)(1.0f * alpha) << 24);
    }

    /**
     * Resets every element of out, leaving any previous contents discarded.
     */
    public static Matrix identity(Matrix out) {
        out.setIdentity();
        return out;
    }

    /**
     * Builds an orthographic projection that maps x from left..right and y from bottom..top onto
     * -1..1 and flips z, with no near or far arguments. For left 0 and right 320, diffX is 1/320,
     * xAxis.x is 0.00625 and translation.x is -1, so x 0 maps to -1 and x 320 to 1. Equal left and
     * right, or equal top and bottom, divide by zero and produce infinite entries.
     */
    public static Matrix orthoMatrix(Matrix out, float left, float right, float bottom, float top) {
        float sumX = left + right;
        float diffX = 1.0f / (right - left);

        float sumY = top + bottom;
        float diffY = 1.0f / (top - bottom);

        out.xAxis.xValue = diffX * +2.0f;
        out.xAxis.yValue = 0.0f;
        out.xAxis.zValue = 0.0f;
        out.xAxis.wValue = 0.0f;
        out.yAxis.xValue = 0.0f;
        out.yAxis.yValue = diffY * +2.0f;
        out.yAxis.zValue = 0.0f;
        out.yAxis.wValue = 0.0f;
        out.zAxis.xValue = 0.0f;
        out.zAxis.yValue = 0.0f;
        out.zAxis.zValue = -1.0f;
        out.zAxis.wValue = 0.0f;
        out.translation.xValue = (sumX * -1.0f) * diffX;
        out.translation.yValue = (sumY * -1.0f) * diffY;
        out.translation.zValue = 0.0f;
        out.translation.wValue = 1.0f;
        return out;
    }

    /**
     * Fills out with a rotation of angle radians about axis using the axis-angle formula; axis is
     * expected to be unit length, otherwise the result also scales. setIdentity runs first so the
     * w components and the translation column end up as identity values, since the lines after it
     * only write the upper three rows of the three axis columns.
     */
    public static Matrix rotateAxis(Matrix out, float angle, Vector4 axis) {

        float sinA = FloatMath.sin(angle);
        float cosA = FloatMath.cos(angle);
        float oneSubCos = (1 - cosA);

        out.setIdentity();
        out.xAxis.xValue = cosA + axis.xValue * axis.xValue * oneSubCos;
        out.xAxis.yValue = axis.xValue * axis.yValue * oneSubCos + axis.zValue * sinA;
        out.xAxis.zValue = axis.xValue * axis.zValue * oneSubCos - axis.yValue * sinA;

        out.yAxis.xValue = axis.xValue * axis.yValue * oneSubCos - axis.zValue * sinA;
        out.yAxis.yValue = cosA + axis.yValue * axis.yValue * oneSubCos;
        out.yAxis.zValue = axis.yValue * axis.zValue * oneSubCos + axis.xValue * sinA;

        out.zAxis.xValue = axis.xValue * axis.zValue * oneSubCos + axis.yValue * sinA;
        out.zAxis.yValue = axis.yValue * axis.zValue * oneSubCos - sinA * axis.xValue;
        out.zAxis.zValue = cosA + axis.zValue * axis.zValue * oneSubCos;

        return out;
    }

    /**
     * Overwrites all of out with the contents of matrix and returns out.
     */
    public static Matrix copyMatrix(Matrix out, Matrix matrix) {
        out.copyFrom(matrix);
        return out;
    }

    /**
     * Produces Rx·inOut, so the rotation about the x axis is applied after inOut's transform. With
     * a null inOut, out receives the bare rotation. For an angle of pi/2 the yAxis column becomes
     * about (0, 0, 1), turning y toward z.
     */
    public static Matrix rotateX(Matrix out, Matrix inOut, float angle) {
        float sinA = FloatMath.sin(angle);
        float cosA = FloatMath.cos(angle);

        if(inOut == null) {
            out.xAxis.xValue = 1;
            out.xAxis.yValue = 0;
            out.xAxis.zValue = 0;
            out.xAxis.wValue = 0;
            out.yAxis.xValue = 0;
            out.yAxis.yValue = cosA;
            out.yAxis.zValue = sinA;
            out.yAxis.wValue = 0;
            out.zAxis.xValue = 0;
            out.zAxis.yValue = -sinA;
            out.zAxis.zValue = cosA;
            out.zAxis.wValue = 0;
            out.translation.xValue = 0;
            out.translation.yValue = 0;
            out.translation.zValue = 0;
            out.translation.wValue = 1;

        } else {
            // Built in tempMatrix rather than out because out may be the same object as inOut,
            // which multiplyMatrix still has to read.
            tempMatrix.xAxis.xValue = 1;
            tempMatrix.xAxis.yValue = 0;
            tempMatrix.xAxis.zValue = 0;
            tempMatrix.xAxis.wValue = 0;
            tempMatrix.yAxis.xValue = 0;
            tempMatrix.yAxis.yValue = cosA;
            tempMatrix.yAxis.zValue = sinA;
            tempMatrix.yAxis.wValue = 0;
            tempMatrix.zAxis.xValue = 0;
            tempMatrix.zAxis.yValue = -sinA;
            tempMatrix.zAxis.zValue = cosA;
            tempMatrix.zAxis.wValue = 0;
            tempMatrix.translation.xValue = 0;
            tempMatrix.translation.yValue = 0;
            tempMatrix.translation.zValue = 0;
            tempMatrix.translation.wValue = 1;
            multiplyMatrix(out, tempMatrix, inOut);
        }
        return out;
    }

    /**
     * Computes inOut·in with each named Vector4 treated as a column: result column c is inOut
     * applied to column c of in. Transforming a vector by the result therefore applies in first
     * and inOut second. As an example, if inOut is a translation by (2,0,0) and in is the
     * identity, the result is that same translation.
     */
    public static Matrix multiplyMatrix(Matrix out, Matrix inOut, Matrix in) {
        tempMatrix2.xAxis.xValue = inOut.xAxis.xValue * in.xAxis.xValue + inOut.yAxis.xValue * in.xAxis.yValue + inOut.zAxis.xValue * in.xAxis.zValue + inOut.translation.xValue * in.xAxis.wValue;
        tempMatrix2.xAxis.yValue = inOut.xAxis.yValue * in.xAxis.xValue + inOut.yAxis.yValue * in.xAxis.yValue + inOut.zAxis.yValue * in.xAxis.zValue + inOut.translation.yValue * in.xAxis.wValue;
        tempMatrix2.xAxis.zValue = inOut.xAxis.zValue * in.xAxis.xValue + inOut.yAxis.zValue * in.xAxis.yValue + inOut.zAxis.zValue * in.xAxis.zValue + inOut.translation.zValue * in.xAxis.wValue;
        tempMatrix2.xAxis.wValue = inOut.xAxis.wValue * in.xAxis.xValue + inOut.yAxis.wValue * in.xAxis.yValue + inOut.zAxis.wValue * in.xAxis.zValue + inOut.translation.wValue * in.xAxis.wValue;
        tempMatrix2.yAxis.xValue = inOut.xAxis.xValue * in.yAxis.xValue + inOut.yAxis.xValue * in.yAxis.yValue + inOut.zAxis.xValue * in.yAxis.zValue + inOut.translation.xValue * in.yAxis.wValue;
        tempMatrix2.yAxis.yValue = inOut.xAxis.yValue * in.yAxis.xValue + inOut.yAxis.yValue * in.yAxis.yValue + inOut.zAxis.yValue * in.yAxis.zValue + inOut.translation.yValue * in.yAxis.wValue;
        tempMatrix2.yAxis.zValue = inOut.xAxis.zValue * in.yAxis.xValue + inOut.yAxis.zValue * in.yAxis.yValue + inOut.zAxis.zValue * in.yAxis.zValue + inOut.translation.zValue * in.yAxis.wValue;
        tempMatrix2.yAxis.wValue = inOut.xAxis.wValue * in.yAxis.xValue + inOut.yAxis.wValue * in.yAxis.yValue + inOut.zAxis.wValue * in.yAxis.zValue + inOut.translation.wValue * in.yAxis.wValue;
        tempMatrix2.zAxis.xValue = inOut.xAxis.xValue * in.zAxis.xValue + inOut.yAxis.xValue * in.zAxis.yValue + inOut.zAxis.xValue * in.zAxis.zValue + inOut.translation.xValue * in.zAxis.wValue;
        tempMatrix2.zAxis.yValue = inOut.xAxis.yValue * in.zAxis.xValue + inOut.yAxis.yValue * in.zAxis.yValue + inOut.zAxis.yValue * in.zAxis.zValue + inOut.translation.yValue * in.zAxis.wValue;
        tempMatrix2.zAxis.zValue = inOut.xAxis.zValue * in.zAxis.xValue + inOut.yAxis.zValue * in.zAxis.yValue + inOut.zAxis.zValue * in.zAxis.zValue + inOut.translation.zValue * in.zAxis.wValue;
        tempMatrix2.zAxis.wValue = inOut.xAxis.wValue * in.zAxis.xValue + inOut.yAxis.wValue * in.zAxis.yValue + inOut.zAxis.wValue * in.zAxis.zValue + inOut.translation.wValue * in.zAxis.wValue;
        tempMatrix2.translation.xValue = inOut.xAxis.xValue * in.translation.xValue + inOut.yAxis.xValue * in.translation.yValue + inOut.zAxis.xValue * in.translation.zValue + inOut.translation.xValue * in.translation.wValue;
        tempMatrix2.translation.yValue = inOut.xAxis.yValue * in.translation.xValue + inOut.yAxis.yValue * in.translation.yValue + inOut.zAxis.yValue * in.translation.zValue + inOut.translation.yValue * in.translation.wValue;
        tempMatrix2.translation.zValue = inOut.xAxis.zValue * in.translation.xValue + inOut.yAxis.zValue * in.translation.yValue + inOut.zAxis.zValue * in.translation.zValue + inOut.translation.zValue * in.translation.wValue;
        tempMatrix2.translation.wValue = inOut.xAxis.wValue * in.translation.xValue + inOut.yAxis.wValue * in.translation.yValue + inOut.zAxis.wValue * in.translation.zValue + inOut.translation.wValue * in.translation.wValue;
        // Every result element is written to tempMatrix2 before out is touched, so out may be
        // either operand without corrupting the inputs mid-calculation.
        out.copyFrom(tempMatrix2);
        return out;
    }

    /**
     * Copies the three axis columns and adds the vector's x, y and z to the existing translation,
     * e.g. translation (1,2,3) plus (4,0,0) gives (5,2,3). The translation's w is taken from the
     * vector argument rather than from matrix.
     */
    public static Matrix translate(Matrix out, Matrix matrix, Vector4 translation) {
        out.xAxis.xValue = matrix.xAxis.xValue;
        out.xAxis.yValue = matrix.xAxis.yValue;
        out.xAxis.zValue = matrix.xAxis.zValue;
        out.xAxis.wValue = matrix.xAxis.wValue;
        out.yAxis.xValue = matrix.yAxis.xValue;
        out.yAxis.yValue = matrix.yAxis.yValue;
        out.yAxis.zValue = matrix.yAxis.zValue;
        out.yAxis.wValue = matrix.yAxis.wValue;
        out.zAxis.xValue = matrix.zAxis.xValue;
        out.zAxis.yValue = matrix.zAxis.yValue;
        out.zAxis.zValue = matrix.zAxis.zValue;
        out.zAxis.wValue = matrix.zAxis.wValue;
        out.translation.xValue = matrix.translation.xValue + translation.xValue;
        out.translation.yValue = matrix.translation.yValue + translation.yValue;
        out.translation.zValue = matrix.translation.zValue + translation.zValue;
        out.translation.wValue = translation.wValue;
        return out;
    }

    /**
     * Multiplies each channel by the matching channel of another, so multiplying by a colour whose
     * channels are all 1 leaves inp unchanged.
     */
    public static Color multiplyColor(Color out, Color inp, Color another) {
        out.red = inp.red * another.red;
        out.green = inp.green * another.green;
        out.blue = inp.blue * another.blue;
        out.alpha = inp.alpha * another.alpha;
        return out;
    }

    /**
     * Blends channel by channel; alpha 0 yields inp, 1 yields other and 0.5 the midpoint. alpha is
     * not clamped, so values outside 0..1 extrapolate past either colour.
     */
    public static Color lerpColor(Color out, Color inp, Color other, float alpha) {
        out.red = inp.red + (other.red - inp.red) * alpha;
        out.green = inp.green + (other.green - inp.green) * alpha;
        out.blue = inp.blue + (other.blue - inp.blue) * alpha;
        out.alpha = inp.alpha + (other.alpha - inp.alpha) * alpha;
        return out;
    }

    /**
     * Full 4x4 multiply M·v including the translation column weighted by the vector's w:
     * translation (2,3,4) applied to (1,1,1,1) gives (3,4,5,1), while a w of 0 leaves the vector
     * untranslated. The result passes through tempVector so out may be vector.
     */
    public static Vector4 transformVector(Vector4 out, Matrix matrix, Vector4 vector) {
        tempVector.xValue = matrix.xAxis.xValue * vector.xValue + matrix.yAxis.xValue * vector.yValue + matrix.zAxis.xValue * vector.zValue + matrix.translation.xValue * vector.wValue;
        tempVector.yValue = matrix.xAxis.yValue * vector.xValue + matrix.yAxis.yValue * vector.yValue + matrix.zAxis.yValue * vector.zValue + matrix.translation.yValue * vector.wValue;
        tempVector.zValue = matrix.xAxis.zValue * vector.xValue + matrix.yAxis.zValue * vector.yValue + matrix.zAxis.zValue * vector.zValue + matrix.translation.zValue * vector.wValue;
        tempVector.wValue = matrix.xAxis.wValue * vector.xValue + matrix.yAxis.wValue * vector.yValue + matrix.zAxis.wValue * vector.zValue + matrix.translation.wValue * vector.wValue;

        out.copyFrom(tempVector);

        return out;
    }

    /**
     * Overwrites all four components of out with those of vector.
     */
    public static Vector4 copyVector(Vector4 out, Vector4 vector) {
        out.copyFrom(vector);
        return out;
    }

    /**
     * Adds only x, y and z; the result's w is copied from vector1 and vector2's w is ignored.
     */
    public static Vector4 addVector(Vector4 out, Vector4 vector1, Vector4 vector2) {
        out.xValue = vector1.xValue + vector2.xValue;
        out.yValue = vector1.yValue + vector2.yValue;
        out.zValue = vector1.zValue + vector2.zValue;
        out.wValue = vector1.wValue;
        return out;
    }

    /**
     * Interpolates all four components, including w; alpha 0 returns vector1's values and 1
     * returns vector2's, with no clamping.
     */
    public static Vector4 lerpVector(Vector4 out, Vector4 vector1, Vector4 vector2, float alpha) {
        out.xValue = vector1.xValue + (vector2.xValue - vector1.xValue) * alpha;
        out.yValue = vector1.yValue + (vector2.yValue - vector1.yValue) * alpha;
        out.zValue = vector1.zValue + (vector2.zValue - vector1.zValue) * alpha;
        out.wValue = vector1.wValue + (vector2.wValue - vector1.wValue) * alpha;
        return out;
    }

    /**
     * Scales x, y and z only, keeping w, so a point with w 1 stays a point.
     */
    public static Vector4 scaleVector(Vector4 out, Vector4 vector, float scale) {
        out.xValue = vector.xValue * scale;
        out.yValue = vector.yValue * scale;
        out.zValue = vector.zValue * scale;
        out.wValue = vector.wValue;
        return out;
    }

    /**
     * Inverse of toRadians with the same float pi, so 3.1415927 gives 180.
     */
    public static float toDegrees(float radians) {
        return 180.0F * radians / 3.1415927F;
    }

    /**
     * Dot product of the first three components; w does not contribute.
     */
    public static float dot3(Vector4 vector1, Vector4 vector2) {
        return vector1.xValue * vector2.xValue + vector1.yValue * vector2.yValue + vector1.zValue * vector2.zValue;
    }

    // Inverse of a rigid transform: transposed rotation, translation rotated back and negated.
    public static Matrix invert(Matrix out, Matrix matrix) {
        // The input is copied into tempMatrix2 first, so out may be the same object as matrix.
        Matrix mat = tempMatrix2;
        Vector4 translate = tempVector2;
        mat.copyFrom(matrix);
        translate.xValue = mat.translation.xValue;
        translate.yValue = mat.translation.yValue;
        translate.zValue = mat.translation.zValue;
        // w is zeroed so the later rotation back treats the offset as a direction;
        // transformDirectionRaw ignores w anyway but the scratch vector must not carry a stale
        // value.
        translate.wValue = 0.0F;
        // Zeroing the translation before the transpose puts zeros into the w row of the three
        // output axis columns.
        mat.translation.xValue = 0.0F;
        mat.translation.yValue = 0.0F;
        mat.translation.zValue = 0.0F;

        // Transposes the 4x4 copy element by element; for an orthonormal rotation the transpose is
        // its inverse. The translation column written here is overwritten after the offset is
        // rotated back.
        out.xAxis.xValue = mat.xAxis.xValue;
        out.xAxis.yValue = mat.yAxis.xValue;
        out.xAxis.zValue = mat.zAxis.xValue;
        out.xAxis.wValue = mat.translation.xValue;
        out.yAxis.xValue = mat.xAxis.yValue;
        out.yAxis.yValue = mat.yAxis.yValue;
        out.yAxis.zValue = mat.zAxis.yValue;
        out.yAxis.wValue = mat.translation.yValue;
        out.zAxis.xValue = mat.xAxis.zValue;
        out.zAxis.yValue = mat.yAxis.zValue;
        out.zAxis.zValue = mat.zAxis.zValue;
        out.zAxis.wValue = mat.translation.zValue;
        out.translation.xValue = mat.xAxis.wValue;
        out.translation.yValue = mat.yAxis.wValue;
        out.translation.zValue = mat.zAxis.wValue;
        out.translation.wValue = mat.translation.wValue;

        // Rotates the extracted translation by the transposed rotation, reading out's axis
        // columns. For an identity rotation with translation (5,0,0) the rotated offset is (5,0,0)
        // and the final translation becomes (-5,0,0).
        transformDirectionRaw(translate, out, translate);
        out.translation.xValue = -translate.xValue;
        out.translation.yValue = -translate.yValue;
        out.translation.zValue = -translate.zValue;

        return out;
    }

    /**
     * Produces Ry·inOut in the same way as rotateX; a null inOut gives the bare rotation. For an
     * angle of pi/2 the xAxis column becomes about (0, 0, -1), turning x toward negative z.
     */
    public static Matrix rotateY(Matrix out, Matrix inOut, float angle) {
        float sinA = FloatMath.sin(angle);
        float cosA = FloatMath.cos(angle);
        if(inOut == null) {
            out.xAxis.xValue = cosA;
            out.xAxis.yValue = 0.0f;
            out.xAxis.zValue = -sinA;
            out.xAxis.wValue = 0.0f;
            out.yAxis.xValue = 0.0f;
            out.yAxis.yValue = 1.0f;
            out.yAxis.zValue = 0.0f;
            out.yAxis.wValue = 0.0f;
            out.zAxis.xValue = sinA;
            out.zAxis.yValue = 0.0f;
            out.zAxis.zValue = cosA;
            out.zAxis.wValue = 0.0f;
            out.translation.xValue = 0.0f;
            out.translation.yValue = 0.0f;
            out.translation.zValue = 0.0f;
            out.translation.wValue = 1.0f;
        } else {
            tempMatrix.xAxis.xValue = cosA;
            tempMatrix.xAxis.yValue = 0.0f;
            tempMatrix.xAxis.zValue = -sinA;
            tempMatrix.xAxis.wValue = 0.0f;
            tempMatrix.yAxis.xValue = 0.0f;
            tempMatrix.yAxis.yValue = 1.0f;
            tempMatrix.yAxis.zValue = 0.0f;
            tempMatrix.yAxis.wValue = 0.0f;
            tempMatrix.zAxis.xValue = sinA;
            tempMatrix.zAxis.yValue = 0.0f;
            tempMatrix.zAxis.zValue = cosA;
            tempMatrix.zAxis.wValue = 0.0f;
            tempMatrix.translation.xValue = 0.0f;
            tempMatrix.translation.yValue = 0.0f;
            tempMatrix.translation.zValue = 0.0f;
            tempMatrix.translation.wValue = 1.0f;

            multiplyMatrix(out, tempMatrix, inOut);
        }
        return out;
    }

    /**
     * Sets red, green and blue to full and alpha to a fixed fraction, so using the result as
     * another in multiplyColor keeps the RGB of inp and scales only its alpha.
     */
    public static Color setDefaultColor(Color out) {
        out.red = 1.0F;
        out.green = 1.0F;
        out.blue = 1.0F;
        out.alpha = 0.2509804F;
        return out;
    }

    /**
     * Applies only the 3x3 rotation-and-scale part of matrix; the translation column has no
     * effect, so a direction is rotated but never moved.
     */
    public static Vector4 transformDirection(Vector4 out, Matrix matrix, Vector4 direction) {
        return transformDirectionRaw(out, matrix, direction);
    }

    /**
     * Subtracts all four components, so two points with w 1 give a difference with w 0.
     */
    public static Vector4 subtractVector(Vector4 out, Vector4 a, Vector4 b) {
        out.xValue = a.xValue - b.xValue;
        out.yValue = a.yValue - b.yValue;
        out.zValue = a.zValue - b.zValue;
        out.wValue = a.wValue - b.wValue;
        return out;
    }

    /**
     * Square root through FloatMath; a negative input yields NaN.
     */
    public static float sqrt(float value) {
        return FloatMath.sqrt(value);
    }

    /**
     * Produces Rz·inOut like the other rotate helpers; a null inOut gives the bare rotation. For
     * an angle of pi/2 the xAxis column becomes about (0, 1, 0), turning x toward y.
     */
    public static Matrix rotateZ(Matrix out, Matrix inOut, float angle) {
        float sinA = FloatMath.sin(angle);
        float cosA = FloatMath.cos(angle);

        if(inOut == null) {
            out.xAxis.xValue = cosA;
            out.xAxis.yValue = sinA;
            out.xAxis.zValue = 0.0f;
            out.xAxis.wValue = 0.0f;
            out.yAxis.xValue = -sinA;
            out.yAxis.yValue = cosA;
            out.yAxis.zValue = 0.0f;
            out.yAxis.wValue = 0.0f;
            out.zAxis.xValue = 0.0f;
            out.zAxis.yValue = 0.0f;
            out.zAxis.zValue = 1.0f;
            out.zAxis.wValue = 0.0f;
            out.translation.xValue = 0.0f;
            out.translation.yValue = 0.0f;
            out.translation.zValue = 0.0f;
            out.translation.wValue = 1.0f;

        } else {
            tempMatrix.xAxis.xValue = cosA;
            tempMatrix.xAxis.yValue = sinA;
            tempMatrix.xAxis.zValue = 0.0f;
            tempMatrix.xAxis.wValue = 0.0f;
            tempMatrix.yAxis.xValue = -sinA;
            tempMatrix.yAxis.yValue = cosA;
            tempMatrix.yAxis.zValue = 0.0f;
            tempMatrix.yAxis.wValue = 0.0f;
            tempMatrix.zAxis.xValue = 0.0f;
            tempMatrix.zAxis.yValue = 0.0f;
            tempMatrix.zAxis.zValue = 1.0f;
            tempMatrix.zAxis.wValue = 0.0f;
            tempMatrix.translation.xValue = 0.0f;
            tempMatrix.translation.yValue = 0.0f;
            tempMatrix.translation.zValue = 0.0f;
            tempMatrix.translation.wValue = 1.0f;

            multiplyMatrix(out, tempMatrix, inOut);
        }
        return out;
    }

    /**
     * Multiplies x, y and z by the three axis columns and ignores the vector's own w; the
     * resulting w is the sum weighted by the axis columns' w entries, which is 0 for the usual
     * affine matrix. It writes through tempVector, which is why invert can pass the same vector as
     * input and output.
     */
    private static Vector4 transformDirectionRaw(Vector4 out, Matrix matrix, Vector4 vector) {
        tempVector.xValue = matrix.xAxis.xValue * vector.xValue + matrix.yAxis.xValue * vector.yValue + matrix.zAxis.xValue * vector.zValue;
        tempVector.yValue = matrix.xAxis.yValue * vector.xValue + matrix.yAxis.yValue * vector.yValue + matrix.zAxis.yValue * vector.zValue;
        tempVector.zValue = matrix.xAxis.zValue * vector.xValue + matrix.yAxis.zValue * vector.yValue + matrix.zAxis.zValue * vector.zValue;
        tempVector.wValue = matrix.xAxis.wValue * vector.xValue + matrix.yAxis.wValue * vector.yValue + matrix.zAxis.wValue * vector.zValue;

        out.copyFrom(tempVector);

        return out;
    }


    /**
     * Divides all four components by the four-dimensional length: (3, 4, 0, 0) has length 5 and
     * becomes (0.6, 0.8, 0, 0).
     */
    public static Vector4 normalize4(Vector4 out, Vector4 vector) {
        float x = vector.xValue;
        float y = vector.yValue;
        float z = vector.zValue;
        float w = vector.wValue;
        float mag = FloatMath.sqrt(x * x + y * y + z * z + w * w);

        // A zero-length vector keeps mag at 0, so the output is all zeros instead of NaN from
        // dividing by zero.
        if (mag != 0.0F) {
            mag = 1.0F / mag;
        }
        out.set(x * mag, y * mag, z * mag, w * mag);
        return out;
    }

    /**
     * Cross product of the x, y and z parts with w forced to 0; (1,0,0) crossed with (0,1,0) gives
     * (0,0,1). It is built in tempVector so out may be either input.
     */
    public static Vector4 cross3(Vector4 out, Vector4 vector1, Vector4 vector2) {
        tempVector.xValue = vector1.yValue * vector2.zValue - vector2.yValue * vector1.zValue;
        tempVector.yValue = vector1.zValue * vector2.xValue - vector2.zValue * vector1.xValue;
        tempVector.zValue = vector1.xValue * vector2.yValue - vector2.xValue * vector1.yValue;
        tempVector.wValue = 0.0F;

        out.copyFrom(tempVector);

        return out;
    }

    /**
     * Takes radians, e.g. sin of pi/2 returns about 1.
     */
    public static float sin(float value) {
        return FloatMath.sin(value);
    }

    /**
     * Normalizes only x, y and z and passes w through unchanged, e.g. (0, 0, 2, 1) becomes (0, 0,
     * 1, 1); a zero-length xyz yields zeros there, as in normalize4.
     */
    public static Vector4 normalize3(Vector4 out, Vector4 vector) {
        float x = vector.xValue;
        float y = vector.yValue;
        float z = vector.zValue;
        float mag = FloatMath.sqrt(x * x + y * y + z * z);

        if (mag != 0.0F) {
            mag = 1.0F / mag;
        }

        out.set(x * mag, y * mag, z * mag, vector.wValue);
        return out;
    }

    /**
     * Takes radians, e.g. cos of 0 returns 1.
     */
    public static float cos(float value) {
        return FloatMath.cos(value);
    }

    /**
     * Takes radians; computed in double through Math.tan and narrowed to float.
     */
    public static float tan(float value) {
        return (float)Math.tan(value);
    }

    /**
     * Raises 2 to value, so 3 gives 8 and -1 gives 0.5.
     */
    public static float exp2(float value) {
        return (float)Math.pow(2.0, value);
    }

    /**
     * Rounds up to the nearest whole number, e.g. 2.1 gives 3 and -2.1 gives -2.
     */
    public static float ceil(float value) {
        return FloatMath.ceil(value);
    }

    /**
     * Base-2 logarithm as the ratio of natural logs, so 8 gives about 3 with possible float
     * rounding; 0 gives negative infinity and negative inputs give NaN, as Math.log does.
     */
    public static float log2(float value) {
        return (float)Math.log(value) / (float)Math.log(2.0);
    }

}
