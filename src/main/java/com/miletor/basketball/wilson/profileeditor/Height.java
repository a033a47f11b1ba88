/*
 * Height in whole feet and inches, convertible from and to whole centimetres through javax.measure
 * unit converters.
 */
package com.miletor.basketball.wilson.profileeditor;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;

class Height {
    public final int feet;
    public final int inches;
    
    private static final UnitConverter CM_AS_FEET = SI.CENTI(SI.METER).getConverterTo(NonSI.FOOT);
    private static final UnitConverter CM_AS_INCHES = SI.CENTI(SI.METER).getConverterTo(NonSI.INCH);
    private static final UnitConverter FEET_AS_INCHES = NonSI.FOOT.getConverterTo(NonSI.INCH);
    private static final UnitConverter INCHES_AS_CM = NonSI.INCH.getConverterTo(SI.CENTI(SI.METER));
    
    public Height(int cm) {
        // Feet are truncated and inches are the rounded total less those feet, e.g. 180 cm is 5.91
        // ft, so 5 ft, and 70.87 in, which rounds to 71, minus 60, giving 11.
        int feet = (int) CM_AS_FEET.convert(cm);
        int inches = (int) Math.round(CM_AS_INCHES.convert(cm)) - inInches(feet);
        // Rounding can yield 12 inches, e.g. 182 cm gives 5 ft and 72 − 60 = 12, which is carried
        // over to 6 ft 0 in.
        if (inches == inInches(1)) {
            inches = 0;
            feet++;
        }
        this.feet = feet;
        this.inches = inches;
    }

    private static int inInches(int feet) {
        return (int) FEET_AS_INCHES.convert(feet);
    }
    
    public Height(int feet, int inches) {
        this.feet = feet;
        this.inches = inches;
    }
    
    /**
     * Converts via total inches, e.g. 5 ft 11 in is 71 in, which is 180.34 cm, rounded to 180.
     */
    public int inCm() {
        return (int) Math.round(INCHES_AS_CM.convert(inInches(feet) + inches));
    }
}
