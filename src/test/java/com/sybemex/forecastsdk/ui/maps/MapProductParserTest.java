/*
 * Checks how MapProductParser builds a ProductEntryTable: first from the configuration shipped
 * with the app, then from a products.json in the files directory, which takes its place when
 * present. Overlays (the "products" list) and severe layers (the "secondary" list) get ids from
 * one shared space, and the find methods return -1 for a code that is not in their own list. The
 * second test also exercises the enabled and switchable flags through the helpers that add or
 * remove layers the user cannot switch.
 */
package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MapProductParserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shippedConfigGivesOverlaysAndLayersInOneIdSpace() {
        // No products.json has been written in this test, so the table comes from the
        // configuration shipped with the app.
        ProductEntryTable table = new MapProductParser().getProductConfig(app);

        int radar = table.findOverlay("north-american-radar");
        int alerts = table.findSevere("alert-all");
        assertEquals("Radar", table.getProductName(radar));
        // The radar's code is an overlay, so findSevere does not find it even though the two kinds
        // share ids.
        assertEquals(-1, table.findSevere("north-american-radar"));
        assertEquals("alert-all", table.get(alerts).code);
        assertEquals(-1000, table.get(table.findOverlay("north-american-nowcast")).panLat, 0);
        // Of the shipped severe layers, only alert-all is enabled, and the first options Bundle
        // carries its id under "id".
        assertArrayEquals(new int[]{alerts}, table.getEnabledSevere());
        assertEquals(alerts, ((Bundle) table.getSevereOptions()[0]).getInt("id"));
        // An id of -1, as the find methods give for a missing code, returns null rather than
        // throwing.
        assertNull(table.get(-1));
    }

    @Test
    public void downloadedConfigWinsAndLayersThatCannotBeSwitchedFollowEnabled() throws Exception {
        // The file is written before the parser runs; the one product takes id 0 and the three
        // secondary entries take ids 1 to 3 in order.
        Files.write(new File(app.getFilesDir(), "products.json").toPath(), ("{\"products\": [{\"name\": \"Drought\", \"productCode\": \"drought-monitor\"}],"
                + " \"secondary\": [{\"name\": \"On\", \"productCode\": \"buoys\", \"enabled\": true, \"switchable\": false},"
                + " {\"name\": \"Off\", \"productCode\": \"earthquakes\", \"switchable\": false},"
                + " {\"name\": \"Free\", \"productCode\": \"lightning_strikes\"}]}").getBytes(StandardCharsets.UTF_8));
        ProductEntryTable table = new MapProductParser().getProductConfig(app);

        assertEquals("drought-monitor", table.getProductCode(0));
        // The JSON gives this product no config, so "Mask1-Mercator" is filled in by the parser.
        assertEquals("Mask1-Mercator", table.get(0).config);
        // Ids 1 and 2 have switchable false, whether enabled or not; 3 has no switchable key and
        // is not listed.
        assertArrayEquals(new int[]{1, 2}, table.getNotSwitchableSevere());
        // Adding to {3}: the enabled, non-switchable id 1 is appended after the given ids, and 2,
        // which is not enabled, is left out.
        assertArrayEquals(new int[]{3, 1}, table.addEnabledAndNotSwitchableSevere(new int[]{3}));
        // Removing from {1, 2, 3}: only 2, neither switchable nor enabled, is dropped, and the
        // order of the rest is kept.
        assertArrayEquals(new int[]{1, 3}, table.removeNotEnabledAndNotSwitchableSevere(new int[]{1, 2, 3}));
    }
}
