/*
 * Stand-in for the in-app chat SDK's country picker for phone numbers (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dordavel.channel.plugin.android.model.rest.Country;

import java.util.List;

public class CountryCodeDialog {
    public interface OnCountrySelectListener {
        void onSelect(int position, String code);
    }

    private final AlertDialog.Builder builder;

    public CountryCodeDialog(Context context, List<Country> countries, OnCountrySelectListener listener) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName() + " (+" + countries.get(i).getCode() + ")";
        }
        builder = new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> listener.onSelect(which, countries.get(which).getCode()));
    }

    public void show() {
        builder.show();
    }
}
