/*
 * Dialog asking about night-time push notifications. When either button is clicked, it reports the
 * check box state and which button was pressed to an OnDialogClickListener, then dismisses itself.
 */
package kr.pelbevik.flashlight.terms;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatDialog;

import kr.pelbevik.flashlight.R;

public class AppTermsPushDialog extends AppCompatDialog implements View.OnClickListener {

    private OnDialogClickListener onDialogClickListener = null;

    private CheckBox nighPushCheckBox;

    /**
     * Initial state from the constructor; onCreate uses it both to set the box and to decide
     * whether the box is shown.
     */
    private boolean isChecked = false;

    public AppTermsPushDialog(Context context, boolean isChecked, OnDialogClickListener onDialogClickListener) {
        super(context);
        this.isChecked = isChecked;
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_terms_push);

        nighPushCheckBox = (CheckBox) findViewById(R.id.nighPushCheckBox);
        nighPushCheckBox.setChecked(isChecked);
        // When the caller passes true, the box is hidden but stays checked, so either button
        // reports true.
        nighPushCheckBox.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        findViewById(R.id.negativeButton).setOnClickListener(this);
        findViewById(R.id.positiveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negativeButton: {
                if(onDialogClickListener != null) {
                    onDialogClickListener.onClick(this, nighPushCheckBox.isChecked(), false);
                }
                // Dismisses even when no listener was given, and always after the listener has
                // run.
                dismiss();
            } break;
            case R.id.positiveButton: {
                if(onDialogClickListener != null) {
                    onDialogClickListener.onClick(this, nighPushCheckBox.isChecked(), true);
                }
                dismiss();
            } break;
        }
    }

    /**
     * isChecked is the box state at click time; isOk is true for the positive button and false for
     * the negative one.
     */
    public interface OnDialogClickListener {
        void onClick(AppTermsPushDialog dialog, boolean isChecked, boolean isOk);
    }

}
