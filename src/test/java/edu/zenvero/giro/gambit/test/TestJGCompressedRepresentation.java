/*
 * Walks the entire compact index range of ExpansionBasis_JonesGallet and reports each result on
 * standard output as "ok" or "problem". When an index does not match, it also prints the
 * intermediate triple. The four JUnit lifecycle hooks are empty.
 */
package edu.zenvero.giro.gambit.test;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Checks that compact index -> order/degree/term -> compact index is a round trip
public class TestJGCompressedRepresentation {

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
    }

    @AfterClass
    public static void tearDownAfterClass() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
    }

    @Test
    public void test() {
        ExpansionBasis_JonesGallet basis = new ExpansionBasis_JonesGallet();
        // Covers indices 0 through COMPACT_SPATIAL_LENGTH - 1.
        for (int i = 0; i < ExpansionBasis_JonesGallet.COMPACT_SPATIAL_LENGTH; ++i) {
            int[] odt = basis.compactToOrderDegreeTerm(i);
            // odt holds order, degree and term in that order, matching the argument order of
            // orderDegreeTermToCompact.
            int ic = basis.orderDegreeTermToCompact(odt[0], odt[1], odt[2]);
            System.out.println("input=" + i + " output=" + ic + (ic == i ? " ok" : " problem"));
            // The triple is printed only on a mismatch, which shows which conversion produced the
            // wrong index.
            if (ic != i)
                System.out.println("odt " + odt[0] + " " + odt[1] + " " + odt[2]);
        }
    }

}
