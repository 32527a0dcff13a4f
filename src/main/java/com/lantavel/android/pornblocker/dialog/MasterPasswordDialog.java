/*
 * Shows a master-password dialog in one of three modes, chosen by constructor flags: set a first
 * password, change an existing one, or check the password before a guarded action. The flags
 * decide which fields and labels are shown, and the same flags decide which branch the Done button
 * takes. Passwords are read and written through MasterPasswordHelper. The listener is called only
 * after a successful check or save, just before the dialog dismisses itself. Failed checks set an
 * error on the relevant field and keep the dialog open.
 */
package com.lantavel.android.pornblocker.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.android.pornblocker.R;
import com.lantavel.android.pornblocker.helper.MasterPasswordHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class MasterPasswordDialog extends BaseDialog {

    /**
     * Callback run once the user has passed the check or saved a password. The dialog dismisses
     * itself right after calling it.
     */
    @FunctionalInterface
    public interface PasswordDialogListener {

        void onDone();

    }

    private Context context;
    private PasswordDialogListener listener;

    /**
     * Mode flags. The branches test isUpdate and isAsk only; when neither is set, the dialog runs
     * as first-time password setup.
     */
    private boolean isNew = false;
    private boolean isUpdate = false;
    private boolean isAsk = false;

    private TextInputLayout oldPassLayout;
    private EditText oldPass;
    private EditText newPass;
    private MaterialButton btnDone;
    private TextView tvMsg;

    public MasterPasswordDialog(Context context, boolean isNew, boolean isUpdate, boolean isAsk,
                                PasswordDialogListener listener) {
        super(context);
        this.context = context;
        this.isNew = isNew;
        this.isUpdate = isUpdate;
        this.isAsk = isAsk;
        this.listener = listener;
        inflateView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating again here sets a fresh content view and rebinds every field to the new views,
        // so the click handler and visibilities match what is on screen.
        inflateView();
    }

    private void inflateView() {
        View root = getLayoutInflater().inflate(R.layout.dialog_master_password, null, false);
        setContentView(root);
        initializeComponents(root);
        setUpVisibilities();
    }

    private void initializeComponents(View root) {
        oldPassLayout = root.findViewById(R.id.oldPasswordLayout);
        oldPass = root.findViewById(R.id.etOldPassword);
        newPass = root.findViewById(R.id.etPassword);
        btnDone = root.findViewById(R.id.btnDone);
        tvMsg = root.findViewById(R.id.tvMessage);

        btnDone.setOnClickListener(v -> performAction());
    }

    /**
     * isUpdate takes precedence here, and only it reveals the old-password field. With no flag
     * set, the dialog shows a message and cannot be cancelled, so the user must save a password.
     */
    private void setUpVisibilities() {
        if (isUpdate) {
            btnDone.setText(context.getString(R.string.update_password));
            oldPassLayout.setVisibility(View.VISIBLE);
        } else if (isAsk) {
            btnDone.setText(context.getString(R.string.done));
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            setCancelable(false);
        }
    }

    private void performAction() {
        String newPassword = newPass.getText().toString();
        String oldPassword = oldPass.getText().toString();

        // lets validate
        if (TextUtils.isEmpty(newPassword)) {
            newPass.setError(context.getString(R.string.enter_valid_password));
        } else if ((oldPassLayout.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(oldPassword)) {
            oldPass.setError(context.getString(R.string.enter_valid_password));
            oldPass.requestFocus();
        } else if (isAsk) {
            String masterPassword = MasterPasswordHelper.getMasterPassword(context);
            // When no master password is stored yet (null), any non-empty input passes the check.
            if (masterPassword == null || masterPassword.equals(newPassword)) {
                listener.onDone();
                dismiss();
            } else {
                newPass.setError(context.getString(R.string.incorrect_old_password));
                newPass.requestFocus();
            }
        } else if (isUpdate) {
            String masterPassword = MasterPasswordHelper.getMasterPassword(context);
            // As in ask mode, a null stored password lets the update go through without matching
            // the old one.
            if (masterPassword == null || masterPassword.equals(oldPassword)) {
                Toast.makeText(context, context.getString(R.string.password_updated_successfully),
                        Toast.LENGTH_SHORT).show();
                MasterPasswordHelper.saveMasterPassword(context, newPassword);
                listener.onDone();
                dismiss();
            } else {
                oldPass.setError(context.getString(R.string.incorrect_old_password));
                oldPass.requestFocus();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.password_save_successfully),
                    Toast.LENGTH_SHORT).show();
            MasterPasswordHelper.saveMasterPassword(context, newPassword);
            listener.onDone();
            dismiss();
        }
    }
}
