/*
 * Callback pair: one method does the work, the other reports completion.
 */
package com.sytera.loaders;

public interface IAsyncCallback {

	public void workToDo();

	public void onComplete();

}
