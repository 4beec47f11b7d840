/*
 * Creates one GL texture name, decodes the drawable into a bitmap and uploads it with linear
 * filtering and no mipmaps, keeping only the id.
 */
package app.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture loaded from a drawable; it must be created on the GL thread.
 */
public class Texture {
	public final int id;

	public Texture(Context context, int drawableId) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		id = ids[0];
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL holds its own copy after texImage2D, so the bitmap's memory can be released at once.
		bitmap.recycle();
	}
}
