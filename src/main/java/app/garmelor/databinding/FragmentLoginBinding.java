/*
 * Looks up the login layout's button, image button and two text fields once under the inflated
 * root and keeps them in final fields; all rebinding calls come from ViewOnlyBinding and do
 * nothing.
 */
package app.garmelor.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.garmelor.R;

/**
 * Binding of R.layout.fragment_login, written in place of the data binding compiler's output.
 */
public class FragmentLoginBinding extends ViewOnlyBinding {
    public final Button btnLogin;
    public final ImageButton ibPassword;
    public final EditText edtUserEmail;
    public final EditText edtPassword;

    public FragmentLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each lookup searches root's subtree, so root must be the inflated login layout; an id
        // absent from it leaves that field null.
        btnLogin = root.findViewById(R.id.btnLogin);
        ibPassword = root.findViewById(R.id.ibPassword);
        edtUserEmail = root.findViewById(R.id.edtUserEmail);
        edtPassword = root.findViewById(R.id.edtPassword);
    }
}
