/*
 * Holds six public float values, named as summary statistics, which the constructor sets to zero.
 */
package com.miletor.shared.shotclassifier.model;

public class BasicStatistics {

    public float time;
    public float mean; 
    public float median;
    public float log10var;
    public float min;
    public float max;

    public BasicStatistics(){
        time = 0;
        mean = 0;
        median = 0;
        log10var = 0;
        min = 0;
        max = 0;
    }
}
