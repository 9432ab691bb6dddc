/*
 * Keeps one lazily created instance whose init obtains component 3 from ComponentFactory as an
 * ITestin. This class makes no other calls on it.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.ITestin;

public class UnionSDKTestManager {
	private static UnionSDKTestManager instance;
	private ITestin testinComponent;
	
	public static UnionSDKTestManager getInstance() {
		if(instance == null) {
			instance = new UnionSDKTestManager();
		}
		return instance;
	}
	
	private UnionSDKTestManager(){}

	public void init(){
		testinComponent  = (ITestin) ComponentFactory.getInstance().initComponent(3);
	}
}
