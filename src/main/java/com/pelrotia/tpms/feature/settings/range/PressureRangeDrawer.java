/*
 * Holds a text view and a start and end value for each of the front, rear and trailer tires, and
 * writes each pair as a rounded range. Each draw method needs its text view set first, or it fails
 * on a null TextView. The start and end setters only store values, which show up on the next draw
 * call.
 */
package com.pelrotia.tpms.feature.settings.range;

import android.widget.TextView;

import me.draridor.chopsticks.U;

public class PressureRangeDrawer {

    // Fields.
    TextView tv_pressure_front_tire;
    TextView tv_pressure_rear_tire;
    TextView tv_pressure_trailer_tire;

    /**
     * Doubles default to 0.0, so drawing before any value is set shows "0 psi - 0 psi".
     */
    double startFrontTire, endFrontTire;
    double startRearTire, endRearTire;
    double startTrailerTire, endTrailerTire;

    // Front tire.
    public void setFrontTireRangeText(TextView tv_pressure_front_tire) {

        this.tv_pressure_front_tire = tv_pressure_front_tire;
    }

    public void setFrontTireRangeStart(double startFrontTire) {

        this.startFrontTire = startFrontTire;

    }

    public void setFrontTireRangeEnd(double endFrontTire) {

        this.endFrontTire = endFrontTire;

    }

    /**
     * Reads both stored values at call time, so the start and end setters can come in any order
     * before it.
     */
    public void drawFrontTirePressure(){

        // Draw text range.
        String range = createRange(startFrontTire, endFrontTire);
        tv_pressure_front_tire.setText(range);
    }

    // Rear tire.
    public void setRearTireRangeText(TextView tv_pressure_rear_tire) {

        this.tv_pressure_rear_tire = tv_pressure_rear_tire;
    }

    public void setRearTireRangeStart(double startRearTire) {

        this.startRearTire = startRearTire;
    }

    public void setRearTireRangeEnd(double endRearTire) {

        this.endRearTire = endRearTire;
    }

    public void drawRearTirePressure(){

        // Draw text range.
        String range = createRange(startRearTire, endRearTire);
        tv_pressure_rear_tire.setText(range);
    }

    // Trailer tire.
    public void setTrailerTireRangeText(TextView tv_pressure_trailer_tire) {

        this.tv_pressure_trailer_tire = tv_pressure_trailer_tire;
    }

    public void setTrailerTireRangeStart(double startTrailerTire) {

        this.startTrailerTire = startTrailerTire;
    }

    public void setTrailerTireRangeEnd(double endTrailerTire) {

        this.endTrailerTire = endTrailerTire;
    }

    public void drawTrailerTirePressure(){

        // Draw text range.
        String range = createRange(startTrailerTire, endTrailerTire);
        tv_pressure_trailer_tire.setText(range);
    }

    /**
     * Rounds each end with Math.round, so 30.6 and 44.2 become "31 psi - 44 psi". The label is
     * always psi, and the values are printed as given.
     */
    private String createRange(double start, double end){

        U.log("check", "start,end="+ start + "," + end);
        return Math.round(start) + " psi - " + Math.round(end) + " psi";
    }
}
