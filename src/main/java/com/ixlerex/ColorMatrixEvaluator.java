/*
 * Animator evaluator that rebuilds one shared matrix from the fraction on each step; callers read
 * it through getColorMatrix.
 */
package com.ixlerex;

import android.animation.TypeEvaluator;
import android.graphics.ColorMatrix;

/**
 * Fades a newly shown image in: at fraction 0 the image is transparent and grey, at 1 it is shown
 * as it is. Each step writes into the one matrix that getColorMatrix returns.
 */
public class ColorMatrixEvaluator implements TypeEvaluator<ColorMatrix> {
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public ColorMatrixEvaluator() {
        // Starts the matrix at fraction 0, so it is grey and fully transparent before the first
        // animation frame.
        evaluate(0f, colorMatrix, colorMatrix);
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    @Override
    public ColorMatrix evaluate(float fraction, ColorMatrix startValue, ColorMatrix endValue) {
        // setSaturation resets the whole matrix first, so no alpha from an earlier step carries
        // over.
        colorMatrix.setSaturation(fraction);
        float[] values = colorMatrix.getArray();
        // row 4, column 4: alpha scale
        values[18] = fraction;
        colorMatrix.set(values);
        return colorMatrix;
    }
}
