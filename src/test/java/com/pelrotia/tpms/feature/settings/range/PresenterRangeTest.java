/*
 * Tests PresenterRange through a dynamic-proxy view that records every call, together with the
 * profile list kept by PreferenceHelper. The first test traces how stored units and temperatures
 * become slider positions, and how slider changes become displayed text and saved values. The
 * second covers a profile without monitor data, a list of several profiles, and an empty list.
 */
package com.pelrotia.tpms.feature.settings.range;

import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.saveProfile;
import static org.junit.Assert.assertEquals;

import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresenterRangeTest {

    private final PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<>();
    /**
     * Each view call is logged as the method name followed by Arrays.toString of its arguments. A
     * no-argument call therefore logs "null" after the name, as in "refreshTemperatureUnitnull".
     * The proxy returns null for every method.
     */
    private final ContractRange.View view = (ContractRange.View) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ContractRange.View.class}, (proxy, method, args) -> {
                calls.add(method.getName() + Arrays.toString(args));
                return null;
            });

    @Test
    public void storedUnitsAndTemperaturesMapToSliders() {
        // The support helper returns the saved profile. Its monitor is edited here and written
        // back by store.
        MonitorData monitor = saveProfile(2, 2).getMonitorData();
        monitor.setTemperatureUnit(1);
        monitor.setPressureUnit(0);
        // Front and rear temperatures map over 40..80 and the trailer over 60..80. So 60 becomes
        // slider 50 ((60-40)/40), 50 becomes 25, and the trailer's 70 becomes 50 ((70-60)/20).
        monitor.setFrontTireTemperature(60);
        monitor.setRearTireTemperature(50);
        monitor.setTrailerTireTemperature(70);
        store(monitor);
        PresenterRange presenter = new PresenterRange(view, helper);
        presenter.initFrontTireSettings();
        presenter.initRearTireSettings();
        presenter.initTrailerTireSettings();
        // Offsets map onto 40..80 (trailer 60..80) and are shown rounded in the chosen unit.
        presenter.onTemperatureFrontTireChanged(100, 33);
        presenter.onTemperatureTrailerTireChanged(100, 50);
        presenter.onTemperatureUnitSelected(0);
        presenter.onTemperatureRearTireChanged(200, 25);
        presenter.onPressureUnitSelected(3);
        assertEquals(Arrays.asList("initTemperatureSelection[1]", "initPressureUnitSelection[0]",
                "setFrontTireTemperature[50]", "setRearTireTemperature[25]", "setTrailerTireTemperature[50]",
                "onFrontTireTemperatureChanged[128 °F]", "onTrailerTireTemperatureChanged[158 °F]",
                "refreshTemperatureUnitnull", "onRearTireTemperatureChanged[45 °C]", "refreshPressureUnitnull"), calls);

        // Saving stores the last selected units and the Celsius values computed above (53.2 and
        // 45).
        presenter.saveMonitorSettings();
        MonitorData saved = helper.getProfileList().get(0).getMonitorData();
        assertEquals(0, saved.getTemperatureUnit());
        assertEquals(3, saved.getPressureUnit());
        assertEquals(53.2, saved.getFrontTireTemperature(), 1e-9);
        assertEquals(45, saved.getRearTireTemperature(), 1e-9);
    }

    @Test
    public void missingMonitorGetsDefaultsAndOnlyTheFirstProfileIsSaved() {
        ProfileVehicle second = saveProfile(2, 2);
        second.setName("Car 2");
        second.getMonitorData().setPressureUnit(2);
        ProfileVehicle first = saveProfile(6, 6);
        first.setMonitor(null);
        // The presenter reads the first profile, which has no monitor. It falls back to
        // temperature unit 0, pressure unit 1 and a trailer default of 80, which is slider 100.
        helper.setProfileList(new ArrayList<>(Arrays.asList(first, second)));
        PresenterRange presenter = new PresenterRange(view, helper);
        presenter.initTrailerTireSettings();
        presenter.resetMonitorSettings();
        assertEquals(Arrays.asList("initTemperatureSelection[0]", "initPressureUnitSelection[1]",
                "setTrailerTireTemperature[100]", "initTemperatureSelection[0]"), calls);
        presenter.saveMonitorSettings();
        List<ProfileVehicle> list = helper.getProfileList();
        // After the reset the first profile is saved with default temperatures 40 and 80 and
        // pressure unit 1.
        assertEquals(40, list.get(0).getMonitorData().getFrontTireTemperature(), 0);
        assertEquals(80, list.get(0).getMonitorData().getTrailerTireTemperature(), 0);
        assertEquals(1, list.get(0).getMonitorData().getPressureUnit());
        assertEquals(2, list.get(1).getMonitorData().getPressureUnit());

        // Without a profile no unit reaches the view and nothing is saved; the sliders start at
        // the defaults.
        helper.setProfileList(new ArrayList<>());
        calls.clear();
        // With an empty list, saving calls nothing on the view and adds no profile. The front
        // slider starts at 0, the position of the 40 default.
        PresenterRange none = new PresenterRange(view, helper);
        none.saveMonitorSettings();
        assertEquals(0, calls.size());
        assertEquals(0, helper.getProfileList().size());
        none.initFrontTireSettings();
        assertEquals(Arrays.asList("setFrontTireTemperature[0]"), calls);
    }

    /**
     * Writes the edited monitor into the first stored profile so the presenter, which reads
     * through the helper, sees the changes.
     */
    private void store(MonitorData monitor) {
        List<ProfileVehicle> list = helper.getProfileList();
        list.get(0).setMonitor(monitor);
        helper.setProfileList(list);
    }
}
