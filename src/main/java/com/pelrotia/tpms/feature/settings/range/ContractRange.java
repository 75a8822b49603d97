/*
 * Contract between the range settings screen and its presenter: the view side sets slider
 * positions and shows formatted temperature and pressure values for the front, rear and trailer
 * tires.
 */
package com.pelrotia.tpms.feature.settings.range;

public interface ContractRange {

    // View.
    public interface View {

        // Update UI.
        void setFrontTireTemperature(int progress);
        void setFrontTirePressureRange(int left, int right , int percentOffset, int position);
        void setRearTireTemperature(int progress);
        void setRearTirePressureRange(int left, int right, int percentOffset, int position);
        void setTrailerTireTemperature(int progress);
        void setTrailerTirePressureRange(int left, int right , int percentOffset, int position);

        // Draw.
        void initTemperatureSelection(int temperatureUnit);
        /**
         * Receives text already formatted by the presenter with its unit, for example "25 °C", as
         * are the rear and trailer variants.
         */
        void onFrontTireTemperatureChanged(String temperature);
        void initPressureUnitSelection(int pressureUnit);
        void onFrontTirePressureStartChanged(double presure);
        void onFrontTirePressureEndChanged(double presure);
        void onRearTireTemperatureChanged(String temperature);
        void onRearTirePressureStartChanged(double presure);
        void onRearTirePressureEndChanged(double presure);
        void onTrailerTireTemperatureChanged(String temperature);
        void onTrailerTirePressureStartChanged(double presure);
        void onTrailerTirePressureEndChanged(double presure);

        /**
         * Called by the presenter after a new unit is stored, so the screen can redraw its values
         * in that unit.
         */
        void refreshTemperatureUnit();
        void refreshPressureUnit();
    }

    interface Presenter{}
}
