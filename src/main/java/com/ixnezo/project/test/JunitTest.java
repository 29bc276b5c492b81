/*
 * Single Android test case that only writes a debug log line when run.
 */
package com.ixnezo.project.test;

import android.test.AndroidTestCase;

import com.ixnezo.util.LogOut;

public class JunitTest extends AndroidTestCase {
	
	public void test(){
		LogOut.d("test", "testisRuning");
	}

}
