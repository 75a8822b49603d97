package com.pelrotia.tpms.service;

import static com.pelrotia.tpms.SensorFixtures.CAR;
import static com.pelrotia.tpms.SensorFixtures.TRUCK;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPMSBeaconParserTest {

    /** "id psi ℃ batteryFlag" */
    private static String parse(String uuid, String company, int b0, int b1) {
        TPMSBeaconParser p = new TPMSBeaconParser(uuid, company, new byte[]{(byte) b0, (byte) b1});
        return p.getSensorID() + " " + String.format("%.2f", p.getPressure()) + " " + p.getTemperature() + " " + p.isBatteryError();
    }

    @Test
    public void passengerCarLayout() {
        // id: top bit + company id; 7 bits temperature - 40; 8 bits pressure in 2.5 kPa steps
        assertEquals("11a2b 31.91 25 0", parse(CAR, "0x1a2b", 0xC1, 88));
        assertEquals("0001a 0.00 -40 0", parse(CAR, "26", 0x00, 0));
        assertEquals("1001a 92.46 86 0", parse(CAR, "0x1a", 0xFE, 255));
        assertEquals("1001a 92.46 86 1", parse(CAR, "0x1a", 0xFF, 255)); // all ones: battery, capped at 86
    }

    @Test
    public void truckLayout() {
        // 9 bits pressure (bit 6 of byte 0, then byte 1); 6 bits temperature x 3 - 40
        assertEquals("03c4d 114.58 26 0", parse(TRUCK, "0x3c4d", 0x56, 60));
        assertEquals("13c4d 185.29 146 0", parse(TRUCK, "0x3c4d", 0xFE, 255));
        assertEquals("13c4d 185.29 146 1", parse(TRUCK, "0x3c4d", 0xFF, 255)); // all ones: battery, capped at 146
    }

    @Test
    public void unknownUuidDecodesNothing() {
        assertEquals("null 0.00 0 0", parse("b54adc00-67f9-11d9-9669-0800200c9a67", "0x3c4d", 0xFF, 255));
    }
}
