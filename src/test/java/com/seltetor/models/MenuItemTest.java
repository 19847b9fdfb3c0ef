/*
 * Checks that Gson fills MenuItem from the server's capitalised JSON keys, and which defaults
 * apply when keys are absent.
 */
package com.seltetor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class MenuItemTest {

    @Test
    public void readsServerJsonWithFallbacks() {
        // Size Half maps to SIZE_HALF and two empty objects give two buttons. The missing colour
        // and listing type read #000000 and an empty string.
        MenuItem item = new Gson().fromJson("{\"Label\":\"Spa\",\"Size\":\"Half\",\"DisplayOrder\":3,"
                + "\"IsVisible\":true,\"LinkTarget\":\"spa\",\"AppComponentButtons\":[{},{}]}", MenuItem.class);
        assertEquals("Spa", item.getLabel());
        assertEquals(MenuItem.SIZE_HALF, item.getSize());
        assertEquals(3, item.getDisplayOrder());
        assertTrue(item.getIsVisible());
        assertEquals("spa", item.getLinkTarget());
        assertEquals(2, item.getAppComponentButtons().size());
        assertEquals("#000000", item.getBackgroundColor());
        assertEquals("", item.getListingType());

        // An explicit empty colour stays empty, so #000000 applies only when the key is absent.
        MenuItem colored = new Gson().fromJson("{\"BackgroundColor\":\"\",\"ListingType\":\"Dining\"}", MenuItem.class);
        assertEquals("", colored.getBackgroundColor());
        assertEquals("Dining", colored.getListingType());
    }
}
