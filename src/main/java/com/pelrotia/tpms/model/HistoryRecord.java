package com.pelrotia.tpms.model;

public class HistoryRecord {
}
