package core.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import it.evnerel.crazybullets.R;

/**
 * Asks whether to leave the game, in a window of the given size in pixels. Leave finishes the
 * activity the dialog was created with; Stay closes the dialog.
 */
public class SizedDialog extends Dialog {

	private final Context context;
	private final int width;
	private final int height;

	public SizedDialog(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sized_dialog);
		// After setContentView, so the size given here is not replaced by the layout's.
		getWindow().setLayout(width, height);

		findViewById(R.id.sized_dialog_leave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				((Activity) context).finish();
			}
		});
		findViewById(R.id.sized_dialog_stay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
