/*
 * Declares native numeric routines for shot analysis: minimum, maximum and median over a Range,
 * sums, variances, differences from a baseline, rim impact location, descriptive statistics,
 * matrix-vector products, release g-force and speed estimates, and the tansig and purelin transfer
 * functions. All bodies are native. This class loads no library itself, so its methods resolve
 * only after another class has loaded the library that contains them.
 */
package com.miletor.shared.shotclassifier;

import com.miletor.shared.shotclassifier.model.BasicStatistics;
import com.miletor.shared.shotclassifier.model.Range;
import com.miletor.shared.shotclassifier.model.Shot;

public class HelperFunctions {

    native float minValue(float[] data, Range range);
    native float maxValue(float[] data, Range range);
    native int maxValueIndex(float[] data, Range range);
    native float maxDelta(float[] data, Range range);

    native boolean containsFloat(float[] data, float val, Range range);
    native float medValue(float[] data, Range range);

    native int floatcmp(float a, float b);
    /**
     * Takes an explicit offset and length, whereas sumArrayRange takes its bounds from a Range.
     */
    native float sumArray(float[] data, int offset, int length);
    native float sumArrayRange(float[] data, Range range);
    /**
     * Returns void, so the result comes back only through the arrays passed in.
     */
    native void vectorAdd(float[] a, float[] b, int size);
    /**
     * Returns void, so the sorted order is written into indexArray.
     */
    native void indexSortInversed(int[] indexArray, float[] data);
    native float medVariance(float[] data, Range range);
    native float minVariance(float[] data, Range range);
    native float calculateVariance(float[] data, int offset, int length);

    /**
     * Returns void, so the difference is written into one of the given arrays.
     */
    native void floatDiff(float[] input, float[] baseline, Range range);
    /**
     * Writes its result into output, with separate ranges for the two axes.
     */
    native void rimImpactLocator(float[] data, float[] baseline, float[] output, Range xRange, Range yRange,
                                 float sd_window);
    native BasicStatistics calculateBasicStatistics(float[] data, Range range, boolean isDiff, float baseline);
    /**
     * Writes the statistics into output rather than returning them.
     */
    native void evaluateDescriptiveStatistics(float[] sensor_data, float[] output, Shot shot, float intTime,
                                              float sampleRate, String machine);

    /**
     * Writes into the caller's two-dimensional output array.
     */
    native void matrixVectorMultiply (float[] matrix, float[] vector, int outerEntries, int innerEntries, float[][] output);

    native float releaseGforceMin(float angle);
    native float releaseGforceMax(float angle);
    native float calculateReleaseSpeedMinMax(float gforceMinMax, float gforceDrop);
    native float calculateReleaseSpeed(float releaseHeight, float int_time);

    native float tansig(float in);
    native float purelin(float in);
}
