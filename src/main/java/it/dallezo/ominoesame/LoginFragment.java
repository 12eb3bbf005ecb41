/*
 * Login form that inflates username and password fields. A button tap starts a SigninTask with
 * both values, or shows a toast when either is empty; clearFields empties both fields.
 */
package it.dallezo.ominoesame;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import it.dallezo.ominoesame.db.tasks.SigninTask;
import it.dallezo.ominoesame.utils.ToastUtils;

public class LoginFragment extends Fragment implements View.OnClickListener {
    EditText username_form;

    EditText password_form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.login_form, null, false);
        // Kept so onClick and clearFields can read the fields; they are set only once the view is
        // inflated, so neither method may run before onCreateView.
        username_form = (EditText) view.findViewById(R.id.login_user);
        password_form = (EditText) view.findViewById(R.id.login_pwd);
        //Assegno listeners
        view.findViewById(R.id.login_btn_DB).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String username = username_form.getEditableText().toString();
        String password = password_form.getEditableText().toString();
        // Whitespace counts as content: a field holding only spaces passes this check.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // The fragment itself is handed to the task, which receives username and password as
            // its two varargs in that order.
            new SigninTask(this).execute(username, password);
        } else {
            ToastUtils.showLoginFieldsEmpty();
        }
    }

    public void clearFields(){
        username_form.getText().clear();
        password_form.getText().clear();
    }


}
