/*
 * Sets the shared resources directory, runs IRIModel.calculate once with fixed inputs and prints
 * the result. It asserts nothing, so it fails only on an exception.
 */
package edu.zenvero.lgdc.geospace.test;

import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import org.junit.Test;

public class IRI {
	@Test
	public void test() {
		IRIModel iriModel = new IRIModel();
		CommonConst.setShareResourcesDir("samples/shared");
		iriModel.calculate(42.6, 288.5, new TimeScale(2022, 10, 10, 4, 0, 0));
		System.out.println(iriModel.toString());
	}
}
