/*
 * Builds an approximate inverse of a 2D transform by decomposing it into translation, rotation
 * angle, x scale and determinant, then undoing them in reverse order.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.graphics.Matrix;

public class MatrixUtil {

    public static Matrix getReverseMatrix(Matrix scaleMatrix) {
        Matrix inverseMatrix = new Matrix();
        float[] matrixData = new float[9];
        scaleMatrix.getValues(matrixData);
        double rotateValue	=  Math.atan2(matrixData[Matrix.MSKEW_Y], matrixData[Matrix.MSCALE_X]);								// 旋转弧度
        double dScale = Math.sqrt((Math.pow(matrixData[Matrix.MSCALE_X], 2) + Math.pow(matrixData[Matrix.MSKEW_Y],2)));		// 缩放值
        double dYSkew = matrixData[Matrix.MSCALE_X] * matrixData[Matrix.MSCALE_Y] - matrixData[Matrix.MSKEW_X] * matrixData[Matrix.MSKEW_Y];

        inverseMatrix.postTranslate(-matrixData[Matrix.MTRANS_X], -matrixData[Matrix.MTRANS_Y]);
        inverseMatrix.postRotate(-(float) (rotateValue * 180 / Math.PI));
        // The y factor is the determinant divided by the x scale. For example, a scale of (2, 3)
        // with translation (10, 20) gives angle 0, dScale 2 and determinant 6, so the inverse
        // translates by (-10, -20) and scales by (1/2, 1/3).
        inverseMatrix.postScale(
                (float) (1 / dScale),
                (float) (1 / (dYSkew / dScale)));
        return inverseMatrix;
    }
}
