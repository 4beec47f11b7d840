package app.scene;

import android.view.View;
import android.widget.ProgressBar;

import app.market.AppHelper;

import c.b.b.a_2;
import c.b.b.l;
import c.b.b.n;
import c.b.b.o;
import c.b.b.s;
import c.b.b.u;
import c.b.b.v;
import c.b.b.w;

import com.PelbeTia.wintercharm.StartActivity;

/**
 * On any request error, prints the trace and hides the progress bar; the type checks below only
 * read the message, so every error type ends the same way.
 */
public class ProgressErrorListener implements s.a_2{
	public final ProgressBar progressBar;

	public ProgressErrorListener(StartActivity context,
			ProgressBar progressBar) {
		this.progressBar=progressBar;
	}

	@Override
	public void a(w error) {
		error.printStackTrace();
		progressBar.setVisibility(View.INVISIBLE);
		if (error instanceof n
				|| error instanceof v) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof u) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof l) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof o) {
			error.getMessage();
			AppHelper.noOp();
		}

		if (error instanceof a_2) {
			error.getMessage();
			AppHelper.noOp();
		}
	}

}
