package edu.zenvero.giro.gambit.coefficients;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The coefficient BLOB of the GAMBIT database: written by toInputStream, read by loadFromInputStream.
 */
public class Coefficients2DTest {

    @Test
    public void blobRoundTrip() throws IOException {
        // 76 spatial rows by 14 temporal columns, the shape the length check below relies on.
        double[][] c = new double[76][14];
        for (int k = 0; k < 76; k++)
            for (int i = 0; i < 14; i++)
                c[k][i] = k - i / 7.0;
        Coefficients2D written = new Coefficients_foF2();
        written.put(c);
        byte[] blob = written.toInputStream().readAllBytes();

        // layout: int nSpatial, int nTemporal, doubles with the temporal index fastest
        assertEquals(8 + 8 * 76 * 14, blob.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
        assertEquals(76, in.readInt());
        assertEquals(14, in.readInt());
        assertEquals(c[0][0], in.readDouble(), 0);
        // c[0][1] follows c[0][0], so the temporal index runs fastest.
        assertEquals(c[0][1], in.readDouble(), 0);

        // read into a set that holds an array of another shape
        Coefficients2D read = new Coefficients_hmF2();
        // The blob's 14 columns replace this 76 x 13 array; the shape is taken from the blob, not
        // from the existing array.
        read.put(new double[76][13]);
        read.loadFromInputStream(new ByteArrayInputStream(blob));
        assertEquals(76, read.get().length);
        for (int k = 0; k < 76; k++)
            assertArrayEquals(c[k], read.get()[k], 0);
    }
}
