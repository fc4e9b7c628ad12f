/*
 * Checks WholeGridLineInterpolation.getInterpolated against hand-written expected polylines. Cases
 * come in forward and reversed pairs: a diagonal and a half-slope line with integer and fractional
 * endpoints, and a polyline that turns. Results are compared point by point within a small
 * tolerance.
 */
package edu.zenvero.lgdc.math.test;

import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.math.WholeGridLineInterpolation;

import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestWholeGridLineInterpolation {

	// { [ [input raw data] , [expected result raw data] ] , [ [input raw data] , [expected result raw data] ] , ...} 
	
	private static final double[][][][] ALL_TEST_DATA = new double[][][][] {
		{
			{
				{0,0},
				{3,3},
				{5,5}
			},
			{
				{0,0},
				{1,1},
				{2,2},
				{3,3},
				{4,4},
				{5,5}
			}
		},
		{
			{
				{5,5},
				{3,3},
				{0,0}
			},
			{
				{5,5},
				{4,4},
				{3,3},
				{2,2},
				{1,1},
				{0,0}
			}
		},
		{
			{
				{0.9,0.9},
				{3,3},
				{5,5}
			},
			{
				{0.9,0.9},
				{1,1},
				{2,2},
				{3,3},
				{4,4},
				{5,5}
			}
		},
		{
			{
				{5,5},
				{3,3},
				{0.9,0.9}
			},
			{
				{5,5},
				{4,4},
				{3,3},
				{2,2},
				{1,1},
				{0.9,0.9}
			}
		},
		{
			{
				{0.9,0.9},
				{3,3},
				{4.5,4.5}
			},
			{
				{0.9,0.9},
				{1,1},
				{2,2},
				{3,3},
				{4,4},
				{4.5,4.5}
			}
		},
		{
			{
				{4.5,4.5},
				{3,3},
				{0.9,0.9}
			},
			{
				{4.5,4.5},
				{4,4},
				{3,3},
				{2,2},
				{1,1},
				{0.9,0.9}
			}
		},
		{
			{
				{0,0},
				{2,1},
				{6,3},
			},
			{
				{0,0},
				{1,0.5},
				{2,1},
				{3,1.5},
				{4,2},
				{5,2.5},
				{6,3}
			}
		},
		{
			{
				{6,3},
				{2,1},
				{0,0},
			},
			{
				{6,3},
				{5,2.5},
				{4,2},
				{3,1.5},
				{2,1},
				{1,0.5},
				{0,0}
			}
		},
		{
			{
				{0.9,0.45},
				{2,1},
				{6,3},
			},
			{
				{0.9,0.45},
				{1,0.5},
				{2,1},
				{3,1.5},
				{4,2},
				{5,2.5},
				{6,3}
			}
		},
		{
			{
				{6,3},
				{2,1},
				{0.9,0.45},
			},
			{
				{6,3},
				{5,2.5},
				{4,2},
				{3,1.5},
				{2,1},
				{1,0.5},
				{0.9,0.45}
			}
		},
		{
			{
				{0.9,0.45},
				{2,1},
				{5.5,2.75},
			},
			{
				{0.9,0.45},
				{1,0.5},
				{2,1},
				{3,1.5},
				{4,2},
				{5,2.5},
				{5.5,2.75}
			}
		},
		{
			{
				{5.5,2.75},
				{2,1},
				{0.9,0.45},
			},
			{
				{5.5,2.75},
				{5,2.5},
				{4,2},
				{3,1.5},
				{2,1},
				{1,0.5},
				{0.9,0.45}
			}
		},
		{
			{
				{0,0},
				{4,4},
				{0,6}
			},
			{
				{0,0},
				{1,1},
				{2,2},
				{3,3},
				{4,4},
				{3,4.5},
				{2,5},
				{1,5.5},
				{0,6}
			}
		},
		{
			{
				{0,6},
				{4,4},
				{0,0}
			},
			{
				{0,6},
				{1,5.5},
				{2,5},
				{3,4.5},
				{4,4},
				{3,3},
				{2,2},
				{1,1},
				{0,0}
			}
		},
	};
	
	/**
	 * Fixture hooks are empty; every case builds its own input from ALL_TEST_DATA.
	 */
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
		// Stops at the first failing case after printing both arrays, and logs earlier passing
		// cases by index. The turning case shows the minor-axis formula: the segment (4,4) to
		// (0,6) is x-dominant with tangent -0.5 and step -1 and crosses x = 3, 2, 1. At x = 3, y =
		// 6 - (-0.5)(0 - 3) = 4.5.
		for (int i=0; i<ALL_TEST_DATA.length; i++) {
			double[][][] testData = ALL_TEST_DATA[i];
			R2[] input = toR2(testData[0]);
			R2[] expectedResult = toR2(testData[1]);
			R2[] result =  WholeGridLineInterpolation.getInterpolated(input);
			if (!compare(result, expectedResult)) {
				printNotEqual(result, expectedResult);
				Assert.fail();
			} else {
				System.out.println("test #" + i + " passed");
			}
		}
	}

	/**
	 * Column 0 of each row is x and column 1 is y.
	 */
	private static R2[] toR2(double[][] data) {
		R2[] points = new R2[data.length];
		for (int i=0; i<points.length; i++) {
			points[i] = new R2(data[i][0], data[i][1]);
		}
		return points;
	}

	/**
	 * A length mismatch fails at once; otherwise every point must lie within 1e-10 of its expected
	 * point, which absorbs rounding from the tangent arithmetic.
	 */
	private static boolean compare (R2[] result, R2[] expectedResult) {
		if (result.length != expectedResult.length) {
			return false ;
		}
		for (int i=0; i<result.length; i++) {
			if (result[i].dist(expectedResult[i]) > 1.0e-10) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Arrays.asList wraps each array so that printing shows every point through its own toString.
	 */
	private static void printNotEqual (R2[] result, R2[] expectedResult) {
		System.out.println("Wrong result:");
		System.out.println(Arrays.asList(result));
		System.out.println("Expected:");
		System.out.println(Arrays.asList(expectedResult));
	}
	
}
