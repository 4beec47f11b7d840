/*
 * Handles a failed Volley request: it prints the error and hides the progress bar, then tests the
 * error against several Volley error classes, calling AppHelper.noOp in each matching branch.
 */
package app.scene;

import android.view.View;
import android.widget.ProgressBar;

import app.market.AppHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.PelbeTia.wintercharm.StartActivity;

public class ProgressErrorListener implements Response.ErrorListener{
	public final ProgressBar progressBar;

	/**
	 * The activity argument is not stored.
	 */
	public ProgressErrorListener(StartActivity context,
			ProgressBar progressBar) {
		this.progressBar=progressBar;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		// INVISIBLE hides the bar but keeps its layout space.
		progressBar.setVisibility(View.INVISIBLE);
		// These are separate ifs, so an error matching more than one class enters each of those
		// branches. In Volley, NoConnectionError extends NetworkError, so it matches both checks.
		if (error instanceof TimeoutError
				|| error instanceof NoConnectionError) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof AuthFailureError) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof ServerError) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof NetworkError) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof ParseError) {
			error.getMessage();
			AppHelper.noOp();
		}
	}

}
