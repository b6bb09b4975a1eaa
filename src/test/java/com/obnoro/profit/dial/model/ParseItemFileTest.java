package com.obnoro.profit.dial.model;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParseItemFileTest {

    /**
     * The first template: a 240x240 background and a step counter of ten 12x20 digits at 90,160.
     * Its face is a header, the background and each digit merged over the background under it
     * (RGB565 behind an 8-byte header), the bitmaps' address table, the view records, the number
     * of views and their addresses; the preview draws the first digit over the background.
     */
    @Test
    public void packsTheTemplatesItemsOverTheBackgroundAndPreviewsIt() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // blue, red under the step counter
        Bitmap background = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(background).drawRect(90, 160, 150, 180, red);
        ParseItemFile template = new ParseItemFile(RuntimeEnvironment.getApplication(), "custom", "custom/0/views/0.txt");
        template.setBackground(background);
        byte[] face = template.createBytes();

        assertEquals(120232, face.length);
        assertEquals("000000200001D5380001D5640001D5A80000000055EEDDAA", hex(face, 0, 24));
        assertEquals("F0F0100000000000001F", hex(face, 32, 10));
        assertEquals("F800", hex(face, 40 + 2 * (160 * 240 + 90), 2));
        Bitmap preview = template.prevBitmap(background);
        assertEquals(Color.BLUE, preview.getPixel(89, 160));
        for (int k = 0; k < 10; k++) {
            Bitmap digit;
            try (InputStream in = assets.open("custom/0/step/" + k + ".png")) {
                digit = BitmapFactory.decodeStream(in);
            }
            int at = 32 + 8 + 2 * 240 * 240 + k * (8 + 2 * 12 * 20);
            assertEquals("0C14100000000000", hex(face, at, 8));
            for (int y = 0; y < 20; y++) {
                for (int x = 0; x < 12; x++) {
                    boolean ink = Color.alpha(digit.getPixel(x, y)) == 255;
                    assertEquals(ink ? "FFFF" : "F800", hex(face, at + 8 + 2 * (y * 12 + x), 2));
                    if (k == 0) {
                        assertEquals(ink ? Color.WHITE : Color.RED, preview.getPixel(90 + x, 160 + y));
                    }
                }
            }
        }
        // the table: the background's address, then each digit's
        StringBuilder table = new StringBuilder("00000020");
        for (int k = 0; k < 10; k++) {
            table.append(String.format("%08X", 0x1C228 + k * 488));
        }
        assertEquals(table.toString(), hex(face, 0x1D538, 44));
        // view 0 (0x80, two items of 16 bytes: type, x, y, w, h, table entry, 0, 0, images,
        // width of one, para), three empty views, four views (low byte first), their addresses
        assertEquals("80020000" + "FE0000F0F00001D538000001F0000000" + "065AA03C140001D53C00000A0C000000"
                + "000000000000000000000000" + "04000000" + "0001D5640001D5880001D58C0001D590", hex(face, 0x1D564, 68));
    }

    private static String hex(byte[] bytes, int from, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            s.append(String.format("%02X", bytes[i]));
        }
        return s.toString();
    }
}
