/*
 * Wraps a GL program id. bind takes the id to use rather than reading programId.
 */
package app.scene;

import android.opengl.GLES20;

public class ShaderProgram {
	public int programId;

	public ShaderProgram(int programId) {
		this.programId = programId;
	}

	/**
	 * Compiles both shaders, attaches them to the program and links it.
	 */
	public void compile(String vertexSource, String fragmentSource) {
		attach(GLES20.GL_VERTEX_SHADER, vertexSource);
		attach(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// Linking must come after both attach calls; a shader attached later takes effect only
		// after another link.
		GLES20.glLinkProgram(programId);
	}

	private void attach(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		GLES20.glAttachShader(programId, shader);
	}

	/**
	 * Uses the program with the given id, or none for null.
	 */
	public void bind(Integer id) {
		GLES20.glUseProgram(id == null ? 0 : id);
	}
}
