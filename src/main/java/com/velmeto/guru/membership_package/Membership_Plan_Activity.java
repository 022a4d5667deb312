/*
 * Lists the membership plans a user can buy. onCreate builds an empty plans list, wraps it in a
 * PlanAdapter stored in the static planAdapter field and attaches that adapter to a vertical
 * RecyclerView. It then sends a GET for baseUrl plus membership?user_id= and the stored user id.
 * MembershipPlansListener fills plans from the reply and notifies planAdapter, while
 * MembershipPlansErrorListener receives failures. Each bound row wires its continue button to a
 * PlanClickListener that decides whether to open BuyMembership.
 */
package com.velmeto.guru.membership_package;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import network.MembershipPlansRetryPolicy;

import app.util.AppColors;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Request;

import com.android.volley.toolbox.StringRequest;
import com.velmeto.guru.Utils.App;

import listeners.MembershipPlansErrorListener;

import models.MembershipPlan;

public class Membership_Plan_Activity extends AppCompatActivity
{
    /**
     * The same list object is held by planAdapter, so appending here and then notifying the
     * adapter is how rows appear.
     */
    public ArrayList<MembershipPlan> plans;
    /**
     * Being static, it is read by MembershipPlansListener through the class; each onCreate
     * replaces it, so it refers to the adapter of the most recently created instance.
     */
    public static PlanAdapter planAdapter;
    public ImageView backButton;
    public MaterialProgressBar progressBar;
    /**
     * Snackbars from PlanClickListener are anchored to this layout.
     */
    public RelativeLayout parentLayout;
    public RecyclerView recyclerView;
    public SharedPreferences preferences;

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.membership_plan_main);
        ((RelativeLayout)findViewById(R.id.action_bar_layout)).setBackgroundColor(AppColors.primaryColor);
        progressBar = (MaterialProgressBar)findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        recyclerView = (RecyclerView)findViewById(R.id.membership_recyclerview);
        LinearLayoutManager planManager = new LinearLayoutManager(this);
        planManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(planManager);
        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions, so
        // adding rows does not trigger a re-layout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.scrollToPosition(0);
        recyclerView.setNestedScrollingEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        parentLayout = (RelativeLayout)findViewById(R.id.parent_relative);
        backButton = (ImageView)findViewById(R.id.back_btn);
        plans = new ArrayList<>();
        planAdapter = new PlanAdapter(Membership_Plan_Activity.this, plans);
        recyclerView.setAdapter(planAdapter);
        progressBar.setVisibility(0);
        String baseUrl = AppColors.baseUrl;
        // With user id 42 this requests baseUrl followed by membership?user_id=42, so baseUrl must
        // end with its own separator.
        Request<String> request = new StringRequest(Request.Method.GET, baseUrl + "membership?user_id=" + preferences.getString("user_id", ""), new MembershipPlansListener(this), new MembershipPlansErrorListener(Membership_Plan_Activity.this));
        App.getInstance().getRequestQueue().add(request);
        request.setRetryPolicy(new MembershipPlansRetryPolicy());
        ((TextView)findViewById(R.id.membership_txt)).setTextColor(AppColors.primaryColor);
        findViewById(R.id.mem_div).setBackgroundColor(AppColors.primaryColor);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Non-static inner class, so it and its view holder can use Membership_Plan_Activity.this
     * besides the activity passed in.
     */
    public final class PlanAdapter extends RecyclerView.Adapter
    {
        public Membership_Plan_Activity activity;
        public ArrayList<MembershipPlan> plans;

        @Override
        public final int getItemCount()
        {
            return plans.size();
        }

        @Override
        public final long getItemId(int position)
        {
            // Ids are just positions, so they do not stay attached to a plan if the list changes
            // order.
            return position;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_plan_repeat_item, parent, false);
            ((LinearLayout)view.findViewById(R.id.linear_basic)).setBackgroundColor(AppColors.primaryColor);
            return new PlanViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            PlanViewHolder planViewHolder = (PlanViewHolder)viewHolder;
            String planId = plans.get(position).id;
            // Status "0" marks a plan that can still be bought
            if (plans.get(position).status.equalsIgnoreCase("0"))
                planViewHolder.continueButton.setBackgroundResource(R.drawable.continue_bg);
            else
                planViewHolder.continueButton.setBackgroundResource(R.drawable.continue_bg_grey);
            // The listener captures this position and plan id at bind time; it re-reads the status
            // from the list when clicked.
            planViewHolder.continueButton.setOnClickListener(new PlanClickListener(PlanAdapter.this, position, planId));
            // If currencySymbol is $ and price is 499, the text reads $ 499, with one space
            // between.
            planViewHolder.priceText.setText(AppColors.currencySymbol + " " + plans.get(position).price);
            planViewHolder.contentText.setText(plans.get(position).description);
            planViewHolder.headingText.setText(plans.get(position).name);
        }

        public PlanAdapter(Membership_Plan_Activity activity, ArrayList<MembershipPlan> plans)
        {
            this.activity = activity;
            this.plans = plans;
        }

        /**
         * Holds one row's views; the same typeface call is applied to the price, below-price,
         * content and button text, while the heading keeps its layout font.
         */
        public final class PlanViewHolder extends RecyclerView.ViewHolder
        {
            public TextView belowPriceText;
            public TextView contentText;
            public Button continueButton;
            public TextView headingText;
            public TextView priceText;

            public PlanViewHolder(View view)
            {
                super(view);
                priceText = (TextView)view.findViewById(R.id.money_text);
                // belowPriceText is only given a typeface here; onBindViewHolder never sets its
                // text.
                belowPriceText = (TextView)view.findViewById(R.id.text_below_money);
                contentText = (TextView)view.findViewById(R.id.text_content);
                continueButton = (Button)view.findViewById(R.id.Continue_btn);
                headingText = (TextView)view.findViewById(R.id.head_for_basic);
                priceText.setTypeface(androidx.activity.k_2.b(Membership_Plan_Activity.this));
                belowPriceText.setTypeface(androidx.activity.k_2.b(Membership_Plan_Activity.this));
                contentText.setTypeface(androidx.activity.k_2.b(Membership_Plan_Activity.this));
                continueButton.setTypeface(androidx.activity.k_2.b(Membership_Plan_Activity.this));
            }
        }
    }
}
