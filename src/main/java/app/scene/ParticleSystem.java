/*
 * A fixed array of point-sprite particles drawn with an OpenGL ES 2.0 shader. The constructor
 * spawns every particle at random positions. createProgram must run, with a current GL context,
 * before drawParticles, which relies on programId and theProgram. Each draw advances the first
 * numParticles particles: they drift down, their fade changes, they respawn once faded out, and
 * each is drawn as 4 points through a model-view-projection matrix built in renderer.mvpMatrix.
 */
package app.scene;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class ParticleSystem {     
    
	public Particle[] particles;

	// render context

	public int programId;
	/**
	 * Created by createProgram; null until then.
	 */
	public ShaderProgram theProgram;

	// particle system parameters

	public int   particleCount = 20;
	public float spawnRange    =  5.0f;
	public float speed         =  0.0f;
	/**
	 * Each draw lowers y by decay*0.03, which is 0.0009 with the default.
	 */
	public float decay =0.03f;
	/**
	 * Lowest fade a particle keeps while it has fallen less than 15 units; fade is the shader's
	 * mix weight toward transparent.
	 */
	public float threshold;

	public Color4 startPosition;
	public Color4 endPosition;
	public int width;
	public int height;

	//
	// Constructors 
	//

	public ParticleSystem(int pCount, float distToCamera, float range, float sp,int width, int height,
			float threshold, Color4 position) {		
		particleCount = pCount;
		spawnRange = range;
		speed = sp;

		this.width=width;
		this.height=height;

		this.threshold=threshold;

		// Copied field by field so the stored values are not the caller's object; endPosition is
		// later overwritten with the draw colour.
		startPosition=new Color4();
		startPosition.red = position.red;
		startPosition.green = position.green; 
		startPosition.blue = position.blue;
		startPosition.alpha = position.alpha;

		endPosition=new Color4();
		endPosition.red = position.red;
		endPosition.green = position.green; 
		endPosition.blue = position.blue;
		endPosition.alpha = position.alpha;



		// set up the reference points for all particles in the system  


		particles = new Particle[particleCount];

		for(int i=0; i<particleCount; i++) {

			if(particles[i] == null)
				particles[i] = new Particle();

			// Age starts at the speed value, not zero.
			particles[i].age = speed;
			// A value in [0, spawnRange) raised to at least 10.1, so with spawnRange 5 every
			// particle gets 10.1.
			float rand=((float) Math.random())*spawnRange;
			if(rand<10.1f)
				rand=10.1f;
			// Uniform in [-10, 11).
			float b=((float) Math.random())*21-10;
			// This reduces to random*(height-width+1)-height. For width 1080 and height 1920, d
			// falls in [-1920, -1079).
			float d= ((float) Math.random())*((-width)-(-height)+1)+(-height);

			particles[i].spawn(rand,rand,b,d,-3);

			// Fade 1 gives mix weight 1, so a new particle starts fully transparent.
			particles[i].fade=1f;
		}
	} 




	public void drawParticles( float elapsed, Camera camera, SkyRenderer renderer, Color4 color,
			int numParticles, Texture texture, float size) {

		// endPosition is reused as the draw colour, with alpha forced to 1.
		endPosition.red = color.red;
		endPosition.green = color.green;
		endPosition.blue = color.blue;
		endPosition.alpha = 1.0f;


		// With no particles, nothing is bound or drawn.
		if( particleCount==0)
			return;



		theProgram.bind(particles[0].handle);

		theProgram.bind(this.programId);



		// connect texture units to the attributes

		// select texture unit 0 as the source of image data



		int location = GLES20.glGetUniformLocation( programId,"u_texture0");
		// The texture goes on unit 0, and the sampler uniform is set to 0 so the shader reads it.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  

		// link to the particle texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id); 
		GLES20.glUniform1i(location, 0); // texture off unit 0


		location =  GLES20.glGetUniformLocation(programId, "u_color");
		GLES20.glUniform4f(location, endPosition.red,endPosition.green,endPosition.blue,endPosition.alpha);




		// we will only draw the first numParticles particles in the system

		if(particles != null) {
			// numParticles must not exceed particles.length, or indexing throws.
			for( int i=0; i< numParticles; i++) {
				// check to see if you are born or should I stay dead

				if(particles[i] == null)
					particles[i] = new Particle();

				// Age grows by 1.5 times elapsed each call.
				particles[i].age= particles[i].age+ (elapsed*1.5f);
				particles[i].y=particles[i].y-decay*0.03f;

				// Once a particle has faded out (fade at or above 1.2), it is re-spawned with a
				// fresh random position and fade reset to 1; the minimum here is 10.01, not 10.1.
				if(particles[i].fade >=1.2f) {

					particles[i].age=  elapsed;

					// give birth to the next particles

					float rand=((float) Math.random())*spawnRange;
					if(rand<10.01f)
						rand=10.01f;
					float b=((float) Math.random())*21-10;
					float d= ((float) Math.random())*((-width)-(-height)+1)+(-height);

					particles[i].spawn(rand, rand, b,d,-3);

					particles[i].fade=1;

				}
				// After falling 15 units, fade rises by 0.1 per frame. From a threshold of 0.2 it
				// passes 1.2 in about 10 frames, which triggers the respawn above.
				if(particles[i].y-particles[i].startY<=-15) {
					particles[i].fade+=0.1;

				}else {


					// While falling, fade drops 0.025 per frame from 1 and is then held at
					// threshold; for threshold 0.2 that takes about 32 frames.
					if(!(particles[i].fade>threshold))
					{
						particles[i].fade=threshold;

					}else
						particles[i].fade-=0.025f;


				}


				// set modelCamera matrix to identity

				Matrix.setIdentityM(particles[i].translationMatrix, 0);

				// The model matrix is reset to identity, so the multiply below leaves it equal to
				// the translation.
				Matrix.setIdentityM(particles[i].modelMatrix, 0);



				// Phase advances 0.032 per frame, so x swings within [-1, 1] with a period of
				// about 196 frames.
				Matrix.translateM(particles[i].translationMatrix, 0, (float)Math.sin(particles[i].phase +=0.032f),particles[i].y,particles[i].z);

				// multiply modelCamera matrix by parent model matrix




				Matrix.multiplyMM(particles[i].modelMatrix, 0, particles[i].translationMatrix, 0, particles[i].modelMatrix, 0);








				// apply the projection and view transformation
				Matrix.multiplyMM(renderer.mvpMatrix, 0, camera.viewMatrix, 0, particles[i].modelMatrix, 0);
				Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);



				// pass in the modelCamera matrix
				location = GLES20.glGetUniformLocation(programId, "u_modelMatrix");
				// Set each frame, although the vertex shader from createProgram does not read
				// u_modelMatrix.
				GLES20.glUniformMatrix4fv(location, 1, false, particles[i].modelMatrix, 0);
				// pass in the combined matrix.
				location = GLES20.glGetUniformLocation(programId, "u_modelViewProjectionMatrix");
				GLES20.glUniformMatrix4fv(location, 1, false, renderer.mvpMatrix, 0);

				location = GLES20.glGetUniformLocation(programId, "u_arg");
				// Fade 0 draws the texture in full colour; fade 1 or more draws it fully
				// transparent.
				GLES20.glUniform1f(location,particles[i].fade);



				// send in the vertex data
				int vertexLocation= GLES20.glGetAttribLocation(programId, "a_vertex");
				GLES20.glEnableVertexAttribArray(vertexLocation);
				// Vertex data is read from the particle's client-side buffer, 3 floats per vertex,
				// so it must hold at least 12 floats for the 4 points drawn.
				GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, 0,particles[i].vertices ); 	


				location= GLES20.glGetUniformLocation(programId, "uPointSize");
				GLES20.glUniform1f(location, size);

				// set vbo to zero after it has been used.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0); 
				// Four point sprites, each uPointSize pixels across, sampled by gl_PointCoord in
				// the fragment shader.
				GLES20.glDrawArrays( GLES20.GL_POINTS, 0, 4);

				GLES20.glDisableVertexAttribArray(vertexLocation);


			}
			// Called only after all particles are drawn.
			theProgram.bind(null);


		}// if particles
	}


	public void createProgram()  {


		// glCreateProgram returns 0 without a current GL context, so this must run on the GL
		// thread.
		programId=GLES20.glCreateProgram();
		theProgram = new ShaderProgram(programId);
		theProgram.programId = programId;


		// Vertex stage: places each point by the combined matrix and sets its size. Fragment
		// stage: samples the texture at the point coordinate, uses its red channel as alpha, tints
		// it by u_color, and blends toward transparent by u_arg.
		theProgram.compile(
				"uniform mat4 u_modelViewProjectionMatrix;" +
				"uniform mat4 u_modelMatrix;" +
				"uniform float uPointSize;" +
				"uniform float uTime;" +
				"attribute vec3 a_vertex;" +
				"attribute vec2 a_texcoord;" +
				"varying vec2 v_texcoord0;" +
				"void main() " +
				"{" +
				"gl_PointSize = uPointSize;" +
				"gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
				"}",

				"precision mediump float;" +
				"uniform lowp sampler2D u_texture0;" +
				"uniform float u_arg;" +
				"uniform vec4 u_color;" +
				"varying vec2 v_texcoord0;" +
				"void main()" +
				" {" +
				" vec4 alpha = vec4(0,0,0,0); " +
				"vec4 textureColor0=texture2D(u_texture0, gl_PointCoord);" +
				"textureColor0.a = textureColor0.r;" +
				"gl_FragColor = mix( textureColor0*u_color,alpha, u_arg);" +
				"}");




	} // createProgram()




}
