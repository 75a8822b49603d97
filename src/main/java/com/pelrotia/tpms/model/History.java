package com.pelrotia.tpms.model;

public class History {
}
