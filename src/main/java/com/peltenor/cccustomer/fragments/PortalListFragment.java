/*
 * Each creation of the view binds a SimpleAdapter to items and sends one request. The answer is
 * parsed on OkHttp's thread into fresh maps; only the swap into items and the adapter refresh are
 * posted to the main looper. This way the adapter's list is only touched on the UI thread.
 * Subclasses fix url and keys through the constructor and may override params and onItemClick.
 * openCourseDetail is the shared way the course lists open a course.
 */
package com.peltenor.cccustomer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.peltenor.cccustomer.activity.CourseDetailActivity;
import com.peltenor.cccustomer.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain list fed by the portal: it posts params(arguments) to its url, reads the GBK answer as a
 * JSON array of objects and shows the given keys of each in a framework list item.
 */
public abstract class PortalListFragment extends ListFragment {
    private final String url;
    private final String[] keys;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private final List<Map<String, String>> items = new ArrayList<>();
    /**
     * Bound explicitly to the main looper, so the posts from OkHttp's callback thread run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleAdapter adapter;

    protected PortalListFragment(String url, String... keys) {
        this.url = url;
        this.keys = keys;
    }

    // The request's fields: by default the user's id
    protected Map<String, String> params(Bundle args) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", args.getString("userId"));
        return map;
    }

    protected void onItemClick(Map<String, String> item, Bundle args) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One key uses the one-line framework row and two keys the two-line row. For example, keys
        // {"title", "date"} put the title in text1 and the date in text2.
        int layout = keys.length == 1 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        // Trims the id pair to the key count: one key maps to {text1}, two keys to {text1, text2}.
        int[] ids = Arrays.copyOf(new int[]{android.R.id.text1, android.R.id.text2}, keys.length);
        adapter = new SimpleAdapter(getActivity(), items, layout, keys, ids);
        setListAdapter(adapter);
        // The default params reads userId from getArguments(), so arguments must be set before the
        // view is created.
        HttpUtils.sendPostRequest(url, params(getArguments()), new Callback() {
            // A failed request is ignored, and the list keeps what it showed, which is nothing on
            // the first load.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The portal's bytes are GBK, so they are decoded with that charset.
                String data = new String(response.body().bytes(), "gbk");
                try {
                    JSONArray array = new JSONArray(data);
                    final List<Map<String, String>> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Map<String, String> item = new HashMap<>();
                        // Every field of each object is kept, not only the shown keys, so taps can
                        // pass them all on. getString turns a number into its text; for example,
                        // 202 becomes "202".
                        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                            String key = it.next();
                            item.put(key, object.getString(key));
                        }
                        list.add(item);
                    }
                    // The list was built off the main thread; the swap and notifyDataSetChanged
                    // run together on the UI thread, so the adapter never sees items change
                    // elsewhere.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // An answer that is not a JSON array of objects is only logged, and the list
                    // keeps its previous content.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Hands the subclass the tapped row's full field map, not just the displayed keys,
        // together with the fragment's arguments.
        onItemClick(items.get(position), getArguments());
    }

    // Opens a course's detail with its fields, the user, the class and whether it is a single video
    protected void openCourseDetail(Map<String, String> course, Bundle args, String singleVideo) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // Every course field becomes a string extra under its own key. The userId, classId and
        // singleVideo extras are put afterwards, so they replace any course field with the same
        // name.
        for (Map.Entry<String, String> entry : course.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("userId", args.getString("userId"));
        intent.putExtra("classId", args.getString("classId"));
        intent.putExtra("singleVideo", singleVideo);
        startActivity(intent);
    }
}
