/*
 * Holds four GL texture parameters in package-visible fields; copy returns a separate instance
 * with the same values.
 */
package engineBase.graphics.opengl.base;

/**
 * GL texture filter and wrap settings.
 */
public class TextureParams {
	int minFilter;
	int magFilter;
	int wrapS;
	int wrapT;

	public TextureParams(int minFilter, int magFilter, int wrapS, int wrapT) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public TextureParams copy() {
		return new TextureParams(minFilter, magFilter, wrapS, wrapT);
	}
}
