/*
 * Keeps the MonitorData of the first stored profile, or defaults when there is none, and converts
 * between slider positions and values. A temperature slider's pixel offset across its width maps
 * linearly onto the low–high range, and stored temperatures map back to a 0–100 position.
 * Temperatures and units are written into the monitor held here and stored only when
 * saveMonitorSettings puts it back into the first profile. Labels are formatted in the selected
 * temperature unit.
 */
package com.pelrotia.tpms.feature.settings.range;

import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

import me.draridor.chopsticks.U;

public class PresenterRange {

    // Private fields.
    private ContractRange.View view;
    private MonitorData monitor;
    private PreferenceHelper helper;

    private int widthScreen = 0;
    private int offset = 0;
    private int unitTemperature = 0; // 0=celsius, 1=fahrenheit.
    private int unitPressure = 0;

    public PresenterRange(ContractRange.View view, PreferenceHelper helper) {
        this.view = view;
        this.helper = helper;

        // Initial monitor.
        List<ProfileVehicle> profileList = helper.getProfileList();
        // A null or empty list gives the reset monitor and sends no unit selection to the view.
        if (profileList == null){
            resetMonitor();
            return;
        }
        if (profileList.size() == 0){
            resetMonitor();
            return;
        }
        monitor = profileList.get(0).getMonitorData();
        // A first profile without monitor data gets the defaults; unlike the empty-list case, the
        // code goes on and sends their units to the view.
        if(monitor == null){
            resetMonitor();
        }

        // Init selected temperature unit.
        if (monitor.getTemperatureUnit() == Constants.MONITORING.TEMPERATURE_C){
            view.initTemperatureSelection(Constants.MONITORING.TEMPERATURE_C);
            unitTemperature = Constants.MONITORING.TEMPERATURE_C;
        }else if (monitor.getTemperatureUnit() == Constants.MONITORING.TEMPERATURE_F){
            view.initTemperatureSelection(Constants.MONITORING.TEMPERATURE_F);
            unitTemperature = Constants.MONITORING.TEMPERATURE_F;
        }

        // Init selected pressure unit.
        switch (monitor.getPressureUnit()){
            case Constants.MONITORING.PRESSURE_UNIT_KPA:
                unitPressure = Constants.MONITORING.PRESSURE_UNIT_KPA;
                view.initPressureUnitSelection(Constants.MONITORING.PRESSURE_UNIT_KPA);
                break;
            case Constants.MONITORING.PRESSURE_UNIT_PSI:
                unitPressure = Constants.MONITORING.PRESSURE_UNIT_PSI;
                view.initPressureUnitSelection(Constants.MONITORING.PRESSURE_UNIT_PSI);
                break;
            case Constants.MONITORING.PRESSURE_UNIT_BAR:
                unitPressure = Constants.MONITORING.PRESSURE_UNIT_BAR;
                view.initPressureUnitSelection(Constants.MONITORING.PRESSURE_UNIT_BAR);
                break;
            case Constants.MONITORING.PRESSURE_UNIT_KGCM2:
                unitPressure = Constants.MONITORING.PRESSURE_UNIT_KGCM2;
                view.initPressureUnitSelection(Constants.MONITORING.PRESSURE_UNIT_KGCM2);
                break;
        }
    }

    /**
     * Replaces the held monitor with a new one. Only the two units and the three temperatures are
     * set here; other fields keep what the MonitorData constructor gives.
     */
    private void resetMonitor(){
        monitor = new MonitorData();

        // Initial data.
        monitor.setTemperatureUnit(Constants.MONITORING.TEMPERATURE_C);
        monitor.setPressureUnit(Constants.MONITORING.PRESSURE_UNIT_PSI);
        monitor.setFrontTireTemperature(Constants.MONITORING.TEMPERATURE_FRONTNREAR_DEFAULT);
        monitor.setRearTireTemperature(Constants.MONITORING.TEMPERATURE_FRONTNREAR_DEFAULT);
        monitor.setTrailerTireTemperature(Constants.MONITORING.TEMPERATURE_TRAILER_DEFAULT);
    }

    public void mearsureRangeWidth(int width, int offset){

        this.widthScreen = width;
        this.offset = offset;
    }

    /**
     * Turns the stored temperature into a 0–100 slider position, truncated by the int cast. With a
     * range of 0 to 80, a stored 20 gives 25. Values outside the range give positions below 0 or
     * above 100.
     */
    public void initFrontTireSettings(){

        // Init temperature.
        double side = monitor.getFrontTireTemperature() - Constants.MONITORING.TEMPERATURE_FRONTNREAR_LOW;
        double max = Constants.MONITORING.TEMPERATURE_FRONTNREAR_HIGH
                - Constants.MONITORING.TEMPERATURE_FRONTNREAR_LOW;
        double result = (side / max) * 100;
        view.setFrontTireTemperature((int) result);
    }

    public void onPressureFrontTireStartChanged(int width, int offset){

        int min = Constants.MONITORING.PRESSURE_FRONTNREAR_FROM_LOW,
                max = Constants.MONITORING.PRESSURE_FRONTNREAR_FROM_HIGH;
        getProgressLeft(min, max, width, offset);

        U.log("xxx", "onPressureFrontTireStartChanged");
        System.out.println("onPressureFrontTireStartChanged");
    }

    public void onPressureFrontTireEndChanged(int width, int offset){
        U.log("xxx", "onPressureFrontTireEndChange");
        U.log("xxx", "position=" + offset);

        int min = Constants.MONITORING.PRESSURE_FRONTNREAR_TO_LOW,
                max = Constants.MONITORING.PRESSURE_FRONTNREAR_TO_HIGH;
        double progress = getProgressRight(min, max, width, offset);

        U.log("xxx", "progress=" + progress);
        System.out.println(progress);
    }

    /**
     * Inverse of initFrontTireSettings, using the widthScreen parameter rather than the field.
     * With a width of 400, an offset of 100 and a range of 0 to 80, the result is 20. A width of 0
     * gives an infinite or NaN double, not an exception.
     */
    public void onTemperatureFrontTireChanged(int widthScreen, int offset){

        final double start = Constants.MONITORING.TEMPERATURE_FRONTNREAR_LOW,
                end = Constants.MONITORING.TEMPERATURE_FRONTNREAR_HIGH;
        double progress = ((end - start) / widthScreen) * offset + start;

        // Notify.
        monitor.setFrontTireTemperature(progress);
        view.onFrontTireTemperatureChanged(createTemperature(progress));
    }

    /**
     * Same mapping as the front tires; rear temperatures use the same front-and-rear bounds.
     */
    public void initRearTireSettings(){

        // Init temperature.
        double side = monitor.getRearTireTemperature() - Constants.MONITORING.TEMPERATURE_FRONTNREAR_LOW;
        double max = Constants.MONITORING.TEMPERATURE_FRONTNREAR_HIGH
                - Constants.MONITORING.TEMPERATURE_FRONTNREAR_LOW;
        double result = (side / max) * 100;
        view.setRearTireTemperature((int) result);
    }

    public void onPressureRearTireStartChanged(int width, int offset){

        int min = Constants.MONITORING.PRESSURE_FRONTNREAR_FROM_LOW,
                max = Constants.MONITORING.PRESSURE_FRONTNREAR_FROM_HIGH;
        getProgressLeft(min, max, width, offset);
    }

    public void onPressureRearTireEndChanged(int width, int offset){

        int min = Constants.MONITORING.PRESSURE_FRONTNREAR_TO_LOW,
                max = Constants.MONITORING.PRESSURE_FRONTNREAR_TO_HIGH;
        getProgressRight(min, max, width, offset);
    }

    public void onTemperatureRearTireChanged(int widthScreen, int offset){

        final double start = Constants.MONITORING.TEMPERATURE_FRONTNREAR_LOW,
                end = Constants.MONITORING.TEMPERATURE_FRONTNREAR_HIGH;
        double progress = ((end - start) / widthScreen) * offset + start;

        // Notify.
        monitor.setRearTireTemperature(progress);
        view.onRearTireTemperatureChanged(createTemperature(progress));
    }

    /**
     * Trailer temperatures use their own low and high bounds for the 0–100 position.
     */
    public void initTrailerTireSettings(){

        // Init temperature.
        double side = monitor.getTrailerTireTemperature() - Constants.MONITORING.TEMPERATURE_TRAILER_LOW;
        double max = Constants.MONITORING.TEMPERATURE_TRAILER_HIGH
                - Constants.MONITORING.TEMPERATURE_TRAILER_LOW;
        double result = (side / max) * 100;
        view.setTrailerTireTemperature((int) result);
    }

    public void onPressureTrailerTireStartChanged(int width, int offset){

        int min = Constants.MONITORING.PRESSURE_TRAILER_FROM_LOW,
                max = Constants.MONITORING.PRESSURE_TRAILER_FROM_HIGH;
        getProgressLeft(min, max, width, offset);
    }

    public void onPressureTrailerTireEndChanged(int width, int offset){

        int min = Constants.MONITORING.PRESSURE_TRAILER_TO_LOW,
                max = Constants.MONITORING.PRESSURE_TRAILER_TO_HIGH;
        double progress =  getProgressRight(min, max, width, offset);

        U.log(PresenterRange.class.getSimpleName(), "onPressureTrailerTireEndChanged progress=" + progress);
    }

    public void onTemperatureTrailerTireChanged(int widthScreen, int offset){

        final double start = Constants.MONITORING.TEMPERATURE_TRAILER_LOW,
                end = Constants.MONITORING.TEMPERATURE_TRAILER_HIGH;
        double progress = ((end - start) / widthScreen) * offset + start;

        // Notify.
        monitor.setTrailerTireTemperature(progress);
        view.onTrailerTireTemperatureChanged(createTemperature(progress));
    }

    /**
     * The stored value is treated as Celsius and only the label is converted. For example, 25
     * prints "25 °C", or "77 °F" in Fahrenheit. value*9 is evaluated first as a double, so 9/5
     * does not truncate. Any other unit returns null.
     */
    private String createTemperature(double value) {
        String temperature = null;
        if (unitTemperature == Constants.MONITORING.TEMPERATURE_C){
            temperature = Math.round(value) + " °C";
        }else if (unitTemperature == Constants.MONITORING.TEMPERATURE_F){
            double fVal = (value * 9/5) + 32;
            temperature = Math.round(fVal) + " °F";
        }

        return temperature;
    }

    /**
     * Linear map measured from the left edge: min + (max-min)*offset/width. With min 20, max 40,
     * width 200 and offset 50, the result is 25.
     */
    private double getProgressLeft(int min, int max, int width, int offset){

        return ((double)(max - min) / (width)) * offset + min;
    }

    /**
     * Measured from the right edge: an offset equal to width gives min, and 0 gives max. With min
     * 30, max 50, width 200 and offset 50, the result is 0.1*150+30 = 45.
     */
    private double getProgressRight(int min, int max, int width, int offset){
        double result = (double)(max - min) / width;
        U.log(PresenterRange.class.getSimpleName(), "getProgressRight position= " + offset);
        result = result * (width - offset) + min;
        return result;
    }

    /**
     * Stores the held monitor in the first profile and writes the whole list back; with no
     * profiles nothing is saved.
     */
    public void saveMonitorSettings(){

        // Save monitor.
        System.out.println("*****************");
        List<ProfileVehicle> profileList = helper.getProfileList();
        if (profileList == null){
            return;
        }
        if (profileList.size() == 0){
            return;
        }

        ProfileVehicle profile = profileList.get(0);
        profile.setMonitor(monitor);

        profileList.set(0, profile);
        helper.setProfileList(profileList);
    }

    /**
     * Only the display unit changes; stored temperatures keep their scale, because
     * createTemperature converts when formatting.
     */
    public void onTemperatureUnitSelected(int unit) {
        unitTemperature = unit;
        monitor.setTemperatureUnit(unit);

        // Notify view.
        view.refreshTemperatureUnit();
    }

    public void onPressureUnitSelected(int unit) {

        unitPressure = unit;
        monitor.setPressureUnit(unit);

        // Notify.
        view.refreshPressureUnit();
    }

    /**
     * Defaults replace the held monitor but are not stored until saveMonitorSettings runs. Only
     * the temperature selection is pushed to the view, and unitPressure keeps its previous value.
     */
    public void resetMonitorSettings(){

        // Reset monitor.
        resetMonitor();

        // Init selected temperature unit.
        unitTemperature = monitor.getTemperatureUnit();

        U.log(PresenterRange.class.getSimpleName(), "unitTemperature=" + unitTemperature);
        view.initTemperatureSelection(unitTemperature);
    }
}
