/*
 * Shows the signed-in user's membership and lets them cancel it or pick another plan. onCreate
 * colours the header and labels, shows the loading bar and sends a GET to membershipDetailsUrl
 * with the user_id from default shared preferences. The reply goes to
 * MembershipDetailsSuccessListener or MembershipDetailsErrorListener, each given this activity.
 * The cancel button asks for confirmation, and only the yes button sends a second GET to
 * cancelMembershipUrl carrying user_id and membershipId. Both the back key and the back button use
 * the mem_details_drawer extra to choose between closing this screen and restarting HomeActivity.
 */
package com.velmeto.guru.membership_package;

import requests.CancelMembershipRetryPolicy;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import network.MembershipDetailsRetryPolicy;

import app.util.AppColors;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.StringRequest;
import com.velmeto.guru.Utils.App;

public class Membership_Details_Activity extends AppCompatActivity
{
    public Button cancelButton;
    public Button changeButton;
    public MaterialProgressBar progressBar;
    /**
     * Not assigned anywhere in this class; whatever value it holds when the user confirms
     * cancellation is sent as membership_id.
     */
    public String membershipId;
    public SharedPreferences preferences;
    public RequestQueue requestQueue;
    public TextView memberIdView;
    public TextView memberView;
    public TextView priceView;
    public TextView purchasePlanView;
    public TextView purchaseView;
    public TextView renewView;
    public TextView statusView;

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // The launching intent must carry extras, as BuyMembership's does with mem_details_drawer
        // set to false; a true value just finishes, while false starts HomeActivity on a cleared
        // task. super.onBackPressed has already run before either branch.
        if (getIntent().getExtras().getBoolean("mem_details_drawer"))
        {
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        else
        {
            // 268468224 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TASK, so
            // HomeActivity becomes the only activity in a fresh task and this screen cannot be
            // reached again with back.
            startActivity(new Intent(this, HomeActivity.class).setFlags(268468224));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.membership_details);
        ((RelativeLayout)findViewById(R.id.action_bar_layout)).setBackgroundColor(AppColors.primaryColor);
        progressBar = (MaterialProgressBar)findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        // 0 is View.VISIBLE; the bar is shown for the details request started below, and this
        // class hides it only when the cancel dialog is declined.
        progressBar.setVisibility(0);
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        ((ImageView)findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same rule as onBackPressed, without a prior super call: true closes this screen,
                // false replaces the task with HomeActivity.
                if (getIntent().getExtras().getBoolean("mem_details_drawer"))
                {
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else
                {
                    startActivity(new Intent(Membership_Details_Activity.this, HomeActivity.class).setFlags(268468224));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
            }
        });
        ((TextView)findViewById(R.id.member_plan)).setTextColor(AppColors.primaryColor);
        ((TextView)findViewById(R.id.member_id)).setTextColor(AppColors.primaryColor);
        ((TextView)findViewById(R.id.staus_plan)).setTextColor(AppColors.primaryColor);
        ((TextView)findViewById(R.id.price_plan)).setTextColor(AppColors.primaryColor);
        purchasePlanView = (TextView)findViewById(R.id.purchase_plan);
        ((TextView)findViewById(R.id.Renew_plan)).setTextColor(AppColors.primaryColor);
        purchasePlanView.setTextColor(AppColors.primaryColor);
        TextView renewTxt = (TextView)findViewById(R.id.Renewview);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        memberView = (TextView)findViewById(R.id.memberview);
        memberIdView = (TextView)findViewById(R.id.memberid);
        statusView = (TextView)findViewById(R.id.statusview);
        priceView = (TextView)findViewById(R.id.priceview);
        purchaseView = (TextView)findViewById(R.id.purchaseview);
        renewView = (TextView)findViewById(R.id.Renewview);
        changeButton = (Button)findViewById(R.id.change);
        changeButton.setBackgroundColor(AppColors.buttonColor);
        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setBackgroundColor(AppColors.buttonColor);
        String detailsUrl = AppColors.membershipDetailsUrl;
        preferences.getString("user_id", "");
        requestQueue = App.getInstance().getRequestQueue();
        // With user id 42 the URL is membershipDetailsUrl followed by ?user_id=42, and an unsaved
        // user id sends an empty value. The request goes on the shared queue taken from the App
        // singleton.
        Request<String> request = new StringRequest(Request.Method.GET, AppColors.membershipDetailsUrl + "?user_id=" + preferences.getString("user_id", ""), new listeners.MembershipDetailsSuccessListener(this), new listeners.MembershipDetailsErrorListener(Membership_Details_Activity.this));
        requestQueue.add(request);
        request.setRetryPolicy(new MembershipDetailsRetryPolicy());
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Ask for confirmation before cancelling the membership
                AlertDialog.Builder builder = new AlertDialog.Builder(Membership_Details_Activity.this);
                builder.setTitle(getResources().getString(R.string.cancel_mem));
                builder.setMessage(getResources().getString(R.string.sure_to_cancel));
                String yesTxt = getResources().getString(R.string.yes);
                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        memberIdView.getText().toString();
                        // The bar is shown while the cancel request is pending; the result goes to
                        // CancelMembershipSuccessListener or CancelMembershipErrorListener.
                        progressBar.setVisibility(0);
                        requestQueue = App.getInstance().getRequestQueue();
                        String cancelUrl = AppColors.cancelMembershipUrl;
                        preferences.getString("user_id", "");
                        // For user 42 and membershipId m3 the URL ends with
                        // ?user_id=42&membership_id=m3.
                        Request<String> request = new StringRequest(Request.Method.GET, AppColors.cancelMembershipUrl + "?user_id=" + preferences.getString("user_id", "") + "&membership_id=" + membershipId, new listeners.CancelMembershipSuccessListener(Membership_Details_Activity.this), new listeners.CancelMembershipErrorListener(Membership_Details_Activity.this));
                        requestQueue.add(request);
                        request.setRetryPolicy(new CancelMembershipRetryPolicy());
                    }
                };
                builder.setPositiveButton(yesTxt, yesListener);
                String noTxt = getResources().getString(R.string.no);
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Declining hides the bar and dismisses the dialog without sending
                        // anything.
                        progressBar.setVisibility(8);
                        dialogInterface.cancel();
                    }
                };
                builder.setNegativeButton(noTxt, noListener);
                // A new dialog is built on every tap of the cancel button.
                builder.create().show();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This screen is not finished, so back from the plan list returns here.
                startActivity(new Intent(Membership_Details_Activity.this, Membership_Plan_Activity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }
}
