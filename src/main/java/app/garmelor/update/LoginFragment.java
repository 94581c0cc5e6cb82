/*
 * Shows a login form prefilled with the name and password saved in UserPreferences. All clicks go
 * to onClick. The login button first checks that both trimmed fields are non-empty and, if they
 * are, shows a progress dialog. The eye button toggles whether the password is shown in plain
 * text, with isPassword tracking that state across taps, starting hidden.
 */
package app.garmelor.update;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.garmelor.R;
import app.garmelor.databinding.FragmentLoginBinding;

public class LoginFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = LoginFragment.class.getSimpleName();
    public FragmentLoginBinding mBinding;

    private Context mContext = null;
    private String userNameStr = null;
    private String passwordStr = null;
    private boolean isPassword = false;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = container.getContext();

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mBinding.btnLogin.setOnClickListener(this);
        mBinding.ibPassword.setOnClickListener(this);

        // Empty strings are the defaults, so the fields start empty when nothing has been saved.
        mBinding.edtUserEmail.setText(UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", ""));
        mBinding.edtPassword.setText(UserPreferences.getInstance(getActivity()).getString("pre_password_firebase", ""));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnLogin:

                // preValidation returns true when a field is missing, so a failed check stops here
                // and no dialog is shown.
                if (preValidation())
                    return;

                connectFragment();

                break;

            case R.id.ibPassword:
                showHidePassword();
                break;
        }
    }

    private void showHidePassword() {
        // The flag is flipped first, so the first tap sets it true and shows the text; after each
        // change of transformation the cursor is moved back to the end.
        isPassword = !isPassword;
        if (!isPassword) {
            mBinding.edtPassword.setTransformationMethod(new PasswordTransformationMethod());
            mBinding.ibPassword.setImageResource(R.drawable.ic_visibility);
            mBinding.edtPassword.setSelection(mBinding.edtPassword.getText().length());
        } else {
            mBinding.edtPassword.setTransformationMethod(null);
            mBinding.ibPassword.setImageResource(R.drawable.ic_visibility_off);
            mBinding.edtPassword.setSelection(mBinding.edtPassword.getText().length());
        }
    }

    private void connectFragment() {
        Util.showProgressDialog(getActivity(), "Please wait...");
    }

    private boolean preValidation() {

        // Both values are trimmed, so input of only spaces counts as empty; the name is checked
        // first, so at most one field gets the Required error per tap.
        userNameStr = mBinding.edtUserEmail.getText().toString().trim();
        passwordStr = mBinding.edtPassword.getText().toString().trim();
        if (Util.isNullOrEmptyString(userNameStr)) {
            mBinding.edtUserEmail.setError("Required");
            return true;
        } else if (Util.isNullOrEmptyString(passwordStr)) {
            mBinding.edtPassword.setError("Required");
            return true;
        }

        return false;
    }

    private void loadResellerContact(final String resellerId) {
    }


}
