/*
 * Implements interface l with both callbacks empty; the owner argument is ignored.
 */
package app.market;

import c.d.a.l;

public class EmptyCallback implements l {

	public EmptyCallback(CallbackOwner owner) {
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {
	}

}
