/*
 * An RGBA colour as four public floats that SkyRenderer passes to glClearColor; the empty
 * constructor leaves all four at zero.
 */
package app.scene;

public class Color4 {
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public Color4() {
	}

	public Color4(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
}
