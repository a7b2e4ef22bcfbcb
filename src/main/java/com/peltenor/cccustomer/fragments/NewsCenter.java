/*
 * Lists the portal's news with the title over the date. It posts an empty form, so unlike the
 * default no userId is sent, and tapping a row does nothing.
 */
package com.peltenor.cccustomer.fragments;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

// The portal's news: title and date
public class NewsCenter extends PortalListFragment {

    public NewsCenter() {
        super("https://www.learning-portal.example/android/news.asp", "title", "date");
    }

    @Override
    protected Map<String, String> params(Bundle args) {
        return new HashMap<>();
    }
}
