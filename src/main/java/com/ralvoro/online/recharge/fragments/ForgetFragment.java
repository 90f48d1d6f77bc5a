/*
 * Shows a form where the user types a ten-digit mobile number and either sends a reset request by
 * HTTP GET or cancels back to the login page. onCreateView inflates the layout and binds the views
 * through ButterKnife, and that binding must happen before onClick can read the input field.
 * setToolbarForFragment shows the app bar with its title and sends the back arrow to the login
 * page too. The response text of the request is shown in a long toast, or an empty string if the
 * call throws.
 */
package com.ralvoro.online.recharge.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseActivity;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

public class ForgetFragment extends BaseFragment {

    /**
     * Although its id and name mention email, onClick reads this field as the mobile number;
     * ButterKnife fills it during bind in onCreateView.
     */
    @BindView(R.id.forgot_Email)
    TextInputEditText forgotEmail;
    @BindView(R.id.forgot_btn)
    Button forgotBtn;
    @BindView(R.id.forgot_btncancel)
    Button forgot_btncancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget, container, false);
        // Binding here fills the @BindView fields and wires the @OnClick method; without it those
        // fields stay null and neither button reacts.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Casts the host to BaseActivity, so a different host activity would make this throw
     * ClassCastException.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseActivity) getActivity()).getAppbarLayout().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.forgot));
        ((BaseActivity) getActivity()).getImgToolBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openLoginPage();
            }
        });
    }

    /**
     * One handler serves both buttons, chosen by the clicked view's id.
     */
    @OnClick({R.id.forgot_btn, R.id.forgot_btncancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_btn:
                String mobile = forgotEmail.getText().toString().trim();

                // Only the trimmed length is checked: " 9876543210 " trims to 10 characters and
                // passes, while a 9-digit entry puts an error on the field and sends nothing.
                if (mobile.length() != 10) {
                    forgotEmail.setError("Please Enter Valid Mobile No.");
                } else {
                    String reqURL = new String("http://api.example/ReCharge/APIs.aspx?");
                    String parameters = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
                    // replaceAll reads the pattern as a regular expression, but angle brackets are
                    // not special there, so each placeholder is swapped literally.
                    parameters = parameters.replaceAll("<message>", "Rstpin");
                    parameters = parameters.replaceAll("<mobile_number>", mobile);
                    // Stays empty if the GET throws, so the toast below then shows blank text.
                    String response = "";
                    try {
                        response = CustomHttpClient.executeHttpGet(reqURL + parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("error to reset pin=======");
                    }
                    Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                }
                break;
            // Cancel leads to the same login page as the toolbar back arrow.
            case R.id.forgot_btncancel:
                ((BaseActivity) getActivity()).openLoginPage();
                break;
            default:
                break;
        }
    }
}
