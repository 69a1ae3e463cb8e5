package com.taldezo.hijriah;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainActivityTest extends AppHost {

    @Test
    public void unknownNameIsRefused() {
        assertEquals("error METHOD_NOT_FOUND: Metode tidak ditemukan.", call("tidakada"));
    }
}
