/*
 * Complaint screen. A child ComplaintinFragment handles filing a complaint, and the status field
 * below it sends a "comstatus <id> <pin>" SMS-style request. The reply text is shown as it comes
 * back.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;

/** Complaints: a new complaint (ComplaintinFragment) and the status of one on a recharge id. */
public class ComplaintFragment extends BaseFragment {

    @BindView(R.id.edit_complaint_status)
    EditText editComplaintStatus;
    @BindView(R.id.button_complaint_status)
    Button buttonComplaintStatus;
    @BindView(R.id.text_complaint_status)
    TextView textComplaintStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        ButterKnife.bind(this, view);
        // Puts 31 into the shared static AppUtils.position.
        AppUtils.position = 31;
        // After recreation the child manager already holds the restored ComplaintinFragment, so
        // the form is added only when the container is empty and never twice.
        if (getChildFragmentManager().findFragmentById(R.id.complaint_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.complaint_container, ComplaintinFragment.newInstance("0")).commit();
        }
        // The status request starts only when the trimmed recharge id is non-empty.
        buttonComplaintStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rechargeId = editComplaintStatus.getText().toString().trim();
                if (rechargeId.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter Recharge Id.", Toast.LENGTH_LONG).show();
                } else {
                    // For recharge id 12345 this gives "comstatus 12345 <pin>". The message is
                    // URL-encoded before it goes into the <message> placeholder.
                    String message = "comstatus " + rechargeId + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    new GetStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.RECHARGE_REQUEST_URL
                            + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS.replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<message>", URLEncoder.encode(message)));
                }
            }
        });
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.complaint));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private class GetStatus extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // The reply comes back as plain text, not JSON.
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            // An empty reply is shown as the network-error text. Any other reply is shown exactly
            // as received.
            textComplaintStatus.setText(res.length() == 0 ? "Sorry!! Network Error Please Try Again." : res);
        }
    }
}
