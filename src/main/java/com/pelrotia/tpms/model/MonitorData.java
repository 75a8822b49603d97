package com.pelrotia.tpms.model;

public class MonitorData {
}
