/*
 * RecyclerView adapter that turns a list of PackageItem values into business package cards.
 * onCreateViewHolder inflates a card, and PackageViewHolder looks up its four views once.
 * onBindViewHolder fills those views and sets a buy handler, which checks for a logged-in user
 * before it opens the checkout screen. rootLayout serves only as the anchor for the login
 * snackbar.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.BuyBusinessPackage;

import java.util.ArrayList;

import app.model.PackageItem;
import app.util.UiUtils;

/**
 * Rows of business packages: name, description, price and a buy button. Buying needs a stored
 * user id; the checkout screen gets the package id as "pkgID".
 */
public final class BusinessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Raw list read by position, so every element must be a PackageItem or onBindViewHolder throws
     * ClassCastException.
     */
    public final ArrayList items;
    public final RelativeLayout rootLayout;

    public BusinessListAdapter(Context context, ArrayList items, RelativeLayout rootLayout) {
        this.context = context;
        this.items = items;
        this.rootLayout = rootLayout;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent to get its layout params but does not attach the view, since
        // RecyclerView adds the view itself.
        return new PackageViewHolder(LayoutInflater.from(context).inflate(R.layout.business_package_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PackageViewHolder holder = (PackageViewHolder) viewHolder;
        final PackageItem item = (PackageItem) items.get(position);
        holder.nameText.setText(item.name);
        holder.descriptionText.setText(item.description);
        // Joins currency and price with one space, so currency INR and price 499 show as "INR
        // 499".
        holder.priceText.setText(item.currency + " " + item.price);
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user id is read when the button is pressed, not when the row is
                // bound, so a login made after the row appeared still counts. A missing or empty
                // id shows the login message and stops there.
                if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", ""))) {
                    UiUtils.showSnackbar(rootLayout, context.getString(R.string.msg_pls_login));
                    return;
                }
                Intent intent = new Intent(context, BuyBusinessPackage.class);
                intent.putExtra("pkgID", item.id);
                context.startActivity(intent);
                // The enter and exit animations apply only when the context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
    }

    public static final class PackageViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final TextView priceText;
        public final TextView buyButton;

        public PackageViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.package_name);
            descriptionText = v.findViewById(R.id.package_description);
            priceText = v.findViewById(R.id.package_price);
            buyButton = v.findViewById(R.id.package_buy);
        }
    }
}
